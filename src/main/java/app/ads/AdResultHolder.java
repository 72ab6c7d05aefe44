/*
 * Declares an abstract holder that exposes three typed values through separate getters and has no
 * state or logic.
 */
package app.ads;

import com.google.android.gms.internal.ads.hn1;
import com.google.android.gms.internal.ads.tu2;
import com.google.android.gms.internal.ads.xb3;

public abstract class AdResultHolder {
    public abstract hn1 getFirst();

    public abstract tu2 getSecond();

    public abstract xb3 getThird();
}
