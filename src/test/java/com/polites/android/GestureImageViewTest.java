/*
 * Tests GestureImageView in a 400x800 layout with a zoom range of 0.75 to 3. The helpers build
 * touch sequences (tap, double tap, drag and two-finger pinch) and idle the main looper between
 * events so the view's timed handling finishes. lastScale records the listener's onScale value,
 * and clickedId records getClickedHotspotId on each click. The tests check pagerCanScroll and the
 * edge flags against zoom and pan, the clamping of the pinch and the scaling of child hotspot
 * buttons. They also check the hit test against hotspot frames given in percent of the page, where
 * portrait uses only the half on screen.
 */
package com.polites.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {

    /**
     * Both fields are overwritten by each callback, so the tests read the latest scale and the
     * latest click.
     */
    private float lastScale;
    private int clickedId;

    /** A 400x800 view showing a bitmap of the given size, zoom range 0.75 to 3. */
    private GestureImageView view(int bitmapWidth, int bitmapHeight) {
        GestureImageView view = new GestureImageView(RuntimeEnvironment.getApplication());
        view.setMinScale(.75f);
        view.setMaxScale(3f);
        view.setGestureImageViewListener(new GestureImageViewListener() {
            public void onTouch(float x, float y) {}
            public void onScale(float scale) { lastScale = scale; }
            public void onPosition(float x, float y) {}
            public void onPinch() {}
            public void onDoubleTab() {}
        });
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { clickedId = ((GestureImageView) v).getClickedHotspotId(); }
        });
        // The bitmap size sets the fitted scale: a 200x400 bitmap in a 400x800 view gives 400/200
        // = 800/400 = 2.
        view.setImageBitmap(Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888));
        // The view has no parent, so it is measured and laid out here with exact sizes.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        return view;
    }

    private static void send(View view, int action, long down, float x, float y) {
        // The event time is always now, and the down time groups the events of one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, down, x, y);
        send(view, MotionEvent.ACTION_UP, down, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap timeout
    }

    private static void doubleTap(View view, float x, float y) {
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            send(view, MotionEvent.ACTION_DOWN, down, x, y);
            send(view, MotionEvent.ACTION_UP, down, x, y);
            // The second tap comes 100 ms after the first so the pair counts as a double tap; the
            // final idle lets the zoom finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drag(View view, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, down, fromX, y);
        // The pauses before and after the move let the view handle the move before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        send(view, MotionEvent.ACTION_MOVE, down, toX, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send(view, MotionEvent.ACTION_UP, down, toX, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Two fingers on a horizontal line around x 200: they start spanFrom apart, then spread to spanTo. */
    private static void pinch(View view, float spanFrom, float spanTo) {
        long down = SystemClock.uptimeMillis();
        // Only the last value of each row is used as the gap between the fingers for that event.
        // For example, pinch(300, 3000) puts the first finger down at x 50, adds the second at
        // 350, moves them to 0 and 400, then to -1300 and 1700, and lifts them there.
        float[][] spans = {{spanFrom}, {spanFrom, spanFrom}, {spanFrom, spanFrom + 100}, {spanFrom + 100, spanTo},
                {spanTo, spanTo}, {spanTo}};
        // The index shifted into the action marks the second finger, which goes down and comes up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The first down and the final up carry one finger, and every event in between carries
            // two.
            int count = i == 0 || i == actions.length - 1 ? 1 : 2;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            float span = spans[i][spans[i].length - 1];
            for (int p = 0; p < count; p++) {
                properties[p] = new MotionEvent.PointerProperties();
                properties[p].id = p;
                properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[p] = new MotionEvent.PointerCoords();
                // Finger 0 is left of x 200 and finger 1 is the same distance to the right, so the
                // pinch stays centred.
                coords[p].x = 200 + (p == 0 ? -span / 2 : span / 2);
                coords[p].y = 400;
                coords[p].pressure = 1;
                coords[p].size = 1;
            }
            // The arguments after the coordinates set meta and button state 0, x and y precision
            // 1, and device, edge flags, source and flags 0.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], count, properties,
                    coords, 0, 0, 1, 1, 0, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pagerEdgeFlagsFollowZoomAndPan() {
        GestureImageView view = view(200, 400); // fits at scale 2

        // At the fitted scale the whole image is on screen, so the pager may take the swipe.
        assertTrue(view.pagerCanScroll());

        doubleTap(view, 200, 400); // to 3x around the centre: the image spans -400..800
        assertFalse(view.pagerCanScroll());
        // The zoomed image extends past both sides of the view, so neither edge flag is set.
        assertFalse(view.onLeftSide);
        assertFalse(view.onRightSide);

        drag(view, 100, 1000, 400); // pan right past the left edge
        assertTrue(view.onLeftSide);
        assertFalse(view.onRightSide);

        drag(view, 1000, -1000, 400); // pan left past the right edge
        assertFalse(view.onLeftSide);
        assertTrue(view.onRightSide);

        doubleTap(view, 200, 400); // back to the fitted image
        assertTrue(view.pagerCanScroll());
    }

    @Test
    public void pinchZoomStaysWithinMinAndMaxScaleAndScalesHotspotButtons() {
        GestureImageView view = view(200, 400);
        Button hotspot = new Button(RuntimeEnvironment.getApplication());
        view.addView(hotspot, new RPCLayout.LayoutParams(20, 20, 10, 10));

        pinch(view, 300, 3000);
        // The gap between the fingers grows tenfold, more than the maximum allows, so the reported
        // zoom is expected to stop at 3.
        assertEquals(3f, lastScale, 0f);
        // The button is expected to scale by the fitted scale times the zoom: 2 × 3 = 6.
        assertEquals(2f * 3f, hotspot.getScaleX(), 0.001f);
        assertFalse(view.pagerCanScroll());

        pinch(view, 3000, 300);
        // Shrinking the gap tenfold is expected to stop at the minimum of 0.75.
        assertEquals(.75f, lastScale, 0f);
        // Below the fitted size the pager is expected to scroll again.
        assertTrue(view.pagerCanScroll());
    }

    @Test
    @Config(qualifiers = "land")
    public void tapGivesIdOfTheHotspotUnderItOrMinusOne() throws Exception {
        // A 400x800 bitmap in a 400x800 view fits at scale 1, so view pixels map straight to page
        // percent.
        GestureImageView view = view(400, 800); // fits at scale 1
        // With the frame read as left, top, width and height in percent, it covers 10–40 across
        // and 20–35 down; 25%, 25% lies inside it and 75%, 25% does not.
        view.setHotspotJSON(new JSONArray("[{\"id\":7,\"frame\":\"10,20,30,15\"}]"));

        tap(view, 100, 200); // 25%, 25%
        assertEquals(7, clickedId);

        tap(view, 300, 200); // 75%, 25%
        assertEquals(-1, clickedId);
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitTapUsesOnlyHotspotsOfTheShownHalf() throws Exception {
        // In portrait the view shows half of the page, so its 400 pixels are half of the page
        // width.
        GestureImageView view = view(400, 800); // one half of the page, at scale 1
        view.setHotspotJSON(new JSONArray(
                "[{\"id\":1,\"frame\":\"40,10,20,20\"},{\"id\":2,\"frame\":\"60,10,20,20\"}]"));

        // The first half is on screen, so x 360 is 360/800 = 45% of the page, which is inside
        // hotspot 1 (40–60%).
        view.setIsShowSecondHalfHotspot(false);
        tap(view, 360, 160); // 45% of the page
        assertEquals(1, clickedId);

        // With the second half shown, x maps to (400 + x)/800: 40 becomes 55% and 120 becomes 65%,
        // which is inside hotspot 2 (60–80%).
        view.setIsShowSecondHalfHotspot(true);
        tap(view, 40, 160); // 55%: inside hotspot 1, which belongs to the left half
        assertEquals(-1, clickedId);
        tap(view, 120, 160); // 65%
        assertEquals(2, clickedId);
    }
}
