package com.bribeto.healthscale.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.utilities.HealthScaleApp;

/**
 * Process-wide holder of the current theme name. It applies one of four styles to the application
 * context or to an activity, and resolves theme attributes to resources.
 */
public class OurThemeManager {

	private static OurThemeManager instance = null;
	private Context 			   context = null;
	private	String					themeName = THEME_DEFAULT_NAME;
	public static String          	THEME_DEFAULT_NAME = "default";
	public static String          	THEME_DEFAULT_CODE = "111111";
	public static String			THEME_BODIGI_NAME = "bodigi";
	public static String			THEME_BODIGI_CODE = "100001";
	public static String			THEME_COCOON_NAME = "cocoon";
	public static String			THEME_COCOON_CODE = "100102";
	public static String			THEME_CGFIT_NAME = "cgfit";
	public static String			THEME_CGFIT_CODE = "100203";
	
	public OurThemeManager() {
		context = HealthScaleApp.getInstance();
	}

	/**
	 * Created lazily on first call, with no locking. The saved theme name is read back from the
	 * user model only at creation. A name matching none of the four leaves the default theme's name.
	 */
	public static OurThemeManager shareInstance() {
		if (instance == null) {
			instance = new OurThemeManager();

			String themeName = AppShareData.shared().getUserModel()
					.getCurrentThemeName();

			// Each branch also writes the same name back to the user model through
			// changeToThemeByDefault.
			if (themeName.equals(OurThemeManager.THEME_BODIGI_NAME)) {
				instance
						.changeToThemeByDefault(OurThemeManager.THEME_BODIGI_NAME);
			} else if (themeName.equals(OurThemeManager.THEME_COCOON_NAME)) {
				instance
						.changeToThemeByDefault(OurThemeManager.THEME_COCOON_NAME);
			} else if (themeName.equals(OurThemeManager.THEME_CGFIT_NAME)) {
				instance
						.changeToThemeByDefault(OurThemeManager.THEME_CGFIT_NAME);
			} else if (themeName.equals(OurThemeManager.THEME_DEFAULT_NAME)) {
				instance
						.changeToThemeByDefault(OurThemeManager.THEME_DEFAULT_NAME);
			}
		}
		
		return instance;
	}

	// app于app.onCreate里设置当前主题
	public void appSetThemeInOnCreate() {
		String name = this.themeName;
		Context context = this.context;

		// A name matching no theme makes no setTheme call, so the context keeps its current style.
		if (name.equals(THEME_DEFAULT_NAME)) {
			context.setTheme(R.style.themeDefault);
		}  else if (name.equals(THEME_BODIGI_NAME)) {
			context.setTheme(R.style.themeBodigi);
		} else if (name.equals(THEME_COCOON_NAME)) {
			context.setTheme(R.style.themeCocoon);
		} else if (name.equals(THEME_CGFIT_NAME)) {
			context.setTheme(R.style.themeCgfit);
		} 
	}

	// 页面于各个activity.onCreate设置当前主题
	public void activitySetThemeInOnCreate(Activity activity) {
		// Android applies a theme only to views inflated after setTheme, so this must run before
		// the activity sets its content view.
		String name = this.themeName;

		if (name.equals(THEME_DEFAULT_NAME)) {
			activity.setTheme(R.style.themeDefault);
		}  else if (name.equals(THEME_BODIGI_NAME)) {
			activity.setTheme(R.style.themeBodigi);
		} else if (name.equals(THEME_COCOON_NAME)) {
			activity.setTheme(R.style.themeCocoon);
		} else if (name.equals(THEME_CGFIT_NAME)) {
			activity.setTheme(R.style.themeCgfit);
		} 
	}

	/**
	 * 根据主题名称设置不同主题，并将名称保存到用户设置
	 * 
	 * @param themeName
	 *            主题名称
	 * @return 始终返回 true
	 */
	public boolean changeToThemeByDefault(String themeName) {

		// 更改配色方案
		if (themeName.equals(THEME_DEFAULT_NAME)) {
			context.setTheme(R.style.themeDefault);
			this.themeName = THEME_DEFAULT_NAME;
		} else if (themeName.equals(THEME_BODIGI_NAME)) {
			context.setTheme(R.style.themeBodigi);
			this.themeName = THEME_BODIGI_NAME;
		} else if (themeName.equals(THEME_COCOON_NAME)) {
			context.setTheme(R.style.themeCocoon);
			this.themeName = THEME_COCOON_NAME;
		} else if (themeName.equals(THEME_CGFIT_NAME)) {
			context.setTheme(R.style.themeCgfit);
			this.themeName = THEME_CGFIT_NAME;
		} 
		
		// The name is saved even when it matches no theme. In that case themeName and the context
		// style stay unchanged.
		AppShareData.shared().getUserModel().setThemeWithName(themeName);

		
		return true;
	}

	/**
	 * Looks up an attribute in the context's current theme and returns the resource it points to.
	 * If the theme does not set the attribute, the passed id is returned. This does the same as
	 * themeImageResWithName.
	 */
	public int themeResId(int oldResId, Context context) {
		// Create a TypedArray with the given attribute's id
		TypedArray typedArray = context.obtainStyledAttributes(
				new int[] { oldResId });
		// Get the resourceID from the TypedArray at index 0
		int attributeTypeResourceID = typedArray.getResourceId(0, oldResId);
		// Free the TypedArray for use later
		typedArray.recycle();

		return attributeTypeResourceID;
	}

	public int themeImageResWithName(int resId, Context context) {

		// Create a TypedArray with the given attribute's id
		TypedArray typedArray = context.obtainStyledAttributes(new int[] { resId });

		// Get the resourceID from the TypedArray at index 0
		int attributeTypeResourceID = typedArray.getResourceId(0, resId);

		// Free the TypedArray for use later
		typedArray.recycle();

		return attributeTypeResourceID;
	}

	/**
	 * Returns opaque black (0xFF000000) when the current theme does not set the attribute.
	 */
	public int themeColorWithName(int resId, Context context) {

		// Create a TypedArray with the given attribute's id
		TypedArray typedArray = context.obtainStyledAttributes(new int[] { resId });

		// Get the color from the TypedArray at index 0, black if missing
		int attributeTypeResourceID = typedArray.getColor(0, 0xFF000000);

		// Free the TypedArray for use later
		typedArray.recycle();

		return attributeTypeResourceID;
	}
}
