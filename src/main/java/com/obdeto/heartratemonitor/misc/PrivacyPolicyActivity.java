/*
 * Shows the privacy policy screen under a titled toolbar with back navigation, rendering the HTML
 * markup of the policy string resource into a text view; the data and listener hooks do nothing.
 */
package com.obdeto.heartratemonitor.misc;

import android.os.Bundle;
import android.text.Html;

import app.BaseActivity;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.heartratemonitor.R;

public class PrivacyPolicyActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.initBase(savedInstanceState, this);
    setContentView(R.layout.layout_privacy_policy);
    setupToolbarWithBack(R.id.app_toolbar, R.string.title_privacy_policy, true);
    trackScreen("Privacy Policy");
  }

  @Override
  public void initData() {

  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initViews() {
    DroidTextView labelView = findViewById(R.id.label);
    // Html.fromHtml turns the resource's HTML tags into styled text instead of showing them
    // literally.
    labelView.setText(Html.fromHtml(getString(R.string.content_privacy_policy)));
  }
}
