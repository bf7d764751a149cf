/*
 * Checks that a frame built from a comma-separated string holds four floats, with a negative value
 * stored as its absolute value, and that three values make construction throw.
 */
package com.polites.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HotspotFrameTest {
    @Test
    public void frameReadsPercentRectangleAsAbsoluteValues() {
        HotspotView.Frame frame = new HotspotView().new Frame("29,-31,78.5,48");
        assertEquals(29f, frame.x, 0f);
        assertEquals(31f, frame.y, 0f);
        assertEquals(78.5f, frame.width, 0f);
        assertEquals(48f, frame.height, 0f);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void frameNeedsFourValues() {
        new HotspotView().new Frame("1,2,3");
    }
}
