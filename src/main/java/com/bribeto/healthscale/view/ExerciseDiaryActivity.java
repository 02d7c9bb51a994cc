/*
 * Shows one day's exercise diary as a list whose first two rows are a BMR header and an exercise
 * header, followed by the exercise records. The activity only displays things and forwards events.
 * It builds an ExerciseDiaryPresenter from the "select date" intent extra, and the presenter then
 * drives the screen through initUI, refreshTotalCal, refreshHintCal, refreshList,
 * goToAddExercisePage and showDeleteSugguestDialog. A tap on the exercise header asks the
 * presenter to add an exercise. A long press on a record row sends that record's id to the
 * presenter, and confirming the delete dialog calls handleDeleteListCell.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ViewListItem;
import com.bribeto.healthscale.presenter.ExerciseDiaryPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExerciseDiaryActivity extends ListActivity {

    /**
     * Replaced on every refreshList call and null until the first one, so onListItemClick relies
     * on the presenter having filled the list already.
     */
    private ExerciseDiaryAdapter adapter;
    private ExerciseDiaryPresenter presenter;

    /**
     * Rows carrying one of these tags are headers. A row whose tag is not in the adapter's listTag
     * is treated as a record.
     */
    private final String TAG_BMR = "bmr";
    private final String TAG_EXERCISE = "exercise";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read under the key "select date" and handed to the presenter unchanged, even if the
        // extra is absent and the value is null.
        Date selectDate = (Date) getIntent().getSerializableExtra("select date");
        presenter = new ExerciseDiaryPresenter(this, selectDate);
        presenter.handleViewCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after ExerciseAddActivity closes, so
        // the presenter gets a chance to reload the diary.
        presenter.handleViewWillAppear();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ViewListItem itemData = (ViewListItem) adapter.getItem(position);
        String tag = itemData.getTag();
        // Only header rows react to a plain tap, and of those only the exercise header does
        // anything; the BMR header is inert. Record rows are handled by the long-click listener
        // instead.
        if (adapter.listTag.contains(tag)) {
            if (itemData.getTag().equalsIgnoreCase(TAG_EXERCISE)) {
                presenter.handleButtonAddExercise();
            }
        }
    }

    public void initUI() {
        OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        // The theme is applied before the content view is set, so the layout inflates with the
        // themed attributes.
        TitleBarUtil.setContentViewAndTitleBar(this, R.layout.exercise_dairy_activity, getString(R.string.ui_exercisediary_title));
        TitleBarUtil.setTitleBarLeftButton(this);
        TitleBarUtil.setTitleBarBottomLineVisible(this, true);
        pageUiInitInTheme();
    }

    public void pageUiInitInTheme() {
        //do nothing
    }

    public void refreshTotalCal(float totalCalories) {
        TextView textView = (TextView) findViewById(R.id.exerciseDairyTotalCalories);
        // "%.0f" rounds to a whole number, so 352.6 is shown as "353".
        textView.setText(String.format("%.0f", totalCalories));
    }

    public void refreshHintCal(float leftCal) {
        TextView textView = (TextView) findViewById(R.id.exerciseDiaryHintCalLabel);
        textView.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.text_hint_1, this));
        // Always uses the hint colour and the goal text. A negative leftCal is printed with its
        // minus sign, for example -40.2 becomes "-40 " followed by the goal string.
        textView.setText(String.format("%.0f %s", leftCal, getString(R.string.exercisediary_calories_goal)));
    }

    /**
     * Row order is fixed: position 0 is the BMR header, position 1 is the exercise header, and the
     * records follow in the order given.
     */
    public void refreshList(float bmrCalories, float exerciseCalories, List<ViewListItem> exerciseListData) {
        List<String> listTag = new ArrayList<>();
        List<ViewListItem> dataList = new ArrayList<>();

        listTag.add(TAG_BMR);
        ViewListItem bmrItemData = new ViewListItem();
        bmrItemData.setTag(TAG_BMR);
        bmrItemData.setTitle(getString(R.string.exercisediary_bmr));
        bmrItemData.setContent(String.format("%.0f %s", bmrCalories, getString(R.string.ui_exerciseadd_calories)));
        dataList.add(bmrItemData);

        listTag.add(TAG_EXERCISE);
        ViewListItem exerciseItemData = new ViewListItem();
        exerciseItemData.setTag(TAG_EXERCISE);
        exerciseItemData.setTitle(getString(R.string.exercisediary_exercise));
        exerciseItemData.setContent(String.format("%.0f %s", exerciseCalories, getString(R.string.common_unit_kcal)));
        dataList.add(exerciseItemData);

        // Records go after the headers. A record whose tag equals "bmr" or "exercise"
        // (case-sensitive, through List.contains) would be drawn and handled as a header.
        dataList.addAll(exerciseListData);

        // A fresh adapter is built on each refresh, and the long-click listener is rebound to it
        // so that long presses read the current rows.
        ExerciseDiaryAdapter adapter = new ExerciseDiaryAdapter(listTag, dataList);
        this.adapter = adapter;
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(adapter);
    }

    public void goToAddExercisePage(Date date) {
        // The date is passed under the key "date" for the add screen.
        Intent intent = new Intent(this, ExerciseAddActivity.class);
        intent.putExtra("date", date);
        startActivity(intent);
    }

    public void showDeleteSugguestDialog() {
        // No record id travels with the dialog. The only id the presenter receives is the one from
        // the earlier handleListCellLongClick call. The negative button has no listener and only
        // dismisses.
        OurUtilities.showAlertDialogue(this, R.string.common_delete_sugguest_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.handleDeleteListCell();
            }
        }, null);
    }

    /**
     * Chooses between two row layouts by whether a row's tag is in listTag, and also serves as the
     * list's long-click listener.
     */
    public class ExerciseDiaryAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {

        private List<String> listTag;
        private List<ViewListItem> dataList;

        public ExerciseDiaryAdapter(List<String> listTag, List<ViewListItem> dataList) {
            this.listTag = listTag;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return this.dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id. Record ids are read from the row data instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewListItem itemData = (ViewListItem)getItem(position);
            // A new view is inflated on every call and convertView is never reused.
            LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rootView;
            if (listTag.contains(itemData.getTag())) {
                rootView = inflater.inflate(R.layout.diary_list_header, null);

                TextView titleText = (TextView)rootView.findViewById(R.id.diaryHeaderTitleText);
                titleText.setText(itemData.getTitle());

                TextView contentText = (TextView)rootView.findViewById(R.id.diaryHeaderContentText);
                contentText.setText(itemData.getContent());

                final ImageView endButton = (ImageView)rootView.findViewById(R.id.diaryHeaderEndButton);
                // INVISIBLE keeps the button's space, so the BMR header keeps the same layout
                // width as the exercise header.
                if (itemData.getTag().equalsIgnoreCase(TAG_BMR)) {
                    endButton.setVisibility(View.INVISIBLE);
                }
            } else {
                rootView = inflater.inflate(R.layout.diary_list_cell, null);

                TextView titleText = (TextView)rootView.findViewById(R.id.diaryItemTitleText);
                titleText.setText(itemData.getTitle());

                TextView contentText = (TextView)rootView.findViewById(R.id.diaryItemContentText);
                contentText.setText(itemData.getContent());

                TextView hintText = (TextView)rootView.findViewById(R.id.diaryItemHintText);
                hintText.setText(itemData.getHint());
            }
            return rootView;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ViewListItem itemData = (ViewListItem) getItem(position);
            String tag = itemData.getTag();
            // Long presses on headers are ignored. For a record, the stored record id is sent, not
            // the list position. Returning true consumes the event even for headers, so no item
            // click follows.
            if (!listTag.contains(tag)){
                int recordId = itemData.getId();
                presenter.handleListCellLongClick(recordId);
            }
            return true;
        }
    }
}
