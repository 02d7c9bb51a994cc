/*
 * Checks what starting MainTabActivity does depending on the stored theme. A fresh install opens
 * on the weight tab and starts ActivationActivity. A stored theme name opens the weight page with
 * no other activity started, and an unknown name still shows that page.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.view.ActivationActivity;
import com.bribeto.healthscale.view.MainTabActivity;
import com.bribeto.healthscale.view.WeightPageFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void freshInstall() throws Exception {
		FreshInstall.reset();
	}

	@Test
	public void freshInstallOpensOnWeightTabAndAsksForActivation() {
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);

		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("weight") instanceof WeightPageFragment);
		assertTrue(activity.findViewById(R.id.mainTabButton).isSelected());
		// The first activity started during setup must be the activation page.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void storedThemeOpensWithoutActivation() throws Exception {
		FreshInstall.withTheme(OurThemeManager.THEME_BODIGI_NAME);

		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);

		assertTrue(activity.findViewById(R.id.mainScoreEditText).isShown());
		// No started activity means activation was skipped for the stored theme.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a stored name that matches no theme opens in the default one
		FreshInstall.withTheme("unknown");
		activity = Robolectric.setupActivity(MainTabActivity.class);
		assertTrue(activity.findViewById(R.id.mainScoreEditText).isShown());
	}
}
