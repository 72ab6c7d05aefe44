package tutorial;

import android.os.Bundle;

import com.obdeto.heartratemonitor.R;

import app.BaseFragment;

/**
 * A first-use guide to measuring the pulse with the camera. The steps are static text.
 */
public class TutorialFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.layout_tutorial;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // Unlike the other screens, no toolbar title is set here. The hooks stay empty.
        trackScreen("Tutorial");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }
}
