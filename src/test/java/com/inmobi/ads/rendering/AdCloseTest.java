/*
 * Builds the InMobi ad activity through its whole lifecycle, clicks the view tagged "close" and
 * expects the activity to be finishing.
 */
package com.inmobi.ads.rendering;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCloseTest {
    /** The ad screen's close listener finishes the ad screen. */
    @Test
    public void closeFinishes() {
        InMobiAdActivity activity = Robolectric.buildActivity(InMobiAdActivity.class).setup().get();
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertTrue(activity.isFinishing());
    }
}
