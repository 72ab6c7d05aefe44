/*
 * Shows the terms and conditions layout under a titled toolbar with back navigation and records
 * the screen view; its data, listener and view setup hooks are all empty.
 */
package com.obdeto.heartratemonitor.misc;

import android.os.Bundle;

import app.BaseActivity;

import com.obdeto.heartratemonitor.R;

public class TermsAndConditionsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.initBase(savedInstanceState, this);
    setContentView(R.layout.layout_terms_and_conditions);
    setupToolbarWithBack(R.id.app_toolbar, R.string.title_terms_and_conditions, true);
    trackScreen("Terms & Conditions");
  }

  @Override
  public void initData() {

  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initViews() {

  }
}
