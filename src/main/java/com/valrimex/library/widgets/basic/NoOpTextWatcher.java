/*
 * A TextWatcher whose three callbacks all have empty bodies; a subclass can override only the
 * callbacks it needs.
 */
package com.valrimex.library.widgets.basic;

import android.text.Editable;
import android.text.TextWatcher;

class NoOpTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
