/*
 * Presents a dialog-styled single-choice list for the height unit, centimetres or feet and inches,
 * and reports the choice to SettingHeightPresenter. Positions 0 and 1 map to HeightUnit.CM and
 * HeightUnit.FOOT_INCH through the two private converters, matching the title order in
 * refreshList. A row tap forwards only the mapped unit to the presenter. The heightUnit field,
 * which the OK button submits, changes only through initUI and checkListItem. initUI inflates the
 * layout and wires the buttons, so it must precede any call to checkListItem.
 */
package com.bribeto.healthscale.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleUnit.HeightUnit;
import com.bribeto.healthscale.presenter.SettingHeightPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingHeightActivity extends ListActivity implements View.OnClickListener {

	private SettingHeightPresenter presenter;
	/**
	 * The unit OK submits; it reflects the last value given to initUI or checkListItem.
	 */
	private HeightUnit heightUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		presenter = new SettingHeightPresenter(this);
		presenter.handleViewCreate();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tapped unit goes only to the presenter, so heightUnit keeps its old value until
		// checkListItem is called.
		HeightUnit heightUnit = convertItemIndexToHeightUnit(position);
		presenter.handleListItemSelect(heightUnit);
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch(id) {
	
			case R.id.dialogOkButton:
				presenter.okButtonClick(heightUnit);
				break;
			case R.id.dialogCancelButton:
				presenter.cancelButtonClick();
				break;
		}
	}
	
	public void initUI(HeightUnit heightUnit) {
		
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
		setTheme(R.style.OurBaseDialogTheme);
		setFinishOnTouchOutside(false);
		TitleBarUtil.setContentViewAndTitleBarDialogTheme(this, R.layout.common_checklist_activity, getString(R.string.settings_height_unit));

		Button okButton = (Button)findViewById(R.id.dialogOkButton);
		okButton.setOnClickListener(this);
		
		Button cancelButton = (Button)findViewById(R.id.dialogCancelButton);
		cancelButton.setOnClickListener(this);
		
		this.heightUnit = heightUnit;
		refreshList(heightUnit);
		// Building the adapter before checking the row keeps the checked position aligned with the
		// new rows.
		checkListItem(heightUnit);
	}
	
	/**
	 * Checks the row for the given unit and stores that unit for OK. A null unit throws
	 * NullPointerException in the converter's switch.
	 */
	public void checkListItem(HeightUnit heightUnit) {
		
		int position = convertHeightUnitToItemIndex(heightUnit);
		if (position == 0 || position == 1){
			getListView().setItemChecked(position, true);
			this.heightUnit = heightUnit;
		}
	}
	
	public void backToLastPage() {

		onBackPressed();
	}

	private void refreshList(HeightUnit heightUnit) {

		// Index 0 is the centimetre title and index 1 the feet-and-inches title, the same order
		// the converters use.
		String[] itemTitles = new String[] {
				getResources().getString(R.string.common_unit_cm),
				getResources().getString(R.string.common_unit_ft_in)
		};
		
		String[] itemFrom = new String[] { "title" };
		
		int[] itemTo = new int[] { R.id.commonItemTitle };
		
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < itemTitles.length; i++) {

			Map<String, Object> item = new HashMap<String, Object>();
			item.put(itemFrom[0], itemTitles[i]);
			
			listData.add(item);
		}

		// SimpleAdapter copies each map's "title" value into R.id.commonItemTitle of a
		// common_checklist_item row.
		SimpleAdapter listViewAdapter = new SimpleAdapter(this, listData, R.layout.common_checklist_item, itemFrom, itemTo);
		setListAdapter(listViewAdapter);
	}
	
    private HeightUnit convertItemIndexToHeightUnit(int itemIndex) {
   	 
   	    // Any position other than 0 or 1 keeps the CM default.
   	    HeightUnit heightUnit = HeightUnit.CM;
   	 
   	 	switch(itemIndex) {
   	 		case 0:
   	 			heightUnit = HeightUnit.CM;
   	 			break;
   	 		case 1:
   	 			heightUnit = HeightUnit.FOOT_INCH;
   	 			break;
   	 	}
   	 	
   	 	return heightUnit;
    }
	
    private int convertHeightUnitToItemIndex(HeightUnit heightUnit) {
   	 
   	    // A unit without a case keeps index 0, the centimetre row.
   	    int itemIndex = 0;
   	 
   	 	switch(heightUnit) {
   	 		case CM:
   	 			itemIndex = 0;
   	 			break;
   	 		case FOOT_INCH:
   	 			itemIndex = 1;
   	 			break;
   	 	}
   	 	
   	 	return itemIndex;
    }

}
