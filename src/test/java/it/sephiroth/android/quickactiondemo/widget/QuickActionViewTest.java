/*
 * Robolectric test of QuickActionView built on an anchor button in a bare activity. Each adapter
 * row is tagged with its index, so the test can click rows in the popup's content view. A recorded
 * click listener shows that an item click passes its index to the listener and leaves the popup
 * open; only the listener's own dismiss call closes it.
 */
package it.sephiroth.android.quickactiondemo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickActionViewTest {

    @Test
    public void itemClickReachesListenerWithItsIndexAndOnlyTheListenerDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Idling the main looper runs the pending layout, so the anchor has a place on screen
        // before the popup is shown against it.
        shadowOf(Looper.getMainLooper()).idle();

        QuickActionView popup = QuickActionView.builder(anchor);
        popup.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] { "mail", "facebook", "twitter" }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The tag "MORE_" plus the index lets findViewWithTag reach row 0 and row 2 in the
                // popup's content view.
                view.setTag("MORE_" + position);
                return view;
            }
        });
        popup.setNumColumns(1);
        popup.show(true);
        assertTrue(popup.isShowing());

        // Like ShareActivity: only some items close the popup.
        final List<Integer> heard = new ArrayList<Integer>();
        popup.setOnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                heard.add(which);
                // Only index 2 dismisses, so the test can tell a click that closes the popup from
                // one that must not.
                if (which == 2)
                    dialog.dismiss();
            }
        });
        popup.getContentView().findViewWithTag("MORE_0").performClick();
        // Still showing after row 0 proves the click itself does not close the popup.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewWithTag("MORE_2").performClick();
        assertFalse(popup.isShowing());
        assertEquals(0, (int) heard.get(0));
        assertEquals(2, (int) heard.get(1));
        // Exactly two calls are expected, each row click reaching the listener once.
        assertEquals(2, heard.size());
    }
}
