/*
 * Hosts the history screen: a tab host whose tab 0 shows HistoryCalendarFragment and tab 1 shows
 * HistoryListFragment, switched by a radio group. Lifecycle and radio changes go to a
 * HistoryPresenter, which answers through initUI, showModeCalendar and showModeList.
 */
package com.bribeto.healthscale.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.presenter.HistoryPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

public class HistoryPageFragment extends Fragment implements  RadioGroup.OnCheckedChangeListener {
    private FragmentTabHost tabHost;
    private View fragmentView;
    private HistoryPresenter presentor;

    //
    ////
    ///// LifeCycle
    ////
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presentor = new HistoryPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        presentor.handleViewUiCreate();

        // fragmentView is assigned only in initUI, so the presenter call above must have reached
        // initUI, or this returns null.
        return fragmentView;
    }

    //
    ////
    ///// Handle UI actions
    ////
    //

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.historyShowCalendar:

			presentor.handleButtonShowModeCalendar();
			break;

		case R.id.historyShowList:

			presentor.handleButtonShowModeList();
			break;

		}
	}


    //
    ////
    ///// UI
    ////
    //

    public void initUI() {
        fragmentView = TitleBarUtil.fragmentSetContentViewAndTitle(this, R.layout.history_page, getString(R.string.historylist_history));

        View view = fragmentView;

        tabHost = (FragmentTabHost)view.findViewById(android.R.id.tabhost);
        // Child fragments go into the historyShowContent container and are managed by this
        // fragment's child manager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.historyShowContent);
        TabHost.TabSpec tabSpec_1 = tabHost.newTabSpec("1").setIndicator("1");
        TabHost.TabSpec tabSpec_2 = tabHost.newTabSpec("2").setIndicator("2");
        // Tabs are indexed in the order added, which showModeCalendar and showModeList rely on: 0
        // is the calendar, 1 is the list.
        tabHost.addTab(tabSpec_1, HistoryCalendarFragment.class, null);
        tabHost.addTab(tabSpec_2, HistoryListFragment.class, null);

		RadioGroup displayTab = (RadioGroup)view.findViewById(R.id.historyTab);
		displayTab.setOnCheckedChangeListener(this);

		// The radio listener is registered first so that this click reaches onCheckedChanged and
		// the presenter, selecting calendar mode at start.
		Button button = (Button)fragmentView.findViewById(R.id.historyShowCalendar);
		//just click the button to choose what we need to show. 
		button.performClick();
		
		pageUiInitInTheme();
    }
    
    public void pageUiInitInTheme() {
    	
    }

    public void showModeList() {
        tabHost.setCurrentTab(1);
    }

    public void showModeCalendar() {
        tabHost.setCurrentTab(0);
    }
}
