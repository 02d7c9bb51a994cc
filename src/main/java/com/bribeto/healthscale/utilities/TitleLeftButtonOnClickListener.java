/*
 * A package-private click listener used by TitleBarUtil that turns a title-bar tap into the held
 * activity's onBackPressed.
 */
package com.bribeto.healthscale.utilities;

import android.app.Activity;
import android.view.View;

class TitleLeftButtonOnClickListener implements View.OnClickListener {

	public TitleLeftButtonOnClickListener(Activity realActivity) {
		this.realActivity = realActivity;
	}
	
	@Override
	public void onClick(View v) {
		realActivity.onBackPressed();
	}

	private Activity realActivity;
}
