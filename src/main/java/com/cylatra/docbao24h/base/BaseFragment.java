/*
 * Base fragment with shared helpers for screen-view analytics, logging, toasts, a progress dialog,
 * restarting the app and per-screen options menu setup. onCreate turns on the options menu and
 * takes the tracker from the application, so track() works only after onCreate has run. The
 * progressDialog field is shared between the show and dismiss helpers, which both post their work
 * to the UI thread through the hosting activity. They return quietly when the fragment is
 * detached. showMenu reads the stored text size to pick the zoom icon, then maps a screen tag to
 * the menu items it makes visible.
 */
package com.cylatra.docbao24h.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.analytics.AnalyticsApplication;

public class BaseFragment extends Fragment {
    /**
     * Holds the dialog from the latest showProgressDialogOnUIThread call; each show replaces the
     * reference, so dismiss reaches only the newest dialog.
     */
    ProgressDialog progressDialog;
    private Tracker mTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast throws ClassCastException unless the application class is AnalyticsApplication.
        mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
    }

    public void track(String nameTag) {
        // The screen name is set on the tracker before the hit is built, so the screen view is
        // reported under that name.
        mTracker.setScreenName(nameTag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void showLog(String message) {
        Log.d("appdebug", message);
    }

    public void showToast(String message) {
        // getActivity() returns null once the fragment is detached, which would throw here; the
        // catch only prints the error.
        try {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastOnUIThread(final String msg) {
        // A detached fragment has no activity to post to, so the request is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the fragment has detached, so getActivity() can be
                // null by then; the catch covers that case.
                try {
                    Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showProgressDialogOnUIThread(final String msg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void dismissProgressDialogOnUIThread() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The null check covers a dismiss that comes before any show, and isShowing
                    // skips a dialog that is already closed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void restartApp() {
        Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        // CLEAR_TOP makes the launch activity replace the activities above it when it is already
        // in the task.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    public void showMenu(Menu menu, String tag) {
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // With the default of 20, the zoom button shows the add icon; any other stored size
            // shows the remove icon.
            int textSize = sharedPrefs.getInt("setting_textsize", 20);

            MenuItem item = menu.findItem(R.id.btnZoom);
            item.setIcon(getResources().getDrawable(textSize == 20 ? R.drawable.ic_add : R.drawable.ic_remove));

            // Map the screen tag to a menu layout type
            int typeTag = -1;
            // Unknown tags leave typeTag at -1, and "listHistoryArc" maps to 3, which has no case
            // below; in both cases the menu is left as inflated.
            switch (tag) {
                case "main":
                    typeTag = 0;
                    break;
                case "viewArc":
                    typeTag = 1;
                    break;
                case "listSavedArc":
                    typeTag = 2;
                    break;
                case "listHistoryArc":
                    typeTag = 3;
                    break;
                case "viewSavedArcFragment":
                    typeTag = 4;
                    break;
            }

            // Items that no case touches keep the visibility from the menu resource; only the
            // saved-article view hides the save button.
            switch (typeTag) {
                case 0:
                    menu.findItem(R.id.btnRefresh).setVisible(true);
                    break;
                case 1:
                    menu.findItem(R.id.btnSave).setVisible(true);
                    menu.findItem(R.id.btnShare).setVisible(true);
                    menu.findItem(R.id.btnZoom).setVisible(true);
                    break;
                case 4:
                    menu.findItem(R.id.btnSave).setVisible(false);
                    menu.findItem(R.id.btnZoom).setVisible(true);
                    break;
                case 2:
                    menu.findItem(R.id.btnDeleteSavedArc).setVisible(true);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
