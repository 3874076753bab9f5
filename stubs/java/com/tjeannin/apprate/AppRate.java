// Replacement for the AppRate library: no registry serves it; counts launches and days, then shows the rating dialog.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class AppRate {
    private static final String PREFS = "apprate_prefs";

    private final Activity activity;
    private AlertDialog.Builder builder;
    private long minDays;
    private long minLaunches;

    public AppRate(Activity activity) {
        this.activity = activity;
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        this.builder = builder;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunches = launches;
        return this;
    }

    public void init() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long launches = prefs.getLong("launch_count", 0) + 1;
        long first = prefs.getLong("first_launch", 0);
        if (first == 0) first = System.currentTimeMillis();
        prefs.edit().putLong("launch_count", launches).putLong("first_launch", first).commit();

        long days = (System.currentTimeMillis() - first) / 86400000L;
        if (prefs.getBoolean("dont_show", false) || launches < minLaunches || days < minDays) return;

        AlertDialog.Builder b = builder;
        if (b == null) {
            b = new AlertDialog.Builder(activity)
                    .setMessage("Do you like this app? Please rate it.")
                    .setPositiveButton("Rate", null)
                    .setNegativeButton("No, thanks", null)
                    .setNeutralButton("Later", null);
        }
        AlertDialog dialog = b.create();
        dialog.show();
        listen(dialog, AlertDialog.BUTTON_POSITIVE);
        listen(dialog, AlertDialog.BUTTON_NEGATIVE);
        listen(dialog, AlertDialog.BUTTON_NEUTRAL);
    }

    private void listen(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        if (button != null) button.setOnClickListener(new ButtonListener(dialog, which));
    }

    class ButtonListener implements View.OnClickListener {
        final AlertDialog dialog;
        final int which;

        ButtonListener(AlertDialog dialog, int which) {
            this.dialog = dialog;
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
            if (which != AlertDialog.BUTTON_NEUTRAL) {
                activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("dont_show", true).commit();
            }
            dialog.dismiss();
        }
    }
}
