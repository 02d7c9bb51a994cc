/*
 * Shows the profile settings as a six-row list of icon, title, hint and arrow, built once from
 * themed resources and bound with a SimpleAdapter. A MePresenter created in onCreate drives the
 * screen back through initUI, refreshList and the navigation methods, and item clicks pass the row
 * index to it. refreshList updates the hint column in place, while gotoActivityByIndex and
 * gotoWeightControlPage open the detail screens.
 */
package com.bribeto.healthscale.view;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.presenter.MePresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeActivity extends ListActivity  {
    private SimpleAdapter itemAdapter;
    private MePresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MePresenter(this);
        presenter.handleViewCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.handleViewWillAppear();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // SimpleAdapter uses the position as the id, so this is the row index, 0 to 5.
        int line = (int)id;
        presenter.handleListItemClick(line);
    }

    //
    ////
    ///// UI
    ////
    //

    private String[] itemFields;
    /**
     * Number of rows, taken from the icon array in initUI; refreshList loops over it, so initUI
     * must run first.
     */
    private int row;

    public void initUI() {
        OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        TitleBarUtil.setContentViewAndTitleBar(this, R.layout.me_activity, getString(R.string.ui_me_title));
        TitleBarUtil.setTitleBarLeftButton(this);

        // Map keys for each row, in the same order as the view ids given to the adapter, so key i
        // fills view i.
        itemFields = new String[]{"icon", "title", "hint", "indicator"};

        int[] itemIconIds =
                new int[]{
                        OurThemeManager.shareInstance().themeImageResWithName(R.attr.me_nickname, this),
                        OurThemeManager.shareInstance().themeImageResWithName(R.attr.me_sex, this),
                        OurThemeManager.shareInstance().themeImageResWithName(R.attr.me_birthday, this),
                        OurThemeManager.shareInstance().themeImageResWithName(R.attr.me_height, this),
                        OurThemeManager.shareInstance().themeImageResWithName(R.attr.me_activity, this),
                        OurThemeManager.shareInstance().themeImageResWithName(R.attr.me_weight_control, this)
                };

        String[] itemTitles =
                new String[]{getResources().getString(R.string.me_nickname),
                             getResources().getString(R.string.me_sex),
                             getResources().getString(R.string.me_birthday),
                             getResources().getString(R.string.me_height),
                             getResources().getString(R.string.me_sport_type),
                             getResources().getString(R.string.me_weight_control)};

        // Hints start empty and are filled in later by refreshList.
        String[] itemHints = new String[]{"", "", "", "", "", ""};

        row = itemIconIds.length;

        String[] itemFrom = itemFields;

        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < row; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put(itemFrom[0], itemIconIds[i]);
            item.put(itemFrom[1], itemTitles[i]);
            item.put(itemFrom[2], itemHints[i]);
            // Every row gets the same arrow image.
            item.put(itemFrom[3], OurThemeManager.shareInstance().themeImageResWithName(R.attr.me_right_arrow, this));

            listItems.add(item);
        }

        // refreshList later reaches these same row maps through getItem and edits them.
        itemAdapter = new SimpleAdapter(
                           this,
                           listItems,
                           R.layout.settings_cell,
                           itemFrom,
                           new int[]{R.id.settingsCellIcon, R.id.settingsCellTitle, R.id.settingsCellHint, R.id.settingsCellIndicator});

        setListAdapter(itemAdapter);
    }

    /**
     * Writes itemHints[i] into the hint key of row i and redraws; itemHints needs at least row
     * entries, one per row in display order.
     */
    public void refreshList(String[] itemHints) {

        for (int i = 0; i < row; i++) {
            Object ob = itemAdapter.getItem(i);
            if (ob instanceof HashMap) {
                HashMap<String, Object> item = (HashMap<String, Object>) ob;
                item.put(itemFields[2], itemHints[i]);

            }
        }

        // Needed because the maps were changed without the adapter knowing; without it the list
        // keeps showing the old hints.
        itemAdapter.notifyDataSetChanged();
    }

    public void gotoActivityByIndex(int index) {
        // Indices 0 to 4 open the nickname, sex, birthday, height and sport type pages; any other
        // index, including 5 for the weight-control row, starts nothing here.
        switch(index) {
            case 0:
                Intent intentNicknamePage = new Intent(this, MeNicknameActivity.class);
                startActivity(intentNicknamePage);
                break;

            case 1:
                Intent intentSexPage = new Intent(this, MeSexActivity.class);
                startActivity(intentSexPage);
                break;

            case 2:
                Intent intentBirthdayPage = new Intent(this, MeBirthdayActivity.class);
                startActivity(intentBirthdayPage);
                break;

            case 3:
                Intent intentHeightPage = new Intent(this, MeHeightActivity.class);
                startActivity(intentHeightPage);
                break;

            case 4:
                Intent intentAcitivtyTypePage = new Intent(this, MeSportTypeActivity.class);
                startActivity(intentAcitivtyTypePage);
                break;
        }
    }

    public void gotoWeightControlPage(float weightKg) {
        Intent intentWeightControl = new Intent(this, WeightControlActivity.class);

        Bundle bundle = new Bundle();

        // The weight reaches WeightControlActivity under the key weight, so the receiver must read
        // it with that key.
        bundle.putFloat("weight", weightKg);

        intentWeightControl.putExtras(bundle);

        startActivity(intentWeightControl);
    }
}
