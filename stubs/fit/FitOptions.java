// Stand-in for play-services-fitness's FitnessOptions, which is not served here: it keeps the data
// types and access asked for and hands their scopes to Google sign-in.
package fit;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class FitOptions implements GoogleSignInOptionsExtension {
    private final List<Scope> scopes;

    private FitOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return new ArrayList<>(scopes);
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        /** access: 0 = read, 1 = write. */
        public Builder addDataType(DataType dataType, int access) {
            Scope scope = new Scope(dataType.getScope(access));
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
            return this;
        }

        public FitOptions build() {
            return new FitOptions(scopes);
        }
    }
}
