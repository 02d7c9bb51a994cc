/*
 * Shows one day's food diary as a list with four meal sections (breakfast, lunch, dinner, snack),
 * each made of a header row carrying the section's calorie total and then that meal's food rows. A
 * FoodDiaryPresenter is created from the "select date" extra and pushes data back through
 * refreshTotal, refreshHintCal and refreshList. Tapping a section header asks the presenter to add
 * food to that meal, and the presenter opens FoodAddActivity through goToFoodAddPage. A long press
 * on a food row passes its record id to the presenter, which can show the delete dialog whose
 * confirm calls handleDeleteListCell.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.FoodInfo;
import com.bribeto.healthscale.datamodel.ViewListItem;
import com.bribeto.healthscale.presenter.FoodDiaryPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodDiaryActivity extends ListActivity{

    private FoodDiaryPresenter presenter;
    /**
     * Null until the first refreshList call, and replaced on every refresh. onListItemClick reads
     * headers from it.
     */
    private FoodDiaryAdapter adapter;

    /**
     * Header rows are recognised by these tags. Any other tag marks a food row.
     */
    private final String TAG_BREAKFAST = "breakfast";
    private final String TAG_LUNCH = "lunch";
    private final String TAG_DINNER = "dinner";
    private final String TAG_SNACK = "snack";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Date selectDate = (Date) getIntent().getSerializableExtra("select date");
        presenter = new FoodDiaryPresenter(this, selectDate);
        presenter.handleViewCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every return to this screen, for example after FoodAddActivity closes, giving
        // the presenter the chance to reload.
        presenter.handleViewWillAppear();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ViewListItem itemData = (ViewListItem) adapter.getItem(position);
        String tag = itemData.getTag();
        // Each header tag maps to its own presenter handler. Taps on food rows are ignored,
        // because deletion is reached by long press.
        if (adapter.listTag.contains(tag)) {
            if (itemData.getTag().equalsIgnoreCase(TAG_BREAKFAST)) {
                presenter.handleButtonAddBreakfast();
            } else if (itemData.getTag().equalsIgnoreCase(TAG_LUNCH)) {
                presenter.handleButtonAddLunch();
            } else if (itemData.getTag().equalsIgnoreCase(TAG_DINNER)) {
                presenter.handleButtonAddDinner();
            } else if (itemData.getTag().equalsIgnoreCase(TAG_SNACK)) {
                presenter.handleButtonAddSnack();
            }
        }
    }

    public void initUI() {
        OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        TitleBarUtil.setContentViewAndTitleBar(this, R.layout.food_diary_activity, getString(R.string.ui_fooddiary_title));
        TitleBarUtil.setTitleBarLeftButton(this);
        TitleBarUtil.setTitleBarBottomLineVisible(this, true);
        pageUiInitInTheme();
    }

    public void pageUiInitInTheme() {
        //do nothing
    }

    public void refreshTotal(float totalEatCal) {
        TextView textView = (TextView) findViewById(R.id.foodDiaryTotalCal);
        textView.setText(String.format("%.0f", totalEatCal));
    }

    public void refreshHintCal(float leftCal) {
        TextView textView = (TextView) findViewById(R.id.foodDiaryLeftCal);
        // Over budget is shown in the highlight colour as an absolute value with the "over" text,
        // so -150.3 becomes "150" plus the over string. Otherwise 80.6 becomes "81" plus the left
        // string, in the hint colour.
        if (leftCal < 0) {
            textView.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.highlight_red, this));
            textView.setText(String.format("%.0f %s", Math.abs(leftCal), getString(R.string.fooddiary_calories_over)));
        } else {
            textView.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.text_hint_1, this));
            textView.setText(String.format("%.0f %s", leftCal, getString(R.string.fooddiary_calories_left)));
        }
    }

    /**
     * Rows are built in a fixed order, with each header followed by its foods. A header's total
     * can only be written after its foods are summed.
     */
    public void refreshList(List<FoodInfo> breakfastFoods, List<FoodInfo> lunchFoods, List<FoodInfo> dinerFoods, List<FoodInfo> snackFoods) {
        List<String> listTag = new ArrayList<>();
        List<ViewListItem> listData = new ArrayList<>();

        //breakfast
        listTag.add(TAG_BREAKFAST);
        ViewListItem breakfastHead = new ViewListItem();
        breakfastHead.setTag(TAG_BREAKFAST);
        breakfastHead.setTitle(getString(R.string.fooddiary_breakfast));
        listData.add(breakfastHead);

        // Summed as float. For example, foods of 120.4 and 230.3 give 350.7, and the header shows
        // "351".
        float totlaCal = 0;
        for (FoodInfo foodDiaryInfo : breakfastFoods){
            totlaCal += foodDiaryInfo.getCalories();
            ViewListItem item = convertFoodDiaryToListItem(foodDiaryInfo);
            listData.add(item);
        }
        // The header object is already in the list, so setting its content afterwards still
        // changes the row that will be displayed.
        breakfastHead.setContent(String.format("%.0f %s", totlaCal, getString(R.string.ui_exerciseadd_calories)));

        //lunch
        listTag.add(TAG_LUNCH);
        ViewListItem head = new ViewListItem();
        head.setTag(TAG_LUNCH);
        head.setTitle(getString(R.string.fooddiary_lunch));
        listData.add(head);

        // The running total is reset for each section so the meals do not accumulate into one
        // another.
        totlaCal = 0;
        for (FoodInfo foodDiaryInfo : lunchFoods){
            totlaCal += foodDiaryInfo.getCalories();
            ViewListItem item = convertFoodDiaryToListItem(foodDiaryInfo);
            listData.add(item);
        }
        head.setContent(String.format("%.0f %s", totlaCal, getString(R.string.ui_exerciseadd_calories)));

        listTag.add(TAG_DINNER);
        ViewListItem head1 = new ViewListItem();
        head1.setTag(TAG_DINNER);
        head1.setTitle(getString(R.string.fooddiary_dinner));
        listData.add(head1);

        totlaCal = 0;
        for (FoodInfo foodDiaryInfo : dinerFoods){
            totlaCal += foodDiaryInfo.getCalories();
            ViewListItem item = convertFoodDiaryToListItem(foodDiaryInfo);
            listData.add(item);
        }
        head1.setContent(String.format("%.0f %s", totlaCal, getString(R.string.ui_exerciseadd_calories)));

        listTag.add(TAG_SNACK);
        ViewListItem head2 = new ViewListItem();
        head2.setTag(TAG_SNACK);
        head2.setTitle(getString(R.string.fooddiary_snack));
        listData.add(head2);

        totlaCal = 0;
        for (FoodInfo foodDiaryInfo : snackFoods){
            totlaCal += foodDiaryInfo.getCalories();
            ViewListItem item = convertFoodDiaryToListItem(foodDiaryInfo);
            listData.add(item);
        }
        head2.setContent(String.format("%.0f %s", totlaCal, getString(R.string.ui_exerciseadd_calories)));

        // A fresh adapter is created on each refresh, and the long-click listener is rebound so
        // that presses act on the current rows.
        FoodDiaryAdapter adapter = new FoodDiaryAdapter(listTag, listData);
        this.adapter = adapter;
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(adapter);
    }

    public void goToFoodAddPage(FoodInfo.Mealtime mealtime, Date date) {
        Intent intent = new Intent(this, FoodAddActivity.class);
        // Uses FoodAddActivity's key constants, so the extras match what that screen reads in
        // onCreate.
        intent.putExtra(FoodAddActivity.KEY_MEALTIME, mealtime);
        intent.putExtra(FoodAddActivity.KEY_DATE, date);
        startActivity(intent);
    }

    public void showDeleteSugguestDialog() {
        // The confirm callback carries no id. The record to delete is the one previously reported
        // to the presenter through handleListCellLongClick.
        OurUtilities.showAlertDialogue(this, R.string.common_delete_sugguest_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.handleDeleteListCell();
            }
        }, null);
    }

    /**
     * Same row logic as the exercise diary adapter, except that no header hides its end button.
     */
    private class FoodDiaryAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener{

        private List<String> listTag;
        private List<ViewListItem> dataList;

        public FoodDiaryAdapter(List<String> listTag, List<ViewListItem> dataList) {
            this.listTag = listTag;
            this.dataList = dataList;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewListItem itemData = (ViewListItem) getItem(position);
            // A new view is inflated for each row and convertView is never reused.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rootView;
            // List.contains compares case-sensitively, so only exact tag matches are drawn as
            // headers.
            if (listTag.contains(itemData.getTag())) {
                rootView = inflater.inflate(R.layout.diary_list_header, null);

                TextView titleText = (TextView) rootView.findViewById(R.id.diaryHeaderTitleText);
                titleText.setText(itemData.getTitle());

                TextView contentText = (TextView) rootView.findViewById(R.id.diaryHeaderContentText);
                contentText.setText(itemData.getContent());
            } else {
                rootView = inflater.inflate(R.layout.diary_list_cell, null);

                TextView titleText = (TextView) rootView.findViewById(R.id.diaryItemTitleText);
                titleText.setText(itemData.getTitle());

                TextView contentText = (TextView) rootView.findViewById(R.id.diaryItemContentText);
                contentText.setText(itemData.getContent());

                TextView hintText = (TextView) rootView.findViewById(R.id.diaryItemHintText);
                hintText.setText(itemData.getHint());
            }
            return rootView;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ViewListItem itemData = (ViewListItem) getItem(position);
            String tag = itemData.getTag();
            // Headers ignore long presses. Food rows report their record id, not the position.
            // Returning true consumes the event, so no item click follows.
            if (!listTag.contains(tag)){
                int recordId = itemData.getId();
                presenter.handleListCellLongClick(recordId);
            }
            return true;
        }
    }

    /**
     * Carries the record id into the row for long-press deletion, and formats the calories rounded
     * to a whole number with the kcal unit, so 95.5 becomes "96" plus the unit.
     */
    private ViewListItem convertFoodDiaryToListItem(FoodInfo diaryinfo){
        ViewListItem item = new ViewListItem(diaryinfo.getId(), diaryinfo.getName(), diaryinfo.getUnit(), String.format("%.0f %s", diaryinfo.getCalories(), getString(R.string.common_unit_kcal)), diaryinfo.getDate());
        return item;
    }

}
