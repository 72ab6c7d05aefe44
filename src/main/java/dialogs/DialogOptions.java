/*
 * Builds a full-screen DialogFragment. Its toolbar shows an optional title and a back icon that
 * dismisses it, and its body is a child fragment named in its arguments. The builder writes the
 * title, the child's class name and the child's own arguments into one Bundle, so everything
 * needed survives when the fragment is recreated. The child is created by class name in
 * onViewCreated, and the window is stretched to full screen in onStart.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obdeto.heartratemonitor.R;

import app.BaseActivity;

/**
 * A full-screen dialog with a toolbar (title and close button) that hosts the given fragment.
 */
public class DialogOptions extends DialogFragment {
    private static final String KEY_TITLE = "dialog_options_title";
    private static final String KEY_FRAGMENT = "dialog_options_fragment";
    private static final String KEY_ARGUMENTS = "dialog_options_arguments";

    public static class DialogOptionsBuilder {
        private final BaseActivity activity;
        private final Bundle options = new Bundle();

        public DialogOptionsBuilder(BaseActivity activity) {
            this.activity = activity;
        }

        public DialogOptionsBuilder setTitle(int titleRes) {
            options.putInt(KEY_TITLE, titleRes);
            return this;
        }

        public DialogOptionsBuilder setFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
            options.putString(KEY_FRAGMENT, fragmentClass.getName());
            options.putBundle(KEY_ARGUMENTS, arguments);
            return this;
        }

        public DialogOptions build() {
            DialogOptions dialog = new DialogOptions();
            dialog.setArguments(options);
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_options, container, false);
        Toolbar toolbar = view.findViewById(R.id.dialog_options_toolbar);
        // getInt returns 0 when no title was set, so a 0 leaves the toolbar title empty.
        if (requireArguments().getInt(KEY_TITLE) != 0) {
            toolbar.setTitle(requireArguments().getInt(KEY_TITLE));
        }
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child fragment manager brings the hosted fragment back itself.
        if (savedInstanceState == null) {
            // The fragment factory creates the class by name, so the hosted fragment needs a
            // public no-argument constructor. Its arguments come from the nested Bundle, which may
            // be null.
            Fragment fragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), requireArguments().getString(KEY_FRAGMENT));
            fragment.setArguments(requireArguments().getBundle(KEY_ARGUMENTS));
            getChildFragmentManager().beginTransaction().replace(R.id.dialog_options_container, fragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, after super.onStart, so the dialog's window exists. MATCH_PARENT in
        // both directions replaces the dialog's default wrapped size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
