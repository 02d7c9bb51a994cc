/*
 * Shows a weight trend line chart (achartengine) whose content is pushed in by a TrendPresenter.
 * The fragment creates the presenter in onCreate, asks it to build the UI in onCreateView, and
 * asks it to refresh on every resume. The presenter then calls back into the public refresh and
 * show methods. Button clicks and horizontal swipes on the chart are forwarded to the presenter.
 * One dataset and one renderer, created in initUI, are mutated in place by updateChartViewByData
 * and changeRendererToMode and then repainted, so initUI must run before any refresh method that
 * dereferences them.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ChartLineDot;
import com.bribeto.healthscale.presenter.TrendPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TrendPageFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Display modes shared with the presenter; refreshShowDateRange and changeRendererToMode
	 * switch on them, while showInModeButtonClick compares against the same values as the literals
	 * 2, 3 and 4.
	 */
	public static final int CHART_MODE_DAY=1;
	public static final int CHART_MODE_WEEK=2;
	public static final int CHART_MODE_MONTH=3;
	public static final int CHART_MODE_YEAR=4;
	
	/**
	 * Root view for every findViewById lookup; first set by inflation in onCreateView, then
	 * replaced by the view that initUI gets from TitleBarUtil.
	 */
	private View fragmentView;
	private TrendPresenter presenter;

	private XYMultipleSeriesDataset lineChartDataset;
	private XYMultipleSeriesRenderer lineChartRenderer;
	
	private GraphicalView lineChartView;
	/**
	 * X coordinates of the last ACTION_DOWN and ACTION_UP on the chart, compared in onTouch to
	 * detect a horizontal swipe.
	 */
	private float touchX1=0;
	private float touchX2=0;
	
	/**
	 * Captured in onCreate and used as the Context when the chart view is built in initUI.
	 */
	private Activity parentActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.parentActivity=this.getActivity();
	    // Created here rather than in onCreateView so it already exists when onCreateView calls
	    // handleViewUiCreate.
	    this.presenter=new TrendPresenter(this);
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		fragmentView=inflater.inflate(R.layout.trend_page, container, false);
		this.presenter.handleViewUiCreate();
		return fragmentView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Runs on every resume, not just the first, so the presenter can reload data each time the
	    // page becomes visible.
	    this.presenter.handleViewWillAppear();   
	}	
	

	//所有点击事件
	@Override
	public void onClick(View v) {
		
		int whichId=v.getId();

		// Each button id maps to exactly one presenter handler; clicks from any other view fall
		// through to default and are ignored.
		switch (whichId) {
		case R.id.chartShowInDayButton:
			this.presenter.handleButtonShowInDay();
			break;
		case R.id.chartShowInWeekButton:
			this.presenter.handleButtonShowInWeek();				
			break;
		case R.id.chartShowInMonthButton:
			this.presenter.handleButtonShowInMonth();	
			break;
		case R.id.chartShowInYearButton:
			this.presenter.handleButtonShowInYear();
			break;
		case R.id.chartShowPrevious:
			this.presenter.handleButtonShowPrevious();
			break;
		case R.id.chartShowLast:
			this.presenter.handleButtonShowLast();
			break;
		default:
			break;
		}		
		
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only the start X is kept; the Y readings in both branches are not used for swipe
		// detection.
		if(event.getAction()==MotionEvent.ACTION_DOWN){			
			touchX1=event.getX();
			float touchY1=event.getY();
		}
		
		if(event.getAction()==MotionEvent.ACTION_UP){
			touchX2=event.getX();
			float touchY2=event.getY();
			
			// A swipe must move more than 50 pixels horizontally. For example, down at x=300 and
			// up at x=200 gives 100, which counts as a left slide, while a 40-pixel move triggers
			// neither handler.
			if(touchX1-touchX2>50){
				this.presenter.handleViewSlideLeft();
			}else if(touchX2-touchX1>50){
				this.presenter.handleViewSlideRight();
			}
		}
		// Returning false leaves the event unconsumed, so the chart view's own touch handling (pan
		// and zoom) still receives it.
		return false;
	}

	//图表展现相关
	public void chartViewRefreshFrame(){
		
		
	}
	
	

	public void refreshChartViewAxis(int showOptionIndex){
		
		// Mutates the shared renderer's X axis for the mode; the repaint is what makes the change
		// visible.
		this.changeRendererToMode(lineChartRenderer, showOptionIndex);
		
		lineChartView.repaint();
		
	}
	

	public void refreshShowDateRange(int showOptionIndex,Date beginDate,Date endDate){
		
		// With either date missing the label keeps its previous text.
		if(beginDate==null||endDate==null)
			return;
		
		// Day, week and month use the localized pattern from resources, while year always uses the
		// fixed pattern "yyyy".
		String datePattern=getResources().getString(R.string.trend_title_date_format);
		String rangeString="";
		switch (showOptionIndex) {
		case CHART_MODE_DAY:{
			SimpleDateFormat formatter=new SimpleDateFormat(datePattern);
			rangeString=formatter.format(beginDate);	
			break;
		}
		case CHART_MODE_WEEK:
		case CHART_MODE_MONTH:{
			SimpleDateFormat formatter=new SimpleDateFormat(datePattern);
			
			String startDateString=formatter.format(beginDate);
			String endDateString=formatter.format(endDate);
			
			// Week and month both show the range as "begin - end"; day and year show only the
			// begin date.
			rangeString=startDateString+" - "+endDateString;
			break;
		}
		case CHART_MODE_YEAR:{
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy");
			rangeString=formatter.format(beginDate);
			break;
		}			
		// An unrecognized mode leaves rangeString empty, so the label is cleared.
		default:
			break;
		}
	
		TextView showDateRangeText=(TextView) fragmentView.findViewById(R.id.chartShowDateRange);
		
		showDateRangeText.setText(rangeString);		
		
	}


	public void refreshChartViewLines(List<ChartLineDot> actualDotsList
			,List<ChartLineDot> minLineDotsList
			,List<ChartLineDot> maxLineDotsList
			,List<ChartLineDot> targetLineDotsList
			,double maxValueInPool
			,double minValueInPool){
	
		// Rebuilds all series and Y limits in the shared dataset and renderer, which the chart
		// view already references.
		updateChartViewByData(actualDotsList, minLineDotsList, maxLineDotsList, targetLineDotsList , maxValueInPool,minValueInPool);

		lineChartView.repaint();
	}


	public void refreshChartWeightChangeText(float changeWeightValue,String rawDataTypeString){
		
		TextView changeTextView=(TextView) fragmentView.findViewById(R.id.chartShowWeightChange);
		
		// The sign is chosen separately and the magnitude formatted with abs to one decimal. For
		// example, -2.34 with "kg" gives "-2.3 kg", and 0 gives "+0.0 kg".
		String changeText=String.format("%s%.1f %s",(changeWeightValue>=0?"+":"-"),Math.abs(changeWeightValue),rawDataTypeString);
		
		changeTextView.setText(changeText);		
						
	}


	public void refreshChartWeightMaxAndMinText(float valueMax,
			float valueMin,String rawDataType) {
		
		TextView topText=(TextView)fragmentView.findViewById(R.id.chartShowWeightMax);
		TextView bottomText=(TextView)fragmentView.findViewById(R.id.chartShowWeightMin);
		
		// Both values are rounded to one decimal and suffixed with the same unit string.
		topText.setText(String.format("%.1f %s", valueMax,rawDataType));
		bottomText.setText(String.format("%.1f %s", valueMin,rawDataType));		
	}	
	

	public void refreshPageWeightUnit(String unitString){
		
		// Does nothing until initUI has created the renderer. The chart's own Y title is blanked,
		// and the unit is shown in a separate TextView instead.
		if(lineChartRenderer!=null){			
			lineChartRenderer.setYTitle("");					
			
			TextView yAxisUnitLabelTextView=(TextView)fragmentView.findViewById(R.id.trendYAxisUnitLabel);
			yAxisUnitLabelTextView.setText(unitString);
		}
	}
	
	public void showInModeButtonClick(int showOptionModeIndex){
		Button modeButton=null;
		
		// Selects the matching mode button and performs a click on it, so a programmatic mode
		// change goes through onClick and the presenter exactly like a user tap.
		if(showOptionModeIndex==2){
			modeButton=(Button)fragmentView.findViewById(R.id.chartShowInWeekButton);
		}
		else if(showOptionModeIndex==3){
			modeButton=(Button)fragmentView.findViewById(R.id.chartShowInMonthButton);
		}
		else if(showOptionModeIndex==4){
			modeButton=(Button)fragmentView.findViewById(R.id.chartShowInYearButton);
		}
		
		modeButton.performClick();
	}
	
	
	public void showDesireWeightRow(boolean isShow){
		
	}
	

	public void initUI() {

		// From here on fragmentView is the view returned by TitleBarUtil, and every lookup below
		// uses it.
		fragmentView=TitleBarUtil.fragmentSetContentViewAndTitle(this, R.layout.trend_page, getString(R.string.ui_trend_title));

		Button leftDateButton=(Button)fragmentView.findViewById(R.id.chartShowInDayButton);
		leftDateButton.setOnClickListener(this);
		// The day button is wired to the listener but hidden, so users cannot tap it.
		leftDateButton.setVisibility(View.GONE);
		Button rightDateButton=(Button)fragmentView.findViewById(R.id.chartShowInWeekButton);
		rightDateButton.setOnClickListener(this);
		Button monthDateButton=(Button)fragmentView.findViewById(R.id.chartShowInMonthButton);
		monthDateButton.setOnClickListener(this);
		Button yearDateButton=(Button)fragmentView.findViewById(R.id.chartShowInYearButton);
		yearDateButton.setOnClickListener(this);
		
		ImageButton previousButton=(ImageButton)fragmentView.findViewById(R.id.chartShowPrevious);
		previousButton.setOnClickListener(this);
		ImageButton lastButton=(ImageButton)fragmentView.findViewById(R.id.chartShowLast);
		lastButton.setOnClickListener(this);	
		
		//初始化chartView
		lineChartDataset=initDataset();
		lineChartRenderer = initRenderer();	
		
		// The view holds references to the field dataset and renderer, so later in-place updates
		// followed by repaint() show new data without rebuilding the view.
		lineChartView = ChartFactory
				.getLineChartView(parentActivity, lineChartDataset, lineChartRenderer);			
		// Lets onTouch see chart touches for swipe detection.
		lineChartView.setOnTouchListener(this);
		
		
		LinearLayout linearLayout = (LinearLayout) fragmentView.findViewById(R.id.chartView);	
		linearLayout.addView(lineChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		this.pageUiInitInTheme();
		
	}
	
	/**
	 * Applies the theme's normal text color to the axes, the X labels and the Y labels of scale 0,
	 * which is the only scale the series use.
	 */
	public void pageUiInitInTheme(){
		lineChartRenderer.setAxesColor(OurThemeManager.shareInstance()
				.themeColorWithName(R.attr.text_normal_1,getActivity()));
		lineChartRenderer.setXLabelsColor(OurThemeManager.shareInstance()
				.themeColorWithName(R.attr.text_normal_1,getActivity()));
		
		
		lineChartRenderer.setYLabelsColor(0, OurThemeManager.shareInstance()
        		.themeColorWithName(R.attr.text_normal_1,getActivity()));
	}
	
	//初始化设置
	/**
	 * Builds an empty XY multiple series dataset.
	 * @return the XY multiple series dataset
	 */
	private XYMultipleSeriesDataset initDataset() {	
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		return dataset;
	}
	/**
	 * Builds the base renderer; updateChartViewByData and changeRendererToMode later overwrite its
	 * axis ranges and pan and zoom limits.
	 */
	private XYMultipleSeriesRenderer initRenderer() {  
	    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		Resources resource=getResources();
	  
	  	renderer.setAxisTitleTextSize(16);
	  	renderer.setChartTitleTextSize(20);
	  	renderer.setPointSize(5f);
	  	renderer.setShowLegend(false);
	  
	  	renderer.setApplyBackgroundColor(true);
	  	// Alpha 0 makes the applied background fully transparent.
	  	renderer.setBackgroundColor(Color.argb(0, 0, 0, 0));
	  	// Limit arrays are {xMin, xMax, yMin, yMax}. The initial X span of 0–6 matches week mode;
	  	// the Y part is replaced once data arrives.
	  	renderer.setPanLimits(new double[] { 0, 6, 0, 200 });
	  	renderer.setZoomLimits(new double[] { 0, 6, 0, 200 });
	  	
		renderer.setChartTitle("");
	  	renderer.setAxesColor(OurThemeManager.shareInstance()
				.themeColorWithName(R.attr.text_normal_1,getActivity()));
	  	renderer.setXLabelsColor(OurThemeManager.shareInstance()
				.themeColorWithName(R.attr.text_normal_1,getActivity()));
	  		  	
	  	renderer.setYLabelsColor(0, OurThemeManager.shareInstance()
        		.themeColorWithName(R.attr.text_normal_1,getActivity()));
	  	
	  	
	  	renderer.setLabelsTextSize(resource.getDimension(R.dimen.trend_lables_text_size));
		
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabels(7);
		renderer.setYLabels(10);
		
		// achartengine margin order is top, left, bottom, right; the wider left margin makes room
		// for the Y labels.
		renderer.setMargins(new int[] { 5, 50, 15, 20 });
		renderer.setMarginsColor(Color.argb(1, 0, 0, 0));
		
	  	return renderer;
	}

	/**
	 * Rebuilds the chart dataset and series renderers from the given lines and
	 * fits the Y axis, pan and zoom limits to the given value range.
	 */
	private void updateChartViewByData(List<ChartLineDot> actualDotsList
			,List<ChartLineDot> minLineDotsList
			,List<ChartLineDot> maxLineDotsList
			,List<ChartLineDot> targetLineDotsList
			,double maxValueInPool
			,double minValueInPool) {
		
		// These are aliases of the fields, not copies, so everything below changes the chart the
		// view is already drawing.
		XYMultipleSeriesDataset newDataset=lineChartDataset;		
		XYMultipleSeriesRenderer newRenderer=lineChartRenderer;
	
        // Both are cleared together so that series i always pairs with series renderer i. Four
        // series are then added in a fixed order: actual, max, min and target.
        newDataset.clear();
        newRenderer.removeAllRenderers();
        
        addXYSeries(newDataset, this.getString(R.string.ui_trend_real_weight), actualDotsList, newRenderer
        		, BasicStroke.SOLID, OurThemeManager.shareInstance()
                .themeColorWithName(R.attr.highlight_red,getActivity()), 2 ,PointStyle.CIRCLE);
        // The max and min lines share the same title, color and dotted stroke, drawing the ideal
        // band as two matching lines; titles stay hidden because the legend is off.
        addXYSeries(newDataset, this.getString(R.string.ui_trend_ideal_weight), maxLineDotsList, newRenderer
        		, BasicStroke.DOTTED, OurThemeManager.shareInstance()
                .themeColorWithName(R.attr.highlight_green_1,getActivity()), 2 ,PointStyle.POINT);
        
        addXYSeries(newDataset, this.getString(R.string.ui_trend_ideal_weight), minLineDotsList, newRenderer
        		, BasicStroke.DOTTED, OurThemeManager.shareInstance()
                .themeColorWithName(R.attr.highlight_green_1,getActivity()), 2 ,PointStyle.POINT);
        
        addXYSeries(newDataset, this.getString(R.string.ui_trend_goal_weight), targetLineDotsList, newRenderer
        		, BasicStroke.SOLID, OurThemeManager.shareInstance()
                .themeColorWithName(R.attr.highlight_green_1,getActivity()), 2 , PointStyle.POINT);       
          
        // Clears custom Y text labels so the axis falls back to 10 numeric labels.
        newRenderer.clearYTextLabels();
		newRenderer.setYLabels(10);

        // Pads the data range by 20% below and above. For example, min 50 and max 80 give a Y axis
        // from 40 to 96.
        newRenderer.setYAxisMin(minValueInPool*0.8);
        newRenderer.setYAxisMax(maxValueInPool*1.2);
        
        // The X part of the pan and zoom limits is kept as the current mode set it; only the Y
        // part is tied to the new data range.
        double[] pans=newRenderer.getPanLimits();
        
        newRenderer.setPanLimits(new double[] {pans[0], pans[1], minValueInPool*0.8, maxValueInPool*1.2 });
        
        double[] zuooms=newRenderer.getZoomLimits();
        
        newRenderer.setZoomLimits(new double[] {zuooms[0], zuooms[1], minValueInPool*0.8, maxValueInPool*1.2 });
 		
	}

	/**
	 * Adds a new data series and a renderer. Builds a chart renderer style for a chart data 
	 * series.
	 * @param newDataset the chart dataset instance
	 * @param title the title of the series
	 * @param values the points from the series
	 * @param newRenderer the chart renderer instance
	 * @param style the stroke style of the series
	 * @param color the color of the series
	 * @param width the line width of the series
	 * @param type the point style of the series
	 */
	private void addXYSeries(XYMultipleSeriesDataset newDataset, String title,
			List<ChartLineDot>  values, XYMultipleSeriesRenderer newRenderer,
			BasicStroke style, int color,float width, PointStyle type) {
		
		// Every series goes on scale 0, so all four lines share one Y axis.
		XYSeries series = new XYSeries(title,0);
		
		List<ChartLineDot> lineDotsList=values;
		
		// An empty list yields a series with no points, but it is still added so the renderer
		// indexes stay aligned.
		for (int i = 0; i < lineDotsList.size(); i++) {  
			double x=lineDotsList.get(i).x;
			double y=lineDotsList.get(i).y;
			series.add(x, y);
		}
		newDataset.addSeries(series);
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setLineWidth(width);
		renderer.setColor(color);
	
		renderer.setPointStyle(type);
		renderer.setStroke(style);
		// Points are drawn filled in the series color.
		renderer.setFillPoints(true);
		newRenderer.addSeriesRenderer(renderer);
		
	}
	

	private void changeRendererToMode(XYMultipleSeriesRenderer newRender,int showOptionIndex){
		
		XYMultipleSeriesRenderer updateRenderer=newRender;				
		
		// Custom X text labels are dropped so the axis shows numeric labels. An unrecognized mode
		// changes nothing beyond this.
		updateRenderer.clearXTextLabels();
	
		// Each branch sets the X range, label count and X pan and zoom limits for its mode, and
		// copies the current Y pan and zoom limits that updateChartViewByData set.
		if(showOptionIndex==CHART_MODE_WEEK)
		{
			updateRenderer.setXTitle(getString(R.string.ui_trend_chart_weekday));
			updateRenderer.setXAxisMin(0);
			updateRenderer.setXAxisMax(6);
			updateRenderer.setXLabels(7);
			double[] pans=updateRenderer.getPanLimits();
	        updateRenderer.setPanLimits(new double[] {0, 6, pans[2], pans[3] });
	        
	        double[] zooms=updateRenderer.getZoomLimits();
	        updateRenderer.setZoomLimits(new double[] {0, 6, zooms[2], zooms[3]});
		} 
		else if(showOptionIndex==CHART_MODE_DAY)
		{

			// Day mode spans hours 0–24 with 12 labels, one about every two hours.
			updateRenderer.setXTitle(getString(R.string.ui_trend_chart_hour));
			updateRenderer.setXAxisMin(0);
			updateRenderer.setXAxisMax(24);
			updateRenderer.setXLabels(12);
			
	        
	        double[] pans=updateRenderer.getPanLimits();
	        
	        updateRenderer.setPanLimits(new double[] {0, 24, pans[2], pans[3] });
	        
	        double[] zooms=updateRenderer.getZoomLimits();
	        updateRenderer.setZoomLimits(new double[] {0, 24, zooms[2], zooms[3]});
		} 
		else if(showOptionIndex==CHART_MODE_MONTH){
			updateRenderer.setXTitle(getString(R.string.ui_trend_chart_day));
			// Month and year axes start at 1, while their pan and zoom limits start at 0, so
			// panning can reach slightly left of the first day or month.
			updateRenderer.setXAxisMin(1);
			updateRenderer.setXAxisMax(31);
			updateRenderer.setXLabels(15);
			
	        
	        double[] pans=updateRenderer.getPanLimits();
	        
	        updateRenderer.setPanLimits(new double[] {0, 31, pans[2], pans[3] });
	        
	        double[] zooms=updateRenderer.getZoomLimits();
	        updateRenderer.setZoomLimits(new double[] {0, 31, zooms[2], zooms[3]});
		}
		else if(showOptionIndex==CHART_MODE_YEAR){
			updateRenderer.setXTitle(getString(R.string.ui_trend_chart_month));
			updateRenderer.setXAxisMin(1);
			updateRenderer.setXAxisMax(12);
			updateRenderer.setXLabels(12);			
	        
	        double[] pans=updateRenderer.getPanLimits();
	        
	        updateRenderer.setPanLimits(new double[] {0, 12, pans[2], pans[3] });
	        
	        double[] zooms=updateRenderer.getZoomLimits();
	        updateRenderer.setZoomLimits(new double[] {0, 12, zooms[2], zooms[3]});
		}
	}



}
