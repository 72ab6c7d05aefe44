/*
 * initViews must run before the other two hooks, because they use the views it finds; it also
 * fills the three spinners from string-array resources. initListeners attaches the spinner and
 * Google Fit handlers. initData shows the stored values and only then attaches the switch
 * handlers. Each change is written to PreferenceHelper at once, under the same key initData reads
 * it from, so the screen has no save step.
 */
package com.obdeto.heartratemonitor.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import app.BaseActivity;
import app.BaseApplication;

import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidTextSwitch;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.google_fit.GoogleFitActivity;

import java.util.Arrays;

import preferences.PreferenceHelper;

/**
 * The settings other screens read: beep, camera or manual measuring, sample size, date format and
 * language, and the way to the Google Fit screen. Any change returns result 1, on which the main
 * screen rebuilds the screens that show stored data.
 */
public class SettingsActivity extends BaseActivity {
    DroidTextSwitch beepSwitch;
    DroidTextSwitch cameraSwitch;
    DroidSpinner sampleSizeSpinner;
    DroidSpinner dateFormatSpinner;
    DroidSpinner languageSpinner;
    String[] languageCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initBase(savedInstanceState, this);
        setContentView(R.layout.layout_settings);
        setupToolbarWithBack(R.id.app_toolbar, R.string.title_settings, true);
        trackScreen("Settings");
    }

    @Override
    public void initViews() {
        beepSwitch = findViewById(R.id.beep_sound);
        cameraSwitch = findViewById(R.id.camera_pulse);
        sampleSizeSpinner = findViewById(R.id.sample_size);
        dateFormatSpinner = findViewById(R.id.date_format);
        languageSpinner = findViewById(R.id.language);
        // Spinner positions index these arrays, so the stored sample size and date format are
        // positions, not the values shown.
        sampleSizeSpinner.setSpinnerData(R.array.sample_sizes);
        dateFormatSpinner.setSpinnerData(R.array.date_formats);
        languageSpinner.setSpinnerData(R.array.languages);
        // Each code must sit at the same index as its name in R.array.languages, because a picked
        // position is used directly as an index into this array.
        languageCodes = getResources().getStringArray(R.array.language_codes);
    }

    @Override
    public void initListeners() {
        sampleSizeSpinner.setOnItemClickedListener(new DroidSpinner.OnItemClickedListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Setting the position from initData does not call this listener, so only a pick
                // the user makes is written here.
                PreferenceHelper.putInt("sample_size", position);
                setResult(1);
            }
        });
        dateFormatSpinner.setOnItemClickedListener(new DroidSpinner.OnItemClickedListener() {
            @Override
            public void onItemClicked(View view, int position) {
                PreferenceHelper.putInt("date_format", position);
                BaseApplication.getInstance().initFormats();
                setResult(1);
            }
        });
        languageSpinner.setOnItemClickedListener(new DroidSpinner.OnItemClickedListener() {
            @Override
            public void onItemClicked(View view, int position) {
                PreferenceHelper.putString("selected_language", languageCodes[position]);
                // The locale is loaded first, so the new language is already in place when
                // initFormats runs.
                BaseApplication.loadLocale();
                BaseApplication.getInstance().initFormats();
                setResult(1);
            }
        });
        findViewById(R.id.open_google_fit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(GoogleFitActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        beepSwitch.setChecked(PreferenceHelper.getBoolean("enable_beep_sound", true));
        cameraSwitch.setChecked(PreferenceHelper.getBoolean("enable_camera_pulse", true));
        // Listened to only now, so that showing the stored values is not taken for a change. A
        // switch can be tapped or slid.
        beepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferenceHelper.putBoolean("enable_beep_sound", checked);
                setResult(1);
            }
        });
        cameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferenceHelper.putBoolean("enable_camera_pulse", checked);
                setResult(1);
            }
        });
        // With nothing stored, sample size shows item 1 and date format shows item 0.
        sampleSizeSpinner.setSelectedItemPosition(PreferenceHelper.getInt("sample_size", 1));
        dateFormatSpinner.setSelectedItemPosition(PreferenceHelper.getInt("date_format", 0));
        String language = PreferenceHelper.getString("selected_language", "");
        // For a code not in the list, indexOf gives -1 and Math.max turns it into item 0. The
        // empty default lands there too, unless the list holds an empty code.
        languageSpinner.setSelectedItemPosition(Math.max(0, Arrays.asList(languageCodes).indexOf(language)));
    }
}
