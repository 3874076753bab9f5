/*
 * Lists the articles in read history through the grid shared with the saved-articles screen. saved
 * is false there, so a tap opens the article with its Save button under the viewArcFragment tag.
 */
package com.cylatra.docbao24h.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.base.BaseFragment;
import com.cylatra.docbao24h.model.Article;
import com.cylatra.docbao24h.sqlite.DbHelper;

import java.util.ArrayList;

public class ListHistoryArcticleFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grid, container, false);
        ArrayList<Article> list = new ArrayList<>();
        // If reading the history throws, the empty list stands and the grid is simply empty.
        try {
            list = DbHelper.getInstance().getReadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListSavedArcticleFragment.showGrid(this, v, list, false);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        showMenu(menu, "listHistoryArc");
    }
}
