/*
 * Builds a health-check result screen for one scale record: a date line, four swipeable cards in a
 * ViewPager, and a row of page dots under them. The presenter is created lazily from the Intent
 * extras, and each card fragment gets the same instance through getPresenter(). Data flows from
 * the presenter back into the activity's initPartXxx methods, which hand it to the matching card
 * fragment. Card fields are filled either by the lazy getCardXxx getters or by onAttachFragment
 * when the system re-creates fragments, so both paths end with the fields pointing at the
 * fragments the pager shows.
 */
package com.bribeto.healthscale.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.presenter.HealthPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体检结果
 */
public class HealthActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Built once per activity instance by getPresenter(). Every card reaches this same object
     * through getActivity().
     */
    private HealthPresenter presenter;

    private HealthCardBmi cardBmi;
    private HealthCardFat cardFat;
    private HealthCardWeightControl cardControl;
    private HealthCardTips cardTips;


    /**
     * Builds the presenter the first time it is asked for, from the "Scale Record" serializable
     * extra and the "Change Value" float extra. Later calls return the same instance, so the
     * activity and all cards share it.
     */
    public HealthPresenter getPresenter(){
        if (presenter == null){
            ScaleRecord record = (ScaleRecord) getIntent().getSerializableExtra("Scale Record");
            float weightChangeValue = getIntent().getExtras().getFloat("Change Value");
            presenter = new HealthPresenter(this, record, weightChangeValue);
        }
        return presenter;
    }

    // onCreate, onClick ----------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenter() runs here for the first time, so the presenter exists before any card
        // fragment can ask the activity for it.
        getPresenter().handleViewCreate();
    }

    // Cards that the system re-creates on a rotation or a restore are the ones the pager shows,
    // so the card fields point at them.
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof HealthCardBmi) cardBmi = (HealthCardBmi) fragment;
        if (fragment instanceof HealthCardFat) cardFat = (HealthCardFat) fragment;
        if (fragment instanceof HealthCardWeightControl) cardControl = (HealthCardWeightControl) fragment;
        if (fragment instanceof HealthCardTips) cardTips = (HealthCardTips) fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled. It reports RESULT_OK to the caller and then
        // closes the screen through the normal back path.
        int id = v.getId();
        switch (id) {
            case R.id.navLeftButton:
                setResult(RESULT_OK);
                this.onBackPressed();
                break;
        }
    }

    // Set Up UI ----------
    public void initUI(Date recordDate) {

        // 0. Change theme if user picked a theme
        OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);

        // 1. Title Bar
        TitleBarUtil.setContentViewAndTitleBar(this, R.layout.health_activity, getString(R.string.ui_health_measure));

        // Passing this activity as the listener sends the left button's clicks to onClick above.
        TitleBarUtil.setTitleBarLeftButton(this, this);
        TitleBarUtil.setTitleBarBottomLineVisible(this, true);

        // 2. Date
        TextView dateView = (TextView) findViewById(R.id.healthDate);
        // Shows only the day of the record, for example "2020/03/07", with no time part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String dateString = formatter.format(recordDate);
        dateView.setText(dateString);

        // 3. Add Cards fragment to viewpager
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Each getter returns the card already stored in its field when there is one, so a
        // restored card set by onAttachFragment goes into the list instead of a new one. The list
        // order here is the page order and the dot order.
        fragments.add(getCardBmi());
        fragments.add(getCardFat());
        fragments.add(getCardControl());
        fragments.add(getCardTips());

        // 3.1 add Dot Line.
        LinearLayout dotLinear = (LinearLayout)findViewById(R.id.healthDotLine);
        List<ImageView> imageViews = new ArrayList<ImageView>();

        for (int i = 0; i < fragments.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.health_page_indicator);

            // The first dot starts in the themed "on" look, matching the pager's initial page 0.
            // The other dots keep the plain indicator drawable.
            if (i == 0) {
                imageView.setBackgroundResource(OurThemeManager.shareInstance().themeImageResWithName(R.attr.health_indicator_dot_on, this));
            }

            // Converts 10 dp to pixels for the current screen, for example 20 px at a density of
            // 2.0, so the dots keep the same physical size on every device.
            int iPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(iPx, iPx));
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(iPx, iPx);
            // setMargins takes raw pixels, so this left gap of 10 is not scaled by density the way
            // the dot size is.
            margin.setMargins(10, 0, 0, 0);
            dotLinear.addView(imageView, margin);

            imageViews.add(imageView);
        }

        // 3.2 add Cards into ViewPager
        HealthViewPagerAdapter pagerAdapter = new HealthViewPagerAdapter(getSupportFragmentManager(), fragments);
        ViewPager viewPager = (ViewPager) findViewById(R.id.healthViewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new HealthViewPagercChangeListener(imageViews));


        // The method is empty in this class, so this call changes nothing on this screen.
        pageUiInitInTheme();
    }

    public void pageUiInitInTheme() {

    }

    // Init different part of card.------------------------------
    // Init Card_Bmi
    public void initPartBmi(float bmiNum, ScaleRecord.BmiLevel bmiLevel, String bmiDescribe, float weightValue, String unitString, float weightChangeValue, String heightString, String weightRangeString) {
        // The card must have inflated its view before this call, because initCardBmi draws
        // straight into that view.
        cardBmi.initCardBmi(bmiNum, bmiLevel, bmiDescribe, weightValue, unitString, weightChangeValue, heightString, weightRangeString);
    }

    // Init Card_Fat
    public void initPartFat(float fatNum, ScaleRecord.BodyFatLevel fatLevel, float[] fatSeparateNums) {
        cardFat.initCardFat(fatNum, fatLevel, fatSeparateNums);
    }


    // Init Card_Control
    public void initPartControl(float weightChangeValue, String weightUnitString, float intakeCalories) {
        cardControl.initCardControl(weightChangeValue, weightUnitString, intakeCalories);
    }

    /**
     * Opens the weight-control screen and passes the weight under the key "weight". The parameter
     * name says the value is in kilograms.
     */
    public void goToWeightControl(float weightKg) {
        Intent intent = new Intent(this, WeightControlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putFloat("weight", weightKg);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Init Card_Tips
    public void initPartTips(ScaleRecord.BmiLevel bmiLevel) {
        cardTips.initCardTips(bmiLevel);
    }

    // getCardXxx
    public HealthCardBmi getCardBmi() {
        // Creates the card lazily with the shared presenter. A card set earlier by
        // onAttachFragment is returned unchanged.
        if (cardBmi == null) {
            cardBmi = new HealthCardBmi(getPresenter());
        }
        return cardBmi;
    }

    public HealthCardFat getCardFat() {
        if (cardFat == null) {
            cardFat = new HealthCardFat(getPresenter());
        }
        return cardFat;
    }

    public HealthCardWeightControl getCardControl() {
        if (cardControl == null) {
            cardControl = new HealthCardWeightControl(getPresenter());
        }
        return cardControl;
    }

    public HealthCardTips getCardTips() {
        if (cardTips == null) {
            cardTips = new HealthCardTips(getPresenter());
        }
        return cardTips;
    }


    // HealthViewPagerAdapter for HealthActivity to Init viewPager with cards.
    private class HealthViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        /**
         * Leaves fragmentList null when used on its own. Only the two-argument constructor gives
         * getItem and getCount a list.
         */
        public HealthViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public HealthViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            this(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment yet
            // for the position. Restored cards are reused without passing through here.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    // HealthViewPagercChangeListener
    private class HealthViewPagercChangeListener implements ViewPager.OnPageChangeListener {
        private List<ImageView> imageList;

        public HealthViewPagercChangeListener(List<ImageView> imageList) {
            this.imageList = imageList;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Lights the dot at the selected index with the themed "on" resource and resets all
            // the others. Selecting page 2 of 4, for example, lights dot 2 and resets dots 0, 1
            // and 3.
            for (int i = 0; i < imageList.size(); i++) {
                ImageView imageView = imageList.get(i);

                if (i == position) {
                    imageView.setBackgroundResource(OurThemeManager.shareInstance().themeImageResWithName(R.attr.health_indicator_dot_on, HealthActivity.this));
                }else {
                    imageView.setBackgroundResource(R.drawable.health_page_indicator);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
