/*
 * Builds the settings screen as three themed lists and opens the screen each row leads to. A
 * SettingPresenter, created in onCreate, drives it: after the layout is inflated and whenever the
 * fragment resumes, the presenter is told, and it supplies the per-row hint strings through the
 * three refresh methods. Row taps are passed back to the presenter as row ids, and
 * gotoActivityByIndex turns a combined index into the matching activity, email chooser or store
 * link. When the about screen returns RESULT_OK, the host activity is restarted.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.presenter.SettingPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingPageFragment 
extends Fragment 
{	
	/**
	 * Marks the about screen's result so onActivityResult can tell it apart from other results.
	 */
	private static final int REQUEST_CODE_ABOUT = 100;
	
    /**
     * Root view the refresh methods search for their list views; it must be set before any of them
     * runs.
     */
    private View fragmentView;
    private Activity parentActivity;
	private SettingPresenter presenter;
	
	
	public SettingPageFragment() {
		super();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        parentActivity = getActivity();
        
        // Created here rather than in onCreateView so the presenter exists before any view
        // callback reaches it.
        presenter = new SettingPresenter(this);
	}
	
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) 
	{		
		// Assigned before the presenter call because the presenter may refresh the lists, which
		// look up their ListViews through fragmentView. If initUI replaces the field during that
		// call, the replacement is the view returned.
		fragmentView = inflater.inflate(R.layout.setting_page, container, false);
		
		presenter.handleViewUiCreate();
		
		return fragmentView;  
    }
	
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		presenter.handleViewWillAppear();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		// Any other request code, or a cancelled about screen, is ignored.
		if (requestCode == REQUEST_CODE_ABOUT)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				// Restart the host activity
				getActivity().finish();
				// A new instance of the same activity class replaces the finished one, so the
				// whole screen is rebuilt from scratch.
				startActivity(new Intent(getActivity(), getActivity().getClass()));
			}
		}
	}

	
	/**
	 * The theme is applied before the content view is set, and fragmentView is overwritten with
	 * the view TitleBarUtil returns.
	 */
	public void initUI()
	{
		// Set Theme
    	OurThemeManager.shareInstance().activitySetThemeInOnCreate(getActivity());
    	
		// Set Content view
    	fragmentView = TitleBarUtil.fragmentSetContentViewAndTitle(this, R.layout.setting_page, 
    			getString(R.string.ui_settings_title));
	}
	
	
	/**
	 * Fills the first list with the about, feedback and update rows. itemHints must hold at least
	 * three entries, one per row in that order, or indexing it throws.
	 */
	public void refreshFirstList(String[] itemHints) 
	{
		int listDataIconResIds[] = {
				OurThemeManager.shareInstance().themeResId(R.attr.setting_about, getActivity()), 
				OurThemeManager.shareInstance().themeResId(R.attr.setting_feedback, getActivity()), 
				OurThemeManager.shareInstance().themeResId(R.attr.setting_update, getActivity())
		};
		String listDataTitles[] = {
				getResources().getString(R.string.settings_about), 
				getResources().getString(R.string.settings_feedback),
				getResources().getString(R.string.settings_update)
		};

		// Keys are matched by position to the four cell view ids given to the SimpleAdapter below.
		String itemFrom[] = {"icon", "title", "hint", "indicator"};  
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < listDataIconResIds.length; i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();

			item.put(itemFrom[0], listDataIconResIds[i]);
			item.put(itemFrom[1], listDataTitles[i]);
			item.put(itemFrom[2], itemHints[i]);
			
			// Row 2, the update row, gets no indicator value, so it shows no right arrow while the
			// other two do.
			if (i != 2)
				item.put(itemFrom[3], 
						OurThemeManager.shareInstance().themeImageResWithName(
								R.attr.me_right_arrow, getActivity()));
			
			listData.add(item);
		}
		
		SimpleAdapter listViewAdapter = new SimpleAdapter(
				parentActivity, 
				listData, 
				R.layout.settings_cell, 
				itemFrom, 
				new int[]{R.id.settingsCellIcon, R.id.settingsCellTitle, 
						R.id.settingsCellHint, R.id.settingsCellIndicator });
		ListView listView = (ListView) fragmentView.findViewById(R.id.settingsFirstListView);

		listView.setAdapter(listViewAdapter);
		
	    OnItemClickListener itemListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {

                // SimpleAdapter reports each row's position as its id, so this is the row index 0
                // to 2 within this list.
                int line = (int) id;
                presenter.handleFirstListItemClick(line);
            }
        };
		
		listView.setOnItemClickListener(itemListener);
	}
	
	
	/**
	 * Same construction as refreshFirstList for the height and weight unit rows. itemHints needs
	 * at least two entries, and both rows get an arrow.
	 */
	public void refreshSecondList(String[] itemHints) 
	{
		int listDataIconResIds[] = {
				OurThemeManager.shareInstance().themeResId(R.attr.setting_height, getActivity()),
				OurThemeManager.shareInstance().themeResId(R.attr.setting_weight, getActivity())
		};
		String listDataTitles[] = {
				getResources().getString(R.string.settings_height_unit),
				getResources().getString(R.string.settings_weight_unit)
		};

		String itemFrom[] = {"icon", "title", "hint", "indicator"};  
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < listDataIconResIds.length; i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();

			item.put(itemFrom[0], listDataIconResIds[i]);
			item.put(itemFrom[1], listDataTitles[i]);
			item.put(itemFrom[2], itemHints[i]);
			item.put(itemFrom[3], 
					OurThemeManager.shareInstance().themeImageResWithName(
							R.attr.me_right_arrow, getActivity()));
			
			listData.add(item);
		}
		
		SimpleAdapter listViewAdapter = new SimpleAdapter(
				parentActivity, 
				listData, 
				R.layout.settings_cell, 
				itemFrom, 
				new int[]{R.id.settingsCellIcon, R.id.settingsCellTitle, 
						R.id.settingsCellHint, R.id.settingsCellIndicator });
		ListView listView = (ListView) fragmentView.findViewById(R.id.settingsSecondListView);

		listView.setAdapter(listViewAdapter);
		
	    OnItemClickListener itemListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {

                // Row index 0 or 1 within the second list, passed on to the presenter.
                int line = (int) id;
                presenter.handleSecondListItemClick(line);
            }
        };
		
		listView.setOnItemClickListener(itemListener);
	}
	
	
	/**
	 * Builds the single profile row. itemHints needs at least one entry.
	 */
	public void refreshThirdList(String[] itemHints) 
	{
		int listDataIconResIds[] = {
				OurThemeManager.shareInstance().themeResId(R.attr.setting_profile, getActivity())
		};
		String listDataTitles[] = {
				getResources().getString(R.string.settings_my_profile)
		};

		String itemFrom[] = {"icon", "title", "hint", "indicator"};  
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < listDataIconResIds.length; i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();

			item.put(itemFrom[0], listDataIconResIds[i]);
			item.put(itemFrom[1], listDataTitles[i]);
			item.put(itemFrom[2], itemHints[i]);
			item.put(itemFrom[3],
					OurThemeManager.shareInstance().themeImageResWithName(
							R.attr.me_right_arrow, getActivity()));
			
			listData.add(item);
		}
		
		SimpleAdapter listViewAdapter = new SimpleAdapter(
				parentActivity, 
				listData, 
				R.layout.settings_cell, 
				itemFrom, 
				new int[]{R.id.settingsCellIcon, R.id.settingsCellTitle, 
						R.id.settingsCellHint, R.id.settingsCellIndicator });
		ListView listView = (ListView) fragmentView.findViewById(R.id.settingsThirdListView);

		listView.setAdapter(listViewAdapter);
		
	    OnItemClickListener itemListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {

                // Always 0, since this list has one row.
                int line = (int) id;
                presenter.handleThirdListItemClick(line);
            }
        };
		
		listView.setOnItemClickListener(itemListener);
	}
	
	
	/**
	 * @param index The index of clicked item.
	 */
	public void gotoActivityByIndex(int index)
	{
		// Indices 0 to 2 match the first list's rows, 3 and 4 the unit rows and 5 the profile row;
		// anything else does nothing.
		switch (index)
		{
			// About
			case 0:
				Intent aboutIntent = new Intent(parentActivity, AboutActivity.class);
				// Started for a result so that onActivityResult can restart the host when the
				// about screen returns RESULT_OK.
				startActivityForResult(aboutIntent, REQUEST_CODE_ABOUT);
				break;
				
			// Feedback
			case 1:
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				String[] toAddresses = {"feedback@app.example"};
				emailIntent.putExtra(Intent.EXTRA_EMAIL, toAddresses);
				// With version name "1.2", the subject reads as the email subject text, a colon,
				// the app name, then " - v1.2".
				String subject = getString(R.string.ui_email_subject) + ": " +
						getString(R.string.app_name) + " - v" + OurUtilities.getAppVersionName(parentActivity);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ui_email_text));
			    // The message/rfc822 type asks the system for email-capable apps, and the chooser
			    // lets the user pick one each time.
			    emailIntent.setType("message/rfc822");
			    emailIntent = Intent.createChooser(emailIntent, getString(R.string.ui_email_select_mail_client));
			    startActivity(emailIntent);
			    break;
			    
			// Update
			case 2:
				moveToGooglePlay();
			    break;
			    
			 // Height unit
			case 3:
				Intent settingHeightIntent = new Intent(parentActivity, SettingHeightActivity.class);
				startActivity(settingHeightIntent);
				break;
				
			 // Weight unit
			case 4:
				Intent settingWeightIntent = new Intent(parentActivity, SettingWeightActivity.class);
				startActivity(settingWeightIntent);
				break;
				
			// My profile
			case 5:
				Intent settingIntent = new Intent(parentActivity, MeActivity.class);
				startActivity(settingIntent);
				break;
			
			default:
				break;
		}
	}
	
	
	public void moveToGooglePlay()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// A market: URI built from this app's own package name opens its store listing.
		intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));  
		// Without a store app to take the link, the tap does nothing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
