/*
 * Wraps a screen's layout in the shared title-bar layout and then adjusts that bar's title, bottom
 * line and left button. The wrappers inflate title_bar_utility, replace its ViewStub with the
 * given content layout, and only then set the title. As a result, the nav views exist only on
 * screens built through these wrappers. The title and left-button helpers quietly skip layouts
 * without those views. Dialog-themed screens use their own layout with a separate dialogPanelTitle
 * view.
 */
package com.bribeto.healthscale.utilities;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeto.healthscale.R;

public class TitleBarUtil {

	
	public static void setContentViewAndTitleBar(Activity activity, int resourceId, String title) {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout_ attributes are ignored until
		// setContentView attaches it.
		LinearLayout baseLinearLayout = (LinearLayout)inflater.inflate(R.layout.title_bar_utility, null);
		ViewStub contentViewStub = (ViewStub)baseLinearLayout.findViewById(R.id.baseContentViewStub);
		contentViewStub.setLayoutResource(resourceId);
		// inflate replaces the stub with the content layout at the stub's position; a ViewStub can
		// be inflated only once.
		contentViewStub.inflate();
		
		activity.setContentView(baseLinearLayout);
		setTitleBarTitle(baseLinearLayout, title);
	}
	
	/**
	 * Builds the view the same way as the Activity version but returns the root for onCreateView
	 * instead of attaching it. The fragment must already be attached, since getActivity supplies
	 * the inflater.
	 */
	public static View fragmentSetContentViewAndTitle(Fragment fragment, int resourceId, String title) {
		LayoutInflater inflater = (LayoutInflater)fragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		LinearLayout baseLinearLayout = (LinearLayout)inflater.inflate(R.layout.title_bar_utility, null);
		ViewStub contentViewStub = (ViewStub)baseLinearLayout.findViewById(R.id.baseContentViewStub);
		contentViewStub.setLayoutResource(resourceId);
		contentViewStub.inflate();
		setTitleBarTitle(baseLinearLayout, title);
		
		return baseLinearLayout;
	}
	
	/**
	 * Sets the layout directly without the wrapper, and writes the title only if that layout
	 * contains dialogPanelTitle.
	 */
	public static void setContentViewAndTitleBarDialogTheme(Activity activity, int resourceId, String title) {
		activity.setContentView(resourceId);
		TextView titleText = (TextView) activity.findViewById(R.id.dialogPanelTitle);
		if (titleText != null) {
			titleText.setText(title);
		}
		
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the line's space, so views below do not shift when it is
	 * hidden.
	 */
	public static void setTitleBarBottomLineVisible(Activity activity, boolean isShow) {
		ImageView bottomLine = (ImageView) activity.findViewById(R.id.navBottomLine);
		if (isShow) {
			bottomLine.setVisibility(View.VISIBLE);
		} else {
			bottomLine.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void setTitleBarTitle(View parentView, String title) {
		TextView titleTextView = (TextView) parentView.findViewById(R.id.navTitle);
		
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}
	
	public static void setTitleBarTitle(Activity activity, String title) {
		TextView titleTextView = (TextView) activity.findViewById(R.id.navTitle);
		
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}
	
	/**
	 * The default left button goes back through the activity's onBackPressed. Nothing happens if
	 * the layout lacks navLeftButton.
	 */
	public static void setTitleBarLeftButton(Activity activity) {
		Button leftButton = (Button) activity.findViewById(R.id.navLeftButton);
		
		if (leftButton != null) {
			TitleLeftButtonOnClickListener listener = new TitleLeftButtonOnClickListener(activity);
			setTitleBarLeftButton(activity, listener);
		}
	}
	
	public static void setTitleBarLeftButton(Activity activity, View.OnClickListener listener) {
		Button backButton = (Button) activity.findViewById(R.id.navLeftButton);
		
		if (backButton != null) {
			backButton.setOnClickListener(listener);
			backButton.setVisibility(View.VISIBLE);
		}
	}
	
}
