/*
 * Sends down and up events straight to TappableSurfaceView's onTouchEvent and counts the
 * listener's single and double taps. The main looper is idled for a second after each gesture, so
 * that a single tap waiting to be reported is delivered before the counts are checked.
 */
package com.ec.rpc.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TappableSurfaceViewTest {

	/**
	 * Index 0 counts onTap calls and index 1 counts onDoubleTap calls; the counts add up across
	 * the whole test.
	 */
	private final int[] taps = new int[2];

	private static void touch(TappableSurfaceView view, long downTime, long eventTime, int action) {
		// Every event is at (10, 10) with no meta state, so only the timing tells the gestures
		// apart.
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 10, 10, 0);
		view.onTouchEvent(event);
		// Returns the event to the pool once the view has handled it.
		event.recycle();
	}

	private void tap(TappableSurfaceView view, long time) {
		touch(view, time, time, MotionEvent.ACTION_DOWN);
		// The up event shares the down time and comes 50 ms later, so it makes a short press.
		touch(view, time, time + 50, MotionEvent.ACTION_UP);
	}

	@Test
	public void tellsSingleTapFromDoubleTap() {
		TappableSurfaceView view = new TappableSurfaceView(RuntimeEnvironment.getApplication(), null);
		view.addTapListener(new TappableSurfaceView.TapListener() {
			@Override
			public void onTap(MotionEvent event) {
				taps[0]++;
			}

			@Override
			public void onDoubleTap(MotionEvent event) {
				taps[1]++;
			}
		});

		// One tap is reported once the double-tap timeout has passed.
		tap(view, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, taps[0]);
		assertEquals(0, taps[1]);

		// A second tap 150 ms after the first makes a double tap and no single tap.
		long time = SystemClock.uptimeMillis();
		tap(view, time);
		// 150 ms after the first tap; the test expects the pair to count as one double tap.
		tap(view, time + 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The single-tap count stays at 1, so the first tap of the pair was not reported alone.
		assertEquals(1, taps[0]);
		assertEquals(1, taps[1]);

		// Without a listener taps are dropped.
		view.addTapListener(null);
		tap(view, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, taps[0]);
	}
}
