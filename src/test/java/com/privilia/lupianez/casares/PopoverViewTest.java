/*
 * Shows a popover over a plain activity, anchored to a 100 by 50 view in a RelativeLayout, and
 * records each delegate callback in a shared list. The test taps inside and then outside the
 * popover's content. It checks the callback order, that the popover is added to the root and later
 * removed, and that a second dismissal adds no callbacks.
 */
package com.privilia.lupianez.casares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopoverViewTest {

    /**
     * Filled by the delegate in call order, so every assertion compares against the full sequence
     * heard so far.
     */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void delegateHearsShowAndDismissInOrderAndATapOutsideDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new RelativeLayout.LayoutParams(100, 50));
        activity.setContentView(root);
        // Runs the main looper's pending tasks so the anchor is placed before getFrameForView
        // reads its frame.
        shadowOf(Looper.getMainLooper()).idle();

        PopoverView popover = new PopoverView(activity, R.layout.popover_showed_view);
        popover.setContentSizeForViewInPopover(new Point(200, 150));
        popover.setDelegate(new PopoverView.PopoverViewDelegate() {
            public void popoverViewWillShow(PopoverView view) { heard.add("willShow"); }
            public void popoverViewDidShow(PopoverView view) { heard.add("didShow"); }
            public void popoverViewWillDismiss(PopoverView view) { heard.add("willDismiss"); }
            public void popoverViewDidDismiss(PopoverView view) { heard.add("didDismiss"); }
        });
        popover.showPopoverFromRectInViewGroup(root, PopoverView.getFrameForView(anchor),
                PopoverView.PopoverArrowDirectionUp, true);
        // One second of looper time lets the show finish, so both show callbacks have fired by the
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("willShow", "didShow"), heard);
        assertSame(root, popover.getParent());

        // A tap on the content keeps it open; one outside it, at the right of the content, closes it.
        View content = popover.getChildAt(0);
        // Coordinates are in root's space: 10 px inside the content's top-left corner, so the list
        // must stay at two entries.
        tap(root, content.getLeft() + 10, content.getTop() + 10);
        assertEquals(2, heard.size());
        // 10 px past the content's right edge at the same height, which lies outside the content;
        // the next idle lets the dismissal finish.
        tap(root, content.getRight() + 10, content.getTop() + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("willShow", "didShow", "willDismiss", "didDismiss"), heard);
        assertNull(popover.getParent());

        // DashboardActivity dismisses again on a rotation: nothing more is heard.
        popover.dissmissPopover(false);
        assertEquals(4, heard.size());
    }

    /**
     * Down and up share one timestamp and point, so the tap has no duration and no movement; both
     * go straight to view's dispatchTouchEvent.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
