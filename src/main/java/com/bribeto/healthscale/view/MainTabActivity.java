/*
 * The order of TAB_BUTTON_IDS matches the order in which the tabs are added, so a button's index
 * in that array is its tab index. Clicks are mapped back through the array, and selectTab moves
 * the tab host and the buttons' selected state together.
 */
package com.bribeto.healthscale.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;

/**
 * The start of the app: four tabs (weight, trend, history, settings) switched by the buttons of
 * the tab bar, the current one shown selected.
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Keep in step with the addTab calls below: a reorder here sends buttons to the wrong tabs.
	 */
	private static final int[] TAB_BUTTON_IDS = { R.id.mainTabButton, R.id.chartTabButton,
			R.id.historyTabButton, R.id.settingTabButton };

	private FragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before the content view is inflated.
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
		setContentView(R.layout.main_tab_activity);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab; the tab fragments go into the tabContent container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);
		tabHost.addTab(tabHost.newTabSpec("weight").setIndicator("weight"), WeightPageFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("trend").setIndicator("trend"), TrendPageFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("history").setIndicator("history"), HistoryPageFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("settings").setIndicator("settings"), SettingPageFragment.class, null);

		for (int id : TAB_BUTTON_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
			// An id not in the array changes nothing.
			if (TAB_BUTTON_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		tabHost.setCurrentTab(index);
		for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
			// Exactly one button, the current tab's, ends up selected.
			findViewById(TAB_BUTTON_IDS[i]).setSelected(i == index);
		}
	}
}
