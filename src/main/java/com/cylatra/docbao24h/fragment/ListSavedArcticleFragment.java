/*
 * Shows the saved articles in a grid and lets the user delete them all; they are kept as a JSON
 * array of Article under the savedArc preference. onCreateView parses the preference into list and
 * builds the grid with showGrid, which the history screen also uses. The delete menu item removes
 * the preference, empties list and notifies the adapter.
 */
package com.cylatra.docbao24h.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.adapter.ListSavedArticleAdapter;
import com.cylatra.docbao24h.base.BaseFragment;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.model.Article;

import java.util.ArrayList;
import java.util.Collections;

public class ListSavedArcticleFragment extends BaseFragment {
    private ArrayList<Article> list = new ArrayList<>();
    private ListSavedArticleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grid, container, false);
        // The fragment object, and so this list, can outlive its view, as when Back returns here;
        // clearing first keeps a re-created view from showing each article twice.
        list.clear();
        String json = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("savedArc", null);
        // No preference means nothing was saved, and the grid starts empty.
        if (json != null) {
            Collections.addAll(list, Common.getGsonInstance().fromJson(json, Article[].class));
        }
        adapter = showGrid(this, v, list, true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        showMenu(menu, "listSavedArc");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnDeleteSavedArc) {
            // commit writes synchronously, so the preference is gone before the grid is redrawn.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("savedArc").commit();
            list.clear();
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows list in the gridArticle of v; a tap opens the article, tagged "viewSavedArcFragment"
     * without the save button when saved, else "viewArcFragment". Also used by the history screen.
     */
    static ListSavedArticleAdapter showGrid(final Fragment f, View v, ArrayList<Article> list, final boolean saved) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(f.getActivity());
        // The night setting is read once here; the adapter and its placeholder keep that value
        // until the grid is built again.
        boolean isNightView = prefs.getBoolean("setting_is_night_view", false);
        final ListSavedArticleAdapter adapter = new ListSavedArticleAdapter(f.getActivity(), R.layout.my_grid, list);
        adapter.placeholder = Common.getPlaceHolder(f.getActivity(), isNightView);
        // The placeholder's size comes from the shared values in Common.
        adapter.width = Common.placeHolderWidth;
        adapter.height = Common.placeHolderHeight;
        adapter.isNightView = isNightView;
        GridView grid = (GridView) v.findViewById(R.id.gridArticle);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Article a = adapter.getItem(position);
                ViewArcFragment vaf = new ViewArcFragment();
                vaf.setArticle(a);
                // setArticle hands over the stored article, and the load URL is built from its id,
                // so article 120 loads with arcid=120.
                vaf.setLoadUrl("http://newsapi.example/api/get_noi_dung_tin_new?arcid=" + a.id);
                if (saved) vaf.setBtnSaveShow(false);
                // The article replaces whatever is in content_frame, and the step goes on the back
                // stack, so Back returns to this grid.
                f.getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, vaf, saved ? "viewSavedArcFragment" : "viewArcFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });
        return adapter;
    }
}
