/*
 * Collects a feedback message and sends it through ShareUtils.sendEmail, prefixed with a preamble
 * of environment details, and offers a menu action that opens the app's store listing. The send
 * handler attached in initListeners reads the three view fields bound in initViews, so the views
 * must be bound before the listeners are attached. Some preamble lines appear only when the
 * share-device-info box is checked, while others are always added.
 */
package com.valrimex.library.plugins;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidCheckBox;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.google.firebase.auth.FirebaseAuth;

import app.BaseActivity;

import app.ui.util.MetaDataUtils;
import app.ui.util.ShareUtils;
import app.ui.util.StringUtils;

import ids.MenuIds;
import ids.ResourceIds;
import ids.DroidLayouts;
import ids.StringIds;

import java.util.Locale;

import preferences.PreferenceHelper;

/**
 * This is a pre-built activity to send feedback and bug reports to the developers
 *
 */
public class DroidFeedbackActivity extends BaseActivity {

    DroidActionButton sendButton;

    DroidEditText feedbackText;

    DroidCheckBox shareDeviceInfoBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs before setContentView; the views are bound in initViews, not here.
        super.initBase(savedInstanceState, this);
        setContentView(DroidLayouts.layout_feedback);
        setupToolbarWithBack(ResourceIds.app_toolbar, StringIds.title_feedback, true);
        trackScreen("Feedback");
    }

    @Override
    public void initViews() {
        sendButton = findViewById(ResourceIds.sendEmail);
        shareDeviceInfoBox = findViewById(ResourceIds.shareDeviceInfo);
        feedbackText = findViewById(ResourceIds.feedbackText);
        // Places the cursor at the start of any text the field already holds.
        feedbackText.setSelection(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds a market: URI from this app's package name for the rate action.
        if (item.getItemId() == ResourceIds.menu_rate_app) {
            String appPackageName = getApplicationContext().getPackageName();
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

            // The intent is started only when at least one installed activity can handle it, so a
            // device with no store app does nothing instead of throwing ActivityNotFoundException.
            if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
                startActivity(rateAppIntent);
            }
        }

        // Every item, the rate item included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field gets an inline error and nothing is sent.
                if (StringUtils.isEmpty(feedbackText)) {
                    feedbackText.setError(getString(StringIds.error_enter_the_field));

                    return;
                }

                String feedbackPreamble = "";

                // Android version, device model and screen density are added only when the user
                // allows device details.
                if (shareDeviceInfoBox.isChecked()) {

                    feedbackPreamble += "Android Version : " + Build.VERSION.RELEASE;

                    // Avoids printing the maker twice: with model "ABC X1" and maker "abc" the
                    // line reads "ABC X1", but with model "X1" it reads "abc X1".
                    if (Build.MODEL.toLowerCase().contains(Build.MANUFACTURER.toLowerCase())) {
                        feedbackPreamble += "\nDevice Model : " + Build.MODEL;
                    } else {
                        feedbackPreamble += "\nDevice Model : " + Build.MANUFACTURER + " " + Build.MODEL;
                    }
                    feedbackPreamble += "\nDensity : " + getResources().getDisplayMetrics().density;
                }

                // The language line is added even when the box is unchecked.
                feedbackPreamble += "\nLanguage : " + Locale.getDefault().getDisplayName();

                try {
                    // Any exception from the auth lookup is swallowed, so feedback can still be
                    // sent without a user id.
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        feedbackPreamble += "\nUser ID : " + FirebaseAuth.getInstance().getCurrentUser().getUid() + "\n";
                    }
                } catch (Exception e) {
                    //Ignore
                }

                if (shareDeviceInfoBox.isChecked()) {
                    // A stored trace is cut to its first 200 characters: a 500-character trace
                    // adds 200, a 50-character trace adds all 50.
                    if (!PreferenceHelper.getString("stack_trace", "").equals("")) {
                        String stackTrace = PreferenceHelper.getString("stack_trace", "");
                        feedbackPreamble += "\nLast Stack Trace : \n";
                        feedbackPreamble += stackTrace.substring(0, Math.min(200, stackTrace.length()));
                    }
                }

                try {
                    // If the package info lookup fails, the version line is left out and the rest
                    // of the message is kept.
                    feedbackPreamble += "\nApp Version : " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\n";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The single recipient comes from manifest meta-data under the feedback email key.
                String[] mailtoReceiver = new String[]{MetaDataUtils.getMetaDataString("com.valrimex.library.FEEDBACK_EMAIL_ID")};
                // The subject is the English app name from meta-data, and the body is the
                // preamble, a blank line, then the typed feedback.
                ShareUtils.sendEmail(getHost(), mailtoReceiver, MetaDataUtils.getMetaDataString("com.valrimex.library.APP_NAME_ENGLISH"), feedbackPreamble + "\n\n" + feedbackText.getText().toString());
            }
        });
    }
}
