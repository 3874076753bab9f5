/*
 * Builds the drawer's category list and passes selections to the host activity. The host is
 * captured in onAttach as the NavigationDrawerCallbacks target. The adapter reports taps back to
 * this fragment, which closes the drawer, notifies the host and highlights the row. The
 * DrawerLayout is attached later by setup, which must run before the drawer can be opened or
 * closed or a configuration change can be handled. The selected position survives recreation
 * through the saved-instance bundle, and whether the user has ever opened the drawer is kept in
 * default shared preferences.
 */
package com.cylatra.docbao24h;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks {

    /**
     * Preference set to true the first time the user opens the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerList;
    private View mFragmentContainerView;

    /**
     * Defaults to 0, so a fresh start selects the first category.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;


    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).
                getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // After recreation the previously selected row is restored instead of the first one.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerList   = (RecyclerView) layout.findViewById(R.id.drawerList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mDrawerList.setLayoutManager(layoutManager);
        // Declares that the list's size does not depend on adapter contents, so the RecyclerView
        // can skip relayouts.
        mDrawerList.setHasFixedSize(true);

        List<NavigationItem> navigationItems = getMenu();
        
        NavigationDrawerAdapter navigationDrawerAdapter = new NavigationDrawerAdapter(navigationItems);
        // Taps come back to this fragment rather than straight to the activity, so selectItem can
        // close the drawer and move the highlight.
        navigationDrawerAdapter.setNavigationDrawerCallbacks(this);

        mDrawerList.setAdapter(navigationDrawerAdapter);

        // Runs during view creation, before setup, so only the host callback and the highlight
        // take effect. This loads the first or restored category when the screen appears.
        selectItem(mCurrentSelectedPosition);

        return layout;


    }

    public boolean isDrawerOpen() {
        // Returns false until setup has provided the layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        selectItem(position);
    }

    public List<NavigationItem> getMenu() {
        List<NavigationItem> list = new ArrayList<>();

        String[] arr_action_bar_list = getResources().getStringArray(R.array.arr_action_bar_list);

        // Only indices 0 to 12 have an icon, so any later titles are skipped. With at most 13
        // titles, list positions equal the title-array indices that the activity uses to pick
        // categories.
        for (int ii = 0; ii < arr_action_bar_list.length; ii++) {
            Drawable icon = getLogo(ii);
            if (icon != null) {
                list.add(new NavigationItem(arr_action_bar_list[ii], getLogo(ii)));
            }
        }
        return list;
    }

    private Drawable getLogo(int index) {
        Drawable logo = null;
        if (index == 0) {
            logo = getResources().getDrawable(R.drawable.tinnong_dark);
        } else if (index == 1) {
            logo = getResources().getDrawable(R.drawable.xahoi_dark);
        } else if (index == 2) {
            logo = getResources().getDrawable(R.drawable.thegioi_dark);
        } else if (index == 3) {
            logo = getResources().getDrawable(R.drawable.kinhte_dark);
        } else if (index == 4) {
            logo = getResources().getDrawable(R.drawable.khcn_dark);
        } else if (index == 5) {
            logo = getResources().getDrawable(R.drawable.vanhoa_dark);
        } else if (index == 6) {
            logo = getResources().getDrawable(R.drawable.thethao_dark);
        } else if (index == 7) {
            logo = getResources().getDrawable(R.drawable.giaitri_dark);
        } else if (index == 8) {
            logo = getResources().getDrawable(R.drawable.phapluat_dark);
        } else if (index == 9) {
            logo = getResources().getDrawable(R.drawable.giaoduc_dark);
        } else if (index == 10) {
            logo = getResources().getDrawable(R.drawable.suckhoe_dark);
        } else if (index == 11) {
            logo = getResources().getDrawable(R.drawable.nhadat_dark);
        } else if (index == 12) {
            logo = getResources().getDrawable(R.drawable.otoxemay_dark);
        }
        return logo;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {

        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // Uses the primary dark color for the status bar area drawn by the DrawerLayout.
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.myPrimaryDarkColor));

        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Skips the menu refresh once the fragment is no longer attached to its activity.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The first open records that the user knows the drawer, saved with apply.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().invalidateOptionsMenu();
            }
        };

        // Posting defers syncState until the drawer's open or closed state has settled, so the
        // toggle icon matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }

    /**
     * Called from both view creation and adapter taps. The drawer and the callback are each
     * skipped while null, but mDrawerList must already hold its adapter.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }

        ((NavigationDrawerAdapter) mDrawerList.getAdapter()).selectPosition(position);
    }

    public void openDrawer(){
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer(){
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the callbacks; otherwise attaching fails with an explanatory
            // ClassCastException.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops selections from reaching a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected row so onCreate can restore it after recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs setup to have run first, since the toggle is created there.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

}
