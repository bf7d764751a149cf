/*
 * Checks that a value written by reflection into the scroller's private mDuration field wins over
 * the duration passed to startScroll. The test asks for 120 ms, and getDuration is expected to
 * report 1000.
 */
package com.syrezo.catalogue.android.ECAdapter;

import static org.junit.Assert.assertEquals;

import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ECSpeedScrollerTest {

	@Test
	public void scrollsForTheDurationSetByReflection() throws Exception {
		ECSpeedScroller scroller = new ECSpeedScroller(RuntimeEnvironment.getApplication(),
				new LinearInterpolator());
		// As CataloguePager.setECSpeedScroller does it.
		Field duration = scroller.getClass().getDeclaredField("mDuration");
		duration.setAccessible(true);
		duration.set(scroller, 1000);

		scroller.startScroll(0, 0, 300, 0, 120);
		assertEquals(1000, scroller.getDuration());
	}
}
