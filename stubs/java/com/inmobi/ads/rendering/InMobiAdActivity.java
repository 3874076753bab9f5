// Stand-in for the InMobi ad SDK's ad screen: no registry serves it; a plain screen with a close button, nothing loads ads.
// No anonymous classes here: InMobiAdActivity$7 is a given class.
package com.inmobi.ads.rendering;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.media.gh;

public class InMobiAdActivity extends Activity {
    Closer k = new Closer(this);
    boolean closeRequested;

    /**
     * Shows only a fixed "Ad" label and a close button tagged "close", where the SDK's ad screen
     * shows the ad it was opened for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextView ad = new TextView(this);
        ad.setText("Ad");
        root.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("X");
        close.setId(View.generateViewId());
        close.setTag("close");
        close.setOnClickListener(new InMobiAdActivity$7(this));
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    static void access$2800(InMobiAdActivity a) {
        a.closeRequested = true;
        gh.a(3, "InMobi", "close requested");
    }

    static class Closer {
        final Activity activity;

        Closer(Activity activity) {
            this.activity = activity;
        }

        void b() {
            activity.finish();
        }
    }
}
