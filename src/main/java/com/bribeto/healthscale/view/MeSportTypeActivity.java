/*
 * Presents a dialog-styled single-choice list of five activity levels and reports the choice to
 * MeSportTypePresenter. Row positions 0 to 4 map to LITTLE, LIGHTLY, MODERATELY, VERY and EXTRA
 * through the two private converters, so their order must match the titles built in refreshList. A
 * row tap only forwards the mapped value to handleListItemSelect. The sportType field, which
 * okButtonClick receives, changes only in initUI and checkListItem. initUI must run before the
 * list methods, because it inflates the layout that holds the ListView.
 */
package com.bribeto.healthscale.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.UserInfo.SportType;
import com.bribeto.healthscale.presenter.MeSportTypePresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeSportTypeActivity extends ListActivity implements View.OnClickListener {

	private MeSportTypePresenter presenter;
	/**
	 * The level that OK submits; row taps do not write it directly.
	 */
	private SportType sportType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		presenter = new MeSportTypePresenter(this);
		presenter.handleViewCreate();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		SportType sportType = convertItemIndexToHeightUnit(position);
		presenter.handleListItemSelect(sportType);
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch(id) {

			case R.id.dialogOkButton:
				presenter.okButtonClick(sportType);
				break;
			case R.id.dialogCancelButton:
				presenter.cancelButtonClick();
				break;
		}
	}
	
	public void initUI(SportType sportType) {
		
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
		setTheme(R.style.OurBaseDialogTheme);
		setFinishOnTouchOutside(false);
		TitleBarUtil.setContentViewAndTitleBarDialogTheme(this, R.layout.common_checklist_activity, getString(R.string.me_sport_type));

		Button okButton = (Button)findViewById(R.id.dialogOkButton);
		okButton.setOnClickListener(this);
		
		Button cancelButton = (Button)findViewById(R.id.dialogCancelButton);
		cancelButton.setOnClickListener(this);
		
		this.sportType = sportType;
		refreshList();
		// The list is filled first, so the position checked here matches a row of the new adapter.
		checkListItem(sportType);
	}
	
	
	/**
	 * Checks the row for the given level and records that level as the selection for OK. A null
	 * argument throws NullPointerException in the converter's enum switch.
	 */
	public void checkListItem(SportType sportType) {
		
		int position = convertHeightUnitToItemIndex(sportType);
		if (position >= 0 || position < 5){
			getListView().setItemChecked(position, true);
			this.sportType = sportType;
		}
	}
	
	public void backToLastPage() {

		onBackPressed();
	}

	private void refreshList() {
		
	    // The cast requires the list's parent to be a LinearLayout. setMargins takes pixels, so
	    // the 15 px side margins differ in physical size across screen densities.
	    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getListView().getLayoutParams();
	    param.setMargins(15, 0, 15, 0); 
	    getListView().setLayoutParams(param);
		// The title order defines the row indexes: for example, position 2 is the moderate text,
		// which the converters pair with MODERATELY.
		String[] itemTitles = new String[] {
			
			getString(R.string.sporttype_little_text),
			getString(R.string.sporttype_light_text),
			getString(R.string.sporttype_moderate_text),
			getString(R.string.sporttype_very_text),
			getString(R.string.sporttype_extra_text),
		};
		
		String[] itemFrom = new String[] { "title" };
		
		int[] itemTo = new int[] { R.id.commonItemTitle };
		
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < itemTitles.length; i++) {

			Map<String, Object> item = new HashMap<String, Object>();
			item.put(itemFrom[0], itemTitles[i]);
			
			listData.add(item);
		}

		// Rows are inflated from me_sporttype_activiti rather than common_checklist_item, so that
		// layout must contain commonItemTitle.
		SimpleAdapter listViewAdapter = new SimpleAdapter(this, listData, R.layout.me_sporttype_activiti, itemFrom, itemTo);
		setListAdapter(listViewAdapter);
	}
	
    private SportType convertItemIndexToHeightUnit(int itemIndex) {
   	 
   	    // Positions outside 0 to 4 keep the LITTLE default.
   	    SportType sportType = SportType.LITTLE;
   	 
   	 	switch(itemIndex) {
   	 		case 0:
   	 			sportType = SportType.LITTLE;
   	 			break;
   	 		case 1:
   	 			sportType = SportType.LIGHTLY;
   	 			break;
	   	 	case 2:
	   	 		sportType = SportType.MODERATELY;
	   	 		break;
	   	 	case 3:
	   	 		sportType = SportType.VERY;
	   	 		break;
	   	 	case 4:
	   	 		sportType = SportType.EXTRA;
	   	 		break;
   	 	}
   	 	
   	 	return sportType;
    }
	
    private int convertHeightUnitToItemIndex(SportType sportType) {
   	 
   	    // A SportType without a case keeps index 0, the first row.
   	    int itemIndex = 0;
   	 
	   	switch(sportType) {
	 	 		case LITTLE:
	 	 			itemIndex = 0;
	 	 			break;
	 	 		case LIGHTLY:
	 	 			itemIndex = 1;
	 	 			break;
			   	case MODERATELY:
			   		itemIndex = 2;
			   	 	break;
			   	case VERY:
			   		itemIndex = 3;
			   	 	break;
			   	case EXTRA:
			   		itemIndex = 4;
		   	 	 	break;
   	 	}
   	 	
   	 	return itemIndex;
    }
    
}
