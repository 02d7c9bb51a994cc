/*
 * Shows weighing records as a list grouped by day, with a header row before the first record of
 * each day. The fragment forwards its lifecycle to a HistoryListPresenter, which drives it back
 * through initUI, refreshPageTitle, refreshList and showDeleteSugguestDialog. refreshList wraps
 * the records in the inner adapter, which both feeds the ListView and handles long presses on it.
 * A long press on a record hands its date to the presenter, and confirming the delete dialog calls
 * the presenter's delete handler.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ViewScaleRecord;
import com.bribeto.healthscale.presenter.HistoryListPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HistoryListFragment extends Fragment {

	private Activity parentActivity;
	private View frgmentView;
	private ListView hisotryList;
	
	private HistoryListPresenter presenter;
	
	//
	////
	///// LifeCycle
	////
	//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		parentActivity = getActivity();
		
		// Created in onCreate so it exists before onCreateView and onResume call into it.
		presenter = new HistoryListPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is stored before the presenter is called, because initUI looks up the
		// list inside frgmentView and would fail if it were still null.
		frgmentView = inflater.inflate(R.layout.history_list_fragment, container, false);
		
		presenter.handleViewUiCreate();
		
		return frgmentView;
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		presenter.handleViewWillAppear();
	}
	
	//
	////
	/////// UI
	////
	//
	public void initUI() {
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(getActivity());
		
		hisotryList = (ListView)frgmentView.findViewById(R.id.historyList);
		
		pageUiInitInTheme();
	}
	
	public void pageUiInitInTheme() {
		
	}

	//
	////
	///// Handle UI actions
	////
	//	

	public void refreshPageTitle() {
		// The title lives in the parent fragment's title bar, so this fragment must be hosted
		// inside another fragment whose view holds it.
		TitleBarUtil.setTitleBarTitle(getParentFragment().getView(), getString(R.string.historylist_history));
	}
	
	public void refreshList(List<ViewScaleRecord> dataList) {
		ListView historyRecordList = hisotryList;
		
		// A new adapter is built on every refresh; it regroups the records and also becomes the
		// long-press listener, so both work on the same rows.
		HistoryListAdapter adapter = new HistoryListAdapter(dataList);
		hisotryList.setOnItemLongClickListener(adapter);
		historyRecordList.setAdapter(adapter);
	}	
	
	public void showDeleteSugguestDialog() {
		// Only the confirm listener is supplied, and it calls the presenter's delete handler.
		OurUtilities.showAlertDialogue(parentActivity, R.string.common_delete_sugguest_title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presenter.handleDeleteListCell();
			}
		}, null);
	}
	
	//
	////
	///// Private class
	////
	//	
	private class HistoryListAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {
		private List<ViewScaleRecord> dataList;
		/**
		 * Day strings for which a header row has been inserted; getView and onItemLongClick later
		 * use it to tell header rows from record rows.
		 */
		private List<String> listTag = new ArrayList<String>();
		private SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat headerDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		
		public HistoryListAdapter(List<ViewScaleRecord> dataList) {
			this.dataList = setupListTag(dataList);
			

		}

		/**
		 * Builds the displayed list in one pass, inserting a header record that carries only the
		 * day tag and the record's date the first time each day string appears. Records A and B
		 * from one day followed by C from the next give header, A, B, header, C. A day is added
		 * only once, so records fall under their own header only when the input is ordered by day:
		 * A day1, B day2, C day1 gives header1, A, header2, B, C.
		 */
		private List<ViewScaleRecord> setupListTag(List<ViewScaleRecord> dataList) {
			
			List<ViewScaleRecord> resultList = new ArrayList<ViewScaleRecord>();
			Iterator<ViewScaleRecord> iter = dataList.iterator();
			while (iter.hasNext()) {
				ViewScaleRecord viewScaleRecord = iter.next();
				
				Date date = viewScaleRecord.getWeightDate();

				String tag = headerDateFormatter.format(date);
				if (isFindTagString(listTag, tag) == false) {
					listTag.add(tag);

					ViewScaleRecord headerData = new ViewScaleRecord();
					headerData.setTag(tag);
					headerData.setWeightDate(viewScaleRecord.getWeightDate());					
					resultList.add(headerData);
				}
				resultList.add(viewScaleRecord);

			}
			
			return resultList;
			
		}

		/**
		 * Case-insensitive linear search of tagList; a null tag is never found, so an item with no
		 * tag is treated as a record row.
		 */
		private boolean isFindTagString(List<String> tagList, String tag) {
			if (tag != null) {

				boolean find = false;
				Iterator<String> iter = tagList.iterator();
				while (iter.hasNext()) {
					String tagString = iter.next();
					if (tagString.equalsIgnoreCase(tag)) {
						find = true;
						break;
					}
				}
				if (find) {
					return true;
				}
			}
			return false;
			
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is regrouped.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewScaleRecord itemData = (ViewScaleRecord)getItem(position);
			
			LayoutInflater itemInflater = (LayoutInflater)parentActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View rootView;
            
            String tag = itemData.getTag();
            // A row is a header exactly when its tag is one of the day strings collected in
            // setupListTag.
            if (isFindTagString(listTag, tag)) {
                rootView = itemInflater.inflate(R.layout.history_list_header, null);               

                TextView timeText = (TextView)rootView.findViewById(R.id.historyListHeaderTitle);
                String timeString = headerDateFormatter.format(itemData.getWeightDate());
                timeText.setText(timeString);
            } else {
                rootView = itemInflater.inflate(R.layout.history_list_cell, null);

                View personIcon = rootView.findViewById(R.id.historyItemIcon);

                OurThemeManager theme = OurThemeManager.shareInstance();
                // Colour per BMI level index 0 to 5; levels 3, 4 and 5 share the obese colour.
                int[] itemIconIds = {theme.themeColorWithName(R.attr.under, getActivity()),
               			theme.themeColorWithName(R.attr.health, getActivity()),
               			theme.themeColorWithName(R.attr.over, getActivity()),
               			theme.themeColorWithName(R.attr.obese, getActivity()),
               			theme.themeColorWithName(R.attr.obese, getActivity()),
               			theme.themeColorWithName(R.attr.obese, getActivity())};
                
                int iconIndex = itemData.getBmilevelInt();
                personIcon.setBackgroundColor(itemIconIds[iconIndex]);

                TextView weightText = (TextView)rootView.findViewById(R.id.historyItemWeight);
                String weightString = String.format("%.1f %s", itemData.getWeightValue(), itemData.getWeightUnitString());
                weightText.setText(weightString);

                float weightChangeValue = itemData.getWeightChange();
                String weightChangeText;
                // A change of zero counts as a loss, and the sign is dropped below, so a change of
                // -1.24 shows the lose text, then 1.2 and the unit with no space between.
                if (weightChangeValue > 0) {
                    weightChangeText = getString(R.string.common_gain);
                } else {
                    weightChangeText = getString(R.string.common_lose);
                }
                TextView changeText = (TextView)rootView.findViewById(R.id.historyItemChange);
                weightString = String.format("%s %.1f%s", weightChangeText, Math.abs(weightChangeValue), itemData.getWeightUnitString());
                changeText.setText(weightString);

                TextView bmiText = (TextView)rootView.findViewById(R.id.historyItemBmi);
                String bmiDescribe = String.format("BMI=%.1f",itemData.getBmiNum());
                bmiText.setText(bmiDescribe);

                TextView fatText = (TextView)rootView.findViewById(R.id.historyItemFat);
                // The doubled percent sign prints a literal %, so a fat value of 22.36 reads
                // Fat=22.4%.
                String fatDescribe = String.format("Fat=%.1f%%",itemData.getFatNum());
                fatText.setText(fatDescribe);

                TextView timeText = (TextView)rootView.findViewById(R.id.historyItemTime);
                String timeString = dateFormatter.format(itemData.getWeightDate());
                timeText.setText(timeString);
            }
            
            return rootView;		
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			ViewScaleRecord itemData = (ViewScaleRecord)getItem(position);
			String tag = itemData.getTag();
            // Long presses on header rows are ignored, but true is returned for every row, so the
            // press is always consumed.
            if (isFindTagString(listTag, tag) == false) {
                Date date = itemData.getWeightDate();

                presenter.handleListCellLongClick(date);
            }
            
            return true;
		}
		
	}
}
