/*
 * Shows saved articles one per grid cell, each with a title, a source and a Picasso thumbnail,
 * choosing the day or night cell layout when a cell is first inflated.
 */
package com.cylatra.docbao24h.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.model.Article;

import java.util.ArrayList;

public class ListSavedArticleAdapter extends ArrayAdapter<Article> {

    private Context context;
    ArrayList<Article> array;
    /**
     * The caller sets placeholder, width and height before cells render, since every thumbnail
     * load is resized to width by height and uses this placeholder.
     */
    public Drawable placeholder;
    public int width;
    public int height;
    /**
     * Holds the article from the latest getView call and is overwritten for each cell.
     */
    Article article;
    public boolean isNightView = false;

    public ListSavedArticleAdapter(Context context, int textViewResourceId, ArrayList<Article> array) {
        super(context, textViewResourceId, array);
        this.array = array;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters are not applied; a
            // recycled cell keeps its day or night layout.
            if (isNightView)
                convertView = LayoutInflater.from(context).inflate(R.layout.my_grid_night, null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.my_grid, null);
        }

        article = array.get(position);

        // A null entry leaves the cell as it was, including content from a recycled row.
        if (article != null) {
            TextView title = convertView.findViewById(R.id.title);
            TextView source = convertView.findViewById(R.id.source);

            title.setText(article.title);
            source.setText(article.source);

            ImageView thumb = convertView.findViewById(R.id.imageviewThumb);

            // Without a thumb, the shared clearThumb helper empties the image so a recycled cell
            // drops its old picture.
            if (article.thumb != null)
                Picasso.get()
                        .load(article.thumb)
                        .resize(width, height)
                        .placeholder(placeholder)
                        .into(thumb);
            else
                ListArticleAdapter.clearThumb(thumb);
        }

        return convertView;
    }
}
