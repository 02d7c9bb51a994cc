/*
 * Shows a dialog-styled checklist of two weight units and hands the user's choice to a
 * SettingWeightPresenter. The presenter is created in onCreate and triggers the build, which
 * applies the theme, sets the layout, wires the OK and cancel buttons and checks the starting
 * unit. A row tap is converted to a WeightUnit and passed to the presenter. OK sends the
 * weightUnit field, which changes only in initUI and checkListItem, so it carries the last unit
 * set through those methods.
 */
package com.bribeto.healthscale.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleUnit.WeightUnit;
import com.bribeto.healthscale.presenter.SettingWeightPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingWeightActivity 
extends ListActivity 
implements OnClickListener
{
	private SettingWeightPresenter presenter;
	
	/**
	 * Unit sent with the OK button. A row tap alone does not change it.
	 */
	private WeightUnit weightUnit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        presenter = new SettingWeightPresenter(this);
		
		presenter.handleViewCreate();
	}
	
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	super.onListItemClick(l, v, position, id); 
    	
    	// Row 0 is kilograms and row 1 is pounds, matching the order refreshList builds.
    	int line = position;
        WeightUnit weightUnit = convertItemIndexToHeightUnit(line);
        presenter.handleListItemSelect(weightUnit);
    }
    
    
	@Override
	public void onClick(View v) 
	{
		final int id = v.getId();
		switch (id) 
		{
			case R.id.dialogOkButton :
			{
				presenter.okButtonClick(weightUnit);
				break;
			}
			case R.id.dialogCancelButton :
			{
				presenter.cancelButtonClick();
				break;
			}
		}
	}
	
	
	public void initUI(WeightUnit weightUnit)
	{
		// Set Theme
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        // Called after the theme manager so this dialog style takes effect; both calls come before
        // the content view is set.
        setTheme(R.style.OurBaseDialogTheme);
        
        // Keeps the dialog open when the user touches outside it, so only OK or cancel closes it.
        this.setFinishOnTouchOutside(false);

		// Set Content view
		TitleBarUtil.setContentViewAndTitleBarDialogTheme(this, R.layout.common_checklist_activity, 
				getString(R.string.settings_weight_unit));
    	
		Button okButton = (Button) findViewById(R.id.dialogOkButton);
		okButton.setOnClickListener(this);
		
		Button cancelButton = (Button) findViewById(R.id.dialogCancelButton);
		cancelButton.setOnClickListener(this);
		
		this.weightUnit = weightUnit;
		refreshList();
		// The list must be filled before an item can be checked.
		checkListItem(weightUnit);
	}
    
    
    public void backToLastPage()
    {
    	onBackPressed();
    }
    
    
    public void checkListItem(WeightUnit weightUnit)
    {
    	int itemIndex = convertHeightUnitToItemIndex(weightUnit);
    	// The converter only returns 0 or 1, so the item is checked and the field updated whenever
    	// it returns.
    	if ((itemIndex == 0) 
    			|| (itemIndex == 1))
    	{
    		getListView().setItemChecked(itemIndex, true);
    		this.weightUnit = weightUnit;
    	}
    }
    
    
	private void refreshList()
	{
		// Order fixes the indices used by both converters; reordering these titles means changing
		// both switches.
		String listDataTitles[] = {
				getResources().getString(R.string.common_unit_kg), 
				getResources().getString(R.string.common_unit_lb)
		};
		
		String itemFrom[] = {"title"};
		int itemTo[] = {R.id.commonItemTitle};
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < listDataTitles.length; i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			
			item.put(itemFrom[0], listDataTitles[i]);

			listData.add(item);
		}
		
		SimpleAdapter listViewAdapter = new SimpleAdapter(
				this, 
				listData, 
				R.layout.common_checklist_item, 
				itemFrom, 
				itemTo);
		
		setListAdapter(listViewAdapter);
	}
	
	private WeightUnit convertItemIndexToHeightUnit(int itemIndex)
	{
		// Any index other than 0 or 1 also falls back to kilograms.
		WeightUnit weightUnit = WeightUnit.KG;
		
		switch (itemIndex) 
		{
			case 0 :
			{
				weightUnit = WeightUnit.KG;
				break;
			}
			case 1 :
			{
				weightUnit = WeightUnit.LB;
				break;
			}
		}
		
		return weightUnit;
	}
	
	
	private int convertHeightUnitToItemIndex(WeightUnit weightUnit)
	{
		// A unit other than KG or LB maps to row 0.
		int itemIndex = 0;
		
		switch (weightUnit) 
		{
			case KG:
			{
				itemIndex = 0;
				break;
			}
			case LB:
			{
				itemIndex = 1;
				break;
			}
		}
		
		return itemIndex;
	}
}
