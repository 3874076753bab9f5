/*
 * Handles a click for its InMobiAdActivity by calling access$2800 on it, then k.b(), logging
 * rather than rethrowing any exception from b().
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gh;

final class InMobiAdActivity$7
        implements View.OnClickListener
{

    final InMobiAdActivity activity;

    InMobiAdActivity$7(InMobiAdActivity inmobiadactivity)
    {
        activity = inmobiadactivity;
    }

    public final void onClick(View view)
    {
        // Sits outside the try, so an exception here is not caught.
        InMobiAdActivity.access$2800(activity);
        try
        {
            activity.k.b();
        }
        catch (Exception exception)
        {
            // The click handler swallows the error after logging it.
            gh.a(2, "InMobi", "SDK encountered unexpected error in processing close request");
            return;
        }
    }
}
