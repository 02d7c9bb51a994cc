/*
 * Applies the stored theme before inflating the page, then fills the text from string resources
 * and the app's version and picks the logo image through the theme. Activation runs as a
 * sub-activity whose result comes back in onActivityResult.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

/**
 * Shows the app's name, its version and the theme's logo. Its button opens activation; an OK
 * activation is handed back as RESULT_OK, so the settings page restarts the host in the new theme.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the layout is inflated for the theme's attributes to apply.
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
		TitleBarUtil.setContentViewAndTitleBar(this, R.layout.about_activity, getString(R.string.settings_about));
		TitleBarUtil.setTitleBarLeftButton(this);

		TextView aboutText = (TextView) findViewById(R.id.aboutText);
		aboutText.setText(String.format("%s\n%s %s", getString(R.string.app_name),
				getString(R.string.about_oem_version), OurUtilities.getAppVersionName(this)));

		ImageView logo = (ImageView) findViewById(R.id.aboutCentreLogo);
		// The image resource comes from the about_centre_logo attribute of the current theme, so
		// each theme can show its own logo.
		logo.setImageResource(OurThemeManager.shareInstance().themeResId(R.attr.about_centre_logo, this));

		findViewById(R.id.aboutActivationButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(this, ActivationActivity.class), ActivationActivity.REQUEST_CODE_ACTIVATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled activation, or any other result, leaves this page open.
		if (requestCode == ActivationActivity.REQUEST_CODE_ACTIVATION && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
