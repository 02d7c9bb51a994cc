package com.bribeto.healthscale;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HealthScaleDBHelper;
import com.bribeto.healthscale.presenter.WeightPresenter;

/**
 * Robolectric gives each test a new Application and data directory, but the app's singletons
 * live on in static fields: this puts them back as a fresh install has them.
 */
public final class FreshInstall {

	public static void reset() throws Exception {
		set(HealthScaleDBHelper.class, "instance", null);
		set(OurThemeManager.class, "instance", null);
		Constructor<AppShareData> constructor = AppShareData.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		set(AppShareData.class, "instanse", constructor.newInstance());
		set(WeightPresenter.class, "isDecodeing", false);
		set(WeightPresenter.class, "lastFullCode", -1);
		set(WeightPresenter.class, "lastFullCodeTime", null);
	}

	/** Stores a theme as activation would, before anything reads it. */
	public static void withTheme(String themeName) throws Exception {
		AppShareData.shared().getUserModel().setThemeWithName(themeName);
		set(OurThemeManager.class, "instance", null);
	}

	private static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
