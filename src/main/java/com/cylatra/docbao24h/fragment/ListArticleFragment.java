/*
 * Shows one category's articles in rows of seven on a night or day background. Whoever creates the
 * fragment sets baseUrl; onCreateView then colours the list, tracks the screen and calls
 * refreshList. refreshList downloads with LoadListArticle behind a progress dialog. A successful
 * result reaches showList on the UI thread, which groups the articles and builds a new
 * ListArticleAdapter. changeViewMode flips the adapter's night flag and recolours the list.
 */
package com.cylatra.docbao24h.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.adapter.ListArticleAdapter;
import com.cylatra.docbao24h.base.BaseFragment;
import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.model.Article;
import com.cylatra.docbao24h.model.ArticleGroup;
import com.cylatra.docbao24h.request.LoadListArticle;

import java.util.ArrayList;
import java.util.Arrays;

public class ListArticleFragment extends BaseFragment {
    public String baseUrl;
    public String catTitle;
    public static int countArcViewed;
    private ListView listView;
    private ListArticleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_article, container, false);
        listView = (ListView) v.findViewById(R.id.listArticle);
        setViewMode();
        track("list-arc");
        refreshList();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        showMenu(menu, "main");
    }

    public void refreshList() {
        // Without a URL nothing is loaded and no progress dialog is shown, so the list stays
        // empty.
        if (baseUrl == null) return;
        showProgressDialogOnUIThread(getString(R.string.txtDataLoading));
        new LoadListArticle("mainFragment", baseUrl, new BaseLoadData.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(final Object data) {
                // A null result counts as a failure, so the user gets the cannot-load toast
                // instead of showList failing on it.
                if (data == null) {
                    dataDownloadFailed();
                    return;
                }
                dismissProgressDialogOnUIThread();
                // The dialog is dismissed before this check so it never lingers; if the fragment
                // was detached meanwhile, the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showList((Article[]) data);
                    }
                });
            }

            @Override
            public void dataDownloadFailed() {
                // Checked before getString, which needs an attached fragment.
                if (getActivity() == null) return;
                dismissProgressDialogOnUIThread();
                showToastOnUIThread(getString(R.string.txtCanNotLoadData));
            }
        }).run();
    }

    private void showList(Article[] arcs) {
        if (getActivity() == null) return;
        // With 23 articles the groups hold indexes 0–6, 7–13 and 14–20, and articles 21 and 22 are
        // not shown.
        ArrayList<ArticleGroup> groups = new ArrayList<>();
        // The adapter reads slots 0 to 6, so a leftover of fewer than seven is dropped.
        for (int i = 0; i + 7 <= arcs.length; i += 7) {
            ArticleGroup group = new ArticleGroup();
            group.articles = new ArrayList<>(Arrays.asList(arcs).subList(i, i + 7));
            groups.add(group);
        }
        // A new adapter is made on every load, replacing the previous one and its groups.
        adapter = new ListArticleAdapter(getActivity(), getActivity().getSupportFragmentManager(), R.layout.listview_layout, groups);
        adapter.isNightView = isNight();
        listView.setAdapter(adapter);
    }

    public void changeViewMode() {
        if (adapter != null) {
            // The adapter flag is flipped rather than reread, while setViewMode reads the stored
            // preference, so the setting must be stored too for rows and background to agree.
            adapter.isNightView = !adapter.isNightView;
            // setAdapter drops the recycled rows, so they are inflated again in the new layout.
            listView.setAdapter(adapter);
        }
        setViewMode();
    }

    /**
     * The same setting that ListSavedArcticleFragment.showGrid reads, with day view as the
     * default.
     */
    private boolean isNight() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("setting_is_night_view", false);
    }

    private void setViewMode() {
        listView.setBackgroundColor(getResources().getColor(isNight() ? R.color.main_layout_bg_night : R.color.white));
    }
}
