/*
 * Presents a dialog-styled single-choice list of male and female and reports the choice to
 * MeSexPresenter. Row positions 0 and 1 map to Sex.MALE and Sex.FEMAL through the two private
 * converters, whose indexes must match the order in which refreshList builds the titles. A row tap
 * only hands the mapped Sex to handleListItemSelect. The sex field, which okButtonClick receives,
 * changes only through initUI and checkListItem.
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
import com.bribeto.healthscale.datamodel.UserInfo.Sex;
import com.bribeto.healthscale.presenter.MeSexPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeSexActivity extends ListActivity implements View.OnClickListener {

	private MeSexPresenter presenter;
	/**
	 * The selection that OK submits; it is set by initUI and checkListItem, not directly by row
	 * taps.
	 */
	private Sex sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		presenter = new MeSexPresenter(this);
		presenter.handleViewCreate();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Sex sex = convertItemIndexToHeightUnit(position);
		presenter.handleListItemSelect(sex);
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch(id) {

			case R.id.dialogOkButton:
				presenter.okButtonClick(sex);
				break;
			case R.id.dialogCancelButton:
				presenter.cancelButtonClick();
				break;
		}
	}
	
	public void initUI(Sex sex) {
		
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
		setTheme(R.style.OurBaseDialogTheme);
		setFinishOnTouchOutside(false);
		TitleBarUtil.setContentViewAndTitleBarDialogTheme(this, R.layout.common_checklist_activity, getString(R.string.me_sex));

		Button okButton = (Button)findViewById(R.id.dialogOkButton);
		okButton.setOnClickListener(this);
		
		Button cancelButton = (Button)findViewById(R.id.dialogCancelButton);
		cancelButton.setOnClickListener(this);
		
		this.sex = sex;
		// The adapter is installed before checkListItem, so the checked position refers to the
		// rows just built.
		refreshList();
		checkListItem(sex);
	}
	
	
	/**
	 * Marks the row for the given sex as checked and records that sex as the selection. A null sex
	 * throws NullPointerException at the enum switch in the converter.
	 */
	public void checkListItem(Sex sex) {
		
		int position = convertHeightUnitToItemIndex(sex);
		if (position == 0 || position == 1){
			getListView().setItemChecked(position, true);
			this.sex = sex;
		}
	}
	
	public void backToLastPage() {

		onBackPressed();
	}

	private void refreshList() {
		
		String[] itemTitles = new String[] {
			getResources().getString(R.string.me_male),
			getResources().getString(R.string.me_female)
		};
		
		String[] itemFrom = new String[] { "title" };
		
		int[] itemTo = new int[] { R.id.commonItemTitle };
		
		// Each row is a one-entry map keyed by "title", which SimpleAdapter binds to
		// R.id.commonItemTitle in common_checklist_item.
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < itemTitles.length; i++) {

			Map<String, Object> item = new HashMap<String, Object>();
			item.put(itemFrom[0], itemTitles[i]);
			
			listData.add(item);
		}

		SimpleAdapter listViewAdapter = new SimpleAdapter(this, listData, R.layout.common_checklist_item, itemFrom, itemTo);
		setListAdapter(listViewAdapter);
	}
	
    /**
     * Any position other than 0 or 1 falls through to the MALE default.
     */
    private Sex convertItemIndexToHeightUnit(int itemIndex) {
   	 
   	    Sex sex = Sex.MALE;
   	 
   	 	switch(itemIndex) {
   	 		case 0:
   	 			sex = Sex.MALE;
   	 			break;
   	 		case 1:
   	 			sex = Sex.FEMAL;
   	 			break;
   	 	}
   	 	
   	 	return sex;
    }
	
    private int convertHeightUnitToItemIndex(Sex sex) {
   	 
   	    // A Sex value without a case keeps index 0, the male row.
   	    int itemIndex = 0;
   	 
   	 	switch(sex) {
	   	 	case MALE:
	   	 		itemIndex = 0;
	   	 		break;
	   	 	case FEMAL:
	   	 		itemIndex = 1;
	   	 		break;
   	 	}
   	 	
   	 	return itemIndex;
    }
    
}
