/*
 * Hosts the news reader's single screen: a toolbar, a navigation drawer and a content frame whose
 * fragment is swapped by drawer picks and menu actions. Drawer picks arrive through
 * onNavigationDrawerItemSelected, which clears the back stack and shows a category list tagged
 * "mainFragment". History and saved lists are pushed onto the back stack instead. Menu handlers
 * find the live fragments by their tags ("mainFragment", "viewArcFragment",
 * "viewSavedArcFragment") and pass refresh, zoom, night mode, share and save on to them. Text size
 * and night mode are kept in default shared preferences, so later launches start with the same
 * values.
 */
package com.cylatra.docbao24h;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tjeannin.apprate.AppRate;
import com.cylatra.docbao24h.analytics.AnalyticsApplication;
import com.cylatra.docbao24h.base.BaseActivity;
import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.fragment.ListArticleFragment;
import com.cylatra.docbao24h.fragment.ListHistoryArcticleFragment;
import com.cylatra.docbao24h.fragment.ListSavedArcticleFragment;
import com.cylatra.docbao24h.fragment.ViewArcFragment;
import com.cylatra.docbao24h.model.Config;
import com.cylatra.docbao24h.request.LoadConfig;
import com.cylatra.docbao24h.sqlite.ArticleReaderDbHelper;
import com.cylatra.docbao24h.sqlite.DbHelper;

/**
 * Must implement NavigationDrawerCallbacks because NavigationDrawerFragment.onAttach casts its
 * activity to that interface and throws if the cast fails.
 */
public class MainActivity extends BaseActivity implements NavigationDrawerCallbacks {
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private Toolbar mToolbar;

    private String TAG = "mainActivity";
    /**
     * Mirrors the stored "setting_is_night_view" preference: it is loaded in init, flipped by the
     * night-mode menu item and read by onPrepareOptionsMenu to label that item.
     */
    boolean isNightView;

    private Tracker mTracker;

    public View nativeInsideAdview=null;
    /**
     * True for two seconds after the first back press at the root; a second press in that window
     * exits.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Limits the rating dialog to one attempt per activity instance.
     */
    private boolean popupRateShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        setSupportActionBar(mToolbar);

        // The drawer is a framework fragment, so it is looked up through getFragmentManager, while
        // the content fragments use the support manager.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.fragment_drawer);

        // setup supplies the DrawerLayout and the container view, so it must run before
        // isDrawerOpen can report true or the drawer can be opened or closed.
        mNavigationDrawerFragment.setup(R.id.fragment_drawer,
                (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        // Start-up work runs only after the drawer is wired to the toolbar.
        init();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

        // Picking a category discards any history or saved-list screens on the back stack, so back
        // from a category goes straight to the exit check.
        clearBackStack();

        String[] arr_action_bar_list_cat_id = getResources().getStringArray(R.array.arr_action_bar_list_values);
        String[] arr_action_bar_list = getResources().getStringArray(R.array.arr_action_bar_list);

        ListArticleFragment listArticleFragment = new ListArticleFragment();
        // The two arrays are parallel: position picks both the category id and the title. For
        // example, position 3 builds the URL from the fourth id and titles the screen with the
        // fourth name.
        String url = "http://newsapi.example/api/get_arc_by_catid?catid=" + arr_action_bar_list_cat_id[position];

        // Position 0 is the popular feed and ignores its category id.
        if (position==0) url = "http://newsapi.example/api/get_popular_arc";

        listArticleFragment.baseUrl = url;
        listArticleFragment.catTitle = arr_action_bar_list[position];
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Replaced without a back stack entry; the tag lets the refresh and night-mode handlers
        // find this list later.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, listArticleFragment, "mainFragment")
                .commit();

        // set the toolbar title
        setTitle(arr_action_bar_list[position]);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Labels the night-mode item with the mode it will switch to. While the drawer is open
        // onCreateOptionsMenu inflates nothing, findItem returns null, and the catch absorbs the
        // resulting exception.
        try {
            MenuItem btnViewType = menu.findItem(R.id.btnViewType);
            if (isNightView) {
                btnViewType.setTitle(getResources().getString(R.string.strDayView));
            } else {
                btnViewType.setTitle(getResources().getString(R.string.strNightView));
            }

        } catch (Exception ex)
        {
        }
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating only while the drawer is closed hides the actions while it is open. The drawer
        // toggle calls invalidateOptionsMenu on every open and close, so this method runs again
        // each time.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.btnAppInfo:

                String versionName = "";
                // Falls back to version "1.0" if the package lookup fails.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = "1.0";
                }

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.txt_dialog_app_info_title));
                alertDialog.setMessage(getString(R.string.txt_app_desc) + "\n\n" + getString(R.string.txt_version) + " " + versionName + "\n" + getString(R.string.txt_app_copyright));
                alertDialog.setCancelable(true);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.txt_close),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
                return true;

            case R.id.btnZoom:
                ViewArcFragment viewArcFragment = (ViewArcFragment) getSupportFragmentManager().findFragmentByTag("viewArcFragment");
                ViewArcFragment viewSavedArcFragment = (ViewArcFragment) getSupportFragmentManager().findFragmentByTag("viewSavedArcFragment");

                // Text size toggles between 20 and 30, with 20 as the default. A stored 20, or no
                // stored value, becomes 30 and shows the remove icon; any other value becomes 20
                // and shows the add icon.
                int nTextSize = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("setting_textsize", 20);

                if (nTextSize == 20) nTextSize = 30;
                else nTextSize = 20;

                int icZoomId = R.drawable.ic_add;
                if (nTextSize != 20)
                    icZoomId = R.drawable.ic_remove;

                item.setIcon(getResources().getDrawable(icZoomId));
                // Stored before the open article views are re-rendered below.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("setting_textsize", nTextSize).commit();

                // The live article view and the saved article view, whichever are present, redraw
                // their current content.
                if (viewArcFragment != null) {
                    viewArcFragment.renderView(viewArcFragment.getArticle().content);
                }

                if (viewSavedArcFragment != null) {
                    viewSavedArcFragment.renderView(viewSavedArcFragment.getArticle().content);
                }

                return true;

            case R.id.btnRefresh:
                ListArticleFragment mainFragment = (ListArticleFragment) getSupportFragmentManager().findFragmentByTag("mainFragment");
                if (mainFragment != null) {
                    mainFragment.refreshList();
                }
                return true;


            case R.id.btnViewType:

                // Stores the flipped mode and resets Common's placeholders before the activity's
                // colors and the open list and article fragments are changed.
                isNightView = !isNightView;
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("setting_is_night_view", isNightView).commit();
                Common.resetPlaceHolder();
                changeViewMode(isNightView);

                try {
                    if (isNightView) {
                        item.setTitle(getResources().getString(R.string.strDayView));
                    } else {
                        item.setTitle(getResources().getString(R.string.strNightView));
                    }

                    mainFragment = (ListArticleFragment) getSupportFragmentManager().findFragmentByTag("mainFragment");
                    if (mainFragment != null) {
                        mainFragment.changeViewMode();
                    }

                    viewArcFragment = (ViewArcFragment) getSupportFragmentManager().findFragmentByTag("viewArcFragment");
                    if (viewArcFragment != null) {
                        viewArcFragment.changeViewMode();
                    }
                }
                catch (Exception ex)
                {
                }
                return true;
            case R.id.btnShare:
                viewArcFragment = (ViewArcFragment) getSupportFragmentManager().findFragmentByTag("viewArcFragment");
                if (viewArcFragment != null) {
                    viewArcFragment.shareArc();
                }
                return true;

            case R.id.btnViewHistoryArc:
                ListHistoryArcticleFragment listHistoryArcticleFragment = new ListHistoryArcticleFragment();

                ListHistoryArcticleFragment checkListHistoryArcticleFragment = (ListHistoryArcticleFragment) getSupportFragmentManager().findFragmentByTag("listHistoryArcFragment");
                // Tapping while the history list is already visible does nothing. Otherwise a new
                // list replaces the content and is pushed on the back stack, so back returns to
                // the previous screen.
                if (checkListHistoryArcticleFragment != null && checkListHistoryArcticleFragment.isVisible()) {

                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, listHistoryArcticleFragment, "listHistoryArcFragment")
                            .addToBackStack(null)
                            .commit();
                }


                return true;

            case R.id.btnViewSavedArc:
                ListSavedArcticleFragment listSavedArcticleFragment = new ListSavedArcticleFragment();

                ListSavedArcticleFragment checklistSavedArcticleFragment = (ListSavedArcticleFragment) getSupportFragmentManager().findFragmentByTag("listSavedArcFragment");
                // Same rule as history: no action if already visible, otherwise replace and push
                // on the back stack.
                if (checklistSavedArcticleFragment != null && checklistSavedArcticleFragment.isVisible()) {

                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, listSavedArcticleFragment, "listSavedArcFragment")
                            .addToBackStack(null)
                            .commit();
                }

                return true;

            case R.id.btnSave:

                // Save acts only on the live article view, not on a saved one.
                ViewArcFragment checkViewArcFragment = (ViewArcFragment) getSupportFragmentManager().findFragmentByTag("viewArcFragment");

                if (checkViewArcFragment != null) {
                    checkViewArcFragment.savearc();
                }

                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void init() {

        // Runs first so Common's screen and placeholder sizes exist before the rest of start-up.
        initDrawableSize();
        // Registers the shared DbHelper through DbHelper.setInstance, built over this activity's
        // ArticleReaderDbHelper.
        initSqlite();
        initConfig();
        initAnalytics();
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));

        // Restores the stored mode so the first screen is drawn in it.
        isNightView = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setting_is_night_view", false);
        changeViewMode(isNightView);
        initAds();
    }


    private void initSqlite() {
        ArticleReaderDbHelper mArticleReaderDbHelper = new ArticleReaderDbHelper(this);
        DbHelper.setInstance(new DbHelper(mArticleReaderDbHelper));
    }

    /**
     * Recolors the action bar and main layout: night uses the status-bar color and the night
     * background, day uses the primary color and white. Any failure, such as a missing view, is
     * swallowed so switching modes never stops the caller.
     */
    private void changeViewMode(boolean isNightView) {
        try {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);

            if (isNightView) {

                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusbar)));
                mainLayout.setBackgroundColor(getResources().getColor(R.color.main_layout_bg_night));
            } else {

                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.myPrimaryColor)));
                mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        catch (Exception ex)
        {}

    }

    private void initDrawableSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        Common.screenWidth = outMetrics.widthPixels;
        Common.screenHeight = outMetrics.heightPixels;
        // Width in dp, rounded: for example 1080 px at density 3.0 gives 360.
        Common.screenWidthDp = Math.round(outMetrics.widthPixels / outMetrics.density);

        // Placeholder sizes scale with screen width only. For a 1080 px screen:
        // floor(1080/4.2)=257 by floor(1080/4.8)=225 for the small size, and floor(1080/2.1)=514
        // by 1080/3=360 for the large size.
        Common.placeHolderWidth = (int) Math.floor(Common.screenWidth / 4.2);
        Common.placeHolderHeight = (int) Math.floor(Common.screenWidth / 4.8);

        Common.placeHolderWidth2 = (int) Math.floor(Common.screenWidth / 2.1);
        Common.placeHolderHeight2 = (int) Math.floor(Common.screenWidth / 3);
    }

    private void initConfig() {
        // On success, a non-empty forceapp in the Config singleton brings up a dialog that sends
        // the user to that link; failure is only logged.
        LoadConfig loadConfig = new LoadConfig(TAG, new BaseLoadData.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                showLog("config loaded successfully");

                if (!"".equals(Config.getInstance().forceapp)) {
                    ForceDialogFragment forceDialog = new ForceDialogFragment();
                    forceDialog.setMsg(Config.getInstance().forcemsg);
                    forceDialog.setUrl(Config.getInstance().forceapp);

                    // Not cancelable, so back presses and outside taps cannot dismiss it.
                    forceDialog.setCancelable(false);
                    forceDialog.show(getSupportFragmentManager(), "force");

                }
            }

            @Override
            public void dataDownloadFailed() {
                showLog("failed to load config");
            }
        });

        loadConfig.run();
    }

    private void initAnalytics() {
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("mainActivity");
        // Sends one screen-view hit per onCreate.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void clearBackStack() {
        final FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the count stays the same during the loop and one pop
        // is queued per entry. For example, two entries queue two pops.
        for (int ii = 0; ii < fm.getBackStackEntryCount(); ii++) {
            fm.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {

        // Checked in order: an open drawer only closes; a pending second press or a non-empty back
        // stack takes the default back action; otherwise this is the first press at the root.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        }
        else if (doubleBackToExitPressedOnce || getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
            return;
        }
        else if(getSupportFragmentManager().getBackStackEntryCount() == 0){

            if (!popupRateShow){
                // The rating prompt is tried only on the first root back press of this activity
                // instance.
                rateApp();
                popupRateShow = true;
            }

            // A second press within 2000 ms falls into the branch above and exits; after that the
            // delayed task clears the flag.
            this.doubleBackToExitPressedOnce = true;
            showToast(getString(R.string.txt_exitconfirm));

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);

        }



    }

    private void rateApp() {
        // Construct custom rating dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rateTitle))
                .setMessage(getString(R.string.rateMessage))
                .setPositiveButton(getString(R.string.rateYes), null)
                .setNegativeButton(getString(R.string.rateNo), null)
                .setNeutralButton(getString(R.string.rateNotNow), null);


        // The custom dialog's buttons have null listeners here. AppRate is set to need at least 3
        // launches and no minimum number of days before it prompts.
        AppRate appRate= new AppRate(this)
                .setCustomDialog(builder).setMinDaysUntilPrompt(0).setMinLaunchesUntilPrompt(3);
        appRate.init();

    }


    public void initAds()
    {
    }

    /**
     * Shows a message with one update button that opens dUrl. The message and URL are carried
     * across recreation through the saved-instance bundle, and both default to empty strings.
     */
    public static class ForceDialogFragment extends DialogFragment {

        String dMsg = "";
        String dUrl = "";

        public void setMsg(String msg) {
            dMsg = msg;
        }

        public void setUrl(String url) {
            dUrl = url;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // A dialog rebuilt after the activity is recreated gets back its message and link.
            if (savedInstanceState != null) {
                dMsg = savedInstanceState.getString("dMsg", dMsg);
                dUrl = savedInstanceState.getString("dUrl", dUrl);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // This listener is left empty; onStart replaces the handler on the shown button.
            builder.setMessage(dMsg)
                    .setPositiveButton("Cập nhật", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            builder.setNegativeButton(null,null);

            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("dMsg", dMsg);
            outState.putString("dUrl", dUrl);
        }

        @Override
        public void onStart()
        {
            super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
            // The dialog exists only after super.onStart has shown it, hence the null check.
            AlertDialog d = (AlertDialog)getDialog();

            if(d != null)
            {
                Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);

                // Setting the listener on the button itself replaces the dialog's own handler, so
                // tapping update opens the link without dismissing the dialog.
                positiveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try {
                            // If no app can handle the URL, the exception is printed and the
                            // dialog stays up.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dUrl)));
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }
    }

}
