/*
 * Fills a list in which each row shows one ArticleGroup as seven article slots plus an optional
 * InMobi native ad. getView inflates the day or night row layout, then render fills the left and
 * right single slots, the two-item and three-item blocks, and finally the ad unit. Ads rotate
 * round-robin through the pool given to setInmobiNativeListAds, and a group keeps the ad it first
 * received, so scrolling back to it shows the same one. Tapping a slot opens that article in a
 * ViewArcFragment stacked over the main fragment.
 */
package com.cylatra.docbao24h.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.inmobi.ads.InMobiNative;
import com.squareup.picasso.Picasso;
import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.fragment.ListArticleFragment;
import com.cylatra.docbao24h.fragment.ViewArcFragment;
import com.cylatra.docbao24h.model.Article;
import com.cylatra.docbao24h.model.ArticleGroup;

import java.util.ArrayList;

public class ListArticleAdapter extends ArrayAdapter<ArticleGroup> {

    private Context context;
    /**
     * Same list handed to the ArrayAdapter superclass; getView and getCount read it directly by
     * position.
     */
    private ArrayList<ArticleGroup> array;
    /**
     * Used by item clicks to stack the article viewer over the fragment tagged mainFragment.
     */
    private FragmentManager fragmentManager;
    /**
     * Read only when a row is inflated and when ad buttons and placeholders are styled, so rows
     * inflated before a change keep their old layout.
     */
    public boolean isNightView = false;

    /**
     * Pool of loaded native ads; a null or empty pool hides every ad unit.
     */
    private ArrayList<InMobiNative> inmobiNativeList = new ArrayList<>();
    /**
     * Next pool slot to hand out; it wraps to 0 once it reaches the pool size, so with two ads the
     * first three ad-bearing groups get ads 0, 1, 0.
     */
    int inmobiNativeIndex = 0;

    public ListArticleAdapter(Context context, FragmentManager fragmentManager, int textViewResourceId, ArrayList<ArticleGroup> array) {
        super(context, textViewResourceId, array);
        this.array = array;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ArticleGroup articleGroup = array.get(position);

        // A recycled row keeps the layout it was inflated with, so switching isNightView only
        // affects rows inflated afterwards.
        if (view == null) {
            if (isNightView)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout_night, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout, parent, false);

        }

        render(articleGroup, view, parent, position);

        return view;
    }

    @Override
    public int getCount() {
        // One row per group, not per article.
        return array.size();
    }

    private void render(ArticleGroup articleGroup, View view, ViewGroup parent, int position) {

        // Each group needs at least seven articles, since the slots read indices 0 to 6: 0 on the
        // left, 3 on the right, 1 and 2 in the pair block, 4 to 6 in the triple block.
        renderOneLeft(view, articleGroup);
        renderOneRight(view, articleGroup);
        renderTwo(view, articleGroup);
        renderThree(view, articleGroup);

        renderInMobiAds(parent, view, articleGroup, position);
    }

    private void renderInMobiAds(ViewGroup parent, View view, final ArticleGroup articleGroup, int index) {
        View adUnit = view.findViewById(R.id.adUnitFacebook);

        // The ad unit shows only for groups flagged haveAds while the pool holds at least one ad;
        // every other row hides it, which also hides an ad a recycled row was showing.
        if (articleGroup.haveAds && inmobiNativeList != null && inmobiNativeList.size() > 0) {
            adUnit.setVisibility(View.VISIBLE);

            // A group is assigned an ad once and keeps it, so re-rendering after scrolling reuses
            // that ad instead of advancing the rotation.
            if (articleGroup.inMobiNative == null) {
                // The wrap check runs before reading, which also covers a pool replaced by a
                // shorter one while the index was past its end.
                if (inmobiNativeIndex >= inmobiNativeList.size())
                    inmobiNativeIndex = 0;

                InMobiNative nativeAd = inmobiNativeList.get(inmobiNativeIndex);

                inflateInmobi(nativeAd, view, parent, adUnit, context);

                // array.get(index) is the same object as articleGroup, so this records the choice
                // on the group itself.
                array.get(index).inMobiNative = nativeAd;
                inmobiNativeIndex++;
            } else {
                inflateInmobi(articleGroup.inMobiNative, view, parent, adUnit, context);
            }

            if (inmobiNativeList.size() == 0)
                adUnit.setVisibility(View.GONE);
        } else
            adUnit.setVisibility(View.GONE);
    }

    /**
     * Fills the ad unit's views from nativeAd; any exception along the way hides the whole unit
     * instead of leaving it half filled.
     */
    public void inflateInmobi(final InMobiNative nativeAd, View view, ViewGroup parent, View adUnit, Context context) {

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Full screen width in pixels, passed as the width requested for the ad's primary
            // media view.
            int mScreenWidth = displayMetrics.widthPixels;

            // Xác định các view
            ImageView icon = adUnit.findViewById(R.id.nativeAdIcon);
            TextView headlineView = adUnit.findViewById(R.id.nativeAdTitle);
            TextView copyView = adUnit.findViewById(R.id.nativeAdBody);
            LinearLayout mediaView = adUnit.findViewById(R.id.nativeAdMediaLinear);
            RatingBar ratingBar = adUnit.findViewById(R.id.inmobiRating);
            LinearLayout adUnitFooter = adUnit.findViewById(R.id.adUnitFooter);

            // The call-to-action button is built in code once per footer and found again by its
            // tag, so a recycled row reuses it instead of gaining a second one.
            TextView callToActionView = adUnitFooter.findViewWithTag("tvbutton");

            if (callToActionView == null) {
                Log.d("devlog", "need to add button");

                GradientDrawable gd = new GradientDrawable();
                // Corner radius 5dp and padding 6dp are converted to pixels: at density 2.0 that
                // gives a 10px radius and 12px padding, and at 1.5 Math.round(9.0) gives 9px
                // padding.
                gd.setCornerRadius(5 * displayMetrics.density);

                callToActionView = new TextView(context);
                callToActionView.setTag("tvbutton");

                int padding = Math.round(6 * displayMetrics.density);
                callToActionView.setPadding(padding, padding, padding, padding);

                // set text
                callToActionView.setText(nativeAd.getAdCtaText());


                // Colours are fixed when the button is created, so a button reused after a
                // night-mode switch keeps its first style.
                if (isNightView) {
                    callToActionView.setTextColor(context.getResources().getColor(R.color.white_smoke));
                    gd.setColor(context.getResources().getColor(R.color.gray_dk));
                    gd.setStroke(1, context.getResources().getColor(R.color.white_smoke));
                } else {
                    callToActionView.setTextColor(Color.BLACK);
                    gd.setColor(Color.WHITE);
                    gd.setStroke(3, context.getResources().getColor(R.color.blue_sky));
                }

                callToActionView.setTypeface(null, Typeface.BOLD);
                callToActionView.setTextSize(14f);
                callToActionView.setMaxLines(2);
                callToActionView.setEllipsize(TextUtils.TruncateAt.END);
                callToActionView.setGravity(Gravity.CENTER);

                callToActionView.setBackgroundDrawable(gd);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Weight 0.25 gives the button a share of the spare width in the footer
                // LinearLayout.
                params.weight = 0.25f;
                callToActionView.setLayoutParams(params);

                adUnitFooter.addView(callToActionView);

            } else
                Log.d("devlog", "no need to add button");

            headlineView.setText(nativeAd.getAdTitle());
            copyView.setText(nativeAd.getAdDescription());
            // Set again here because a reused button still carries the previous ad's text.
            callToActionView.setText(nativeAd.getAdCtaText());

            Log.d("devlog", nativeAd.getAdIconUrl());
            Picasso.get().load(nativeAd.getAdIconUrl()).into(icon);

            float rateStar = nativeAd.getAdRating();
            // A rating of 0 is treated as no rating and hides the bar.
            if (rateStar != 0) ratingBar.setRating(rateStar);
            ratingBar.setVisibility(rateStar != 0 ? View.VISIBLE : View.GONE);

            // add media view, in place of the one a reused row still holds
            mediaView.removeAllViews();
            mediaView.addView(nativeAd.getPrimaryViewOfWidth(context, view, parent, mScreenWidth));

            // Both the icon and the button report the click and open the landing page through the
            // same ad object.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAd.reportAdClickAndOpenLandingPage();
                }
            });

            callToActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAd.reportAdClickAndOpenLandingPage();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            adUnit.setVisibility(View.GONE);
        }

    }

    private void renderOneLeft(View view, ArticleGroup articleGroup) {
        TextView tvTitle = view.findViewById(R.id.titleLeft);
        TextView tvSource = view.findViewById(R.id.sourceLeft);
        ImageView ivThumb = view.findViewById(R.id.thumbLeft);

        // Slot 0 fills the left single item, and both parentLeft and parentLeft2 open it.
        Article article = articleGroup.articles.get(0);
        try {
            view.findViewById(R.id.parentLeft).setOnClickListener(new MyItemClickListener(article));
            view.findViewById(R.id.parentLeft2).setOnClickListener(new MyItemClickListener(article));
        } catch (Exception ex) {
            article = null;
        }

        tvTitle.setText(article.title);
        tvSource.setText(article.source);

        // The thumb loads through Picasso resized to the single-item placeholder size, showing the
        // day or night placeholder meanwhile; a missing thumb clears the slot so a recycled row
        // shows no stale picture.
        if (article.thumb != null)
            Picasso.get()
                    .load(article.thumb)
                    .resize(Common.placeHolderWidth, Common.placeHolderHeight)
                    .placeholder(Common.getPlaceHolder(context, isNightView))
                    .into(ivThumb);
        else
            clearThumb(ivThumb);

    }

    private void renderOneRight(View view, ArticleGroup articleGroup) {
        TextView tvTitle = view.findViewById(R.id.titleRight);
        TextView tvSource = view.findViewById(R.id.sourceRight);
        ImageView ivThumb = view.findViewById(R.id.thumbRight);

        // Slot 3 fills the right single item; slots 1 and 2 go to the pair block.
        Article article = articleGroup.articles.get(3);
        try {
            view.findViewById(R.id.parentRight).setOnClickListener(new MyItemClickListener(article));
            view.findViewById(R.id.parentRight2).setOnClickListener(new MyItemClickListener(article));
        } catch (Exception ex) {
            article = null;
        }

        tvTitle.setText(article.title);
        tvSource.setText(article.source);

        if (article.thumb != null)
            Picasso.get()
                    .load(article.thumb)
                    .resize(Common.placeHolderWidth, Common.placeHolderHeight)
                    .placeholder(Common.getPlaceHolder(context, isNightView))
                    .into(ivThumb);
        else
            clearThumb(ivThumb);

    }

    private void renderTwo(View view, ArticleGroup articleGroup) {
        TextView tvTitle1 = view.findViewById(R.id.title2Item1);
        TextView tvTitle2 = view.findViewById(R.id.title2Item2);
        TextView tvSource1 = view.findViewById(R.id.source2Item1);
        TextView tvSource2 = view.findViewById(R.id.source2Item2);
        ImageView ivThumb1 = view.findViewById(R.id.thumb2Item1);
        ImageView ivThumb2 = view.findViewById(R.id.thumb2Item2);

        // Slots 1 and 2 form the pair block, each with its own click target.
        Article article1 = articleGroup.articles.get(1);
        Article article2 = articleGroup.articles.get(2);

        try {
            view.findViewById(R.id.parent2Item1).setOnClickListener(new MyItemClickListener(article1));
        } catch (Exception ex) {
            article1 = null;
        }

        try {
            view.findViewById(R.id.parent2Item2).setOnClickListener(new MyItemClickListener(article2));
        } catch (Exception ex) {
            article2 = null;
        }

        tvTitle1.setText(article1.title);
        tvSource1.setText(article1.source);

        // The pair block uses Common's second placeholder size and drawable, unlike the single and
        // triple slots.
        if (article1.thumb != null)
            Picasso.get()
                    .load(article1.thumb)
                    .resize(Common.placeHolderWidth2, Common.placeHolderHeight2)
                    .placeholder(Common.getPlaceHolder2(context, isNightView))
                    .into(ivThumb1);
        else
            clearThumb(ivThumb1);

        tvTitle2.setText(article2.title);
        tvSource2.setText(article2.source);
        if (article2.thumb != null)
            Picasso.get()
                    .load(article2.thumb)
                    .resize(Common.placeHolderWidth2, Common.placeHolderHeight2)
                    .placeholder(Common.getPlaceHolder2(context, isNightView))
                    .into(ivThumb2);
        else
            clearThumb(ivThumb2);
    }

    private void renderThree(View view, ArticleGroup articleGroup) {
        TextView tvTitle1 = view.findViewById(R.id.title3Item1);
        TextView tvTitle2 = view.findViewById(R.id.title3Item2);
        TextView tvTitle3 = view.findViewById(R.id.title3Item3);
        TextView tvSource1 = view.findViewById(R.id.source3Item1);
        TextView tvSource2 = view.findViewById(R.id.source3Item2);
        TextView tvSource3 = view.findViewById(R.id.source3Item3);
        ImageView ivThumb1 = view.findViewById(R.id.thumb3Item1);
        ImageView ivThumb2 = view.findViewById(R.id.thumb3Item2);
        ImageView ivThumb3 = view.findViewById(R.id.thumb3Item3);

        // Slots 4 to 6 form the triple block, which shares the single items' placeholder size.
        Article article1 = articleGroup.articles.get(4);
        Article article2 = articleGroup.articles.get(5);
        Article article3 = articleGroup.articles.get(6);

        try {
            view.findViewById(R.id.parent3Item1).setOnClickListener(new MyItemClickListener(article1));
        } catch (Exception ex) {
            article1 = null;
        }

        try {
            view.findViewById(R.id.parent3Item2).setOnClickListener(new MyItemClickListener(article2));
        } catch (Exception ex) {
            article2 = null;
        }

        try {
            view.findViewById(R.id.parent3Item3).setOnClickListener(new MyItemClickListener(article3));
        } catch (Exception ex) {
            article3 = null;
        }

        tvTitle1.setText(article1.title);
        tvTitle2.setText(article2.title);
        tvTitle3.setText(article3.title);

        tvSource1.setText(article1.source);
        tvSource2.setText(article2.source);
        tvSource3.setText(article3.source);

        if (article1.thumb != null)
            Picasso.get()
                    .load(article1.thumb)
                    .resize(Common.placeHolderWidth, Common.placeHolderHeight)
                    .placeholder(Common.getPlaceHolder(context, isNightView))
                    .into(ivThumb1);
        else
            clearThumb(ivThumb1);
        if (article2.thumb != null)
            Picasso.get()
                    .load(article2.thumb)
                    .resize(Common.placeHolderWidth, Common.placeHolderHeight)
                    .placeholder(Common.getPlaceHolder(context, isNightView))
                    .into(ivThumb2);
        else
            clearThumb(ivThumb2);
        if (article3.thumb != null)
            Picasso.get()
                    .load(article3.thumb)
                    .resize(Common.placeHolderWidth, Common.placeHolderHeight)
                    .placeholder(Common.getPlaceHolder(context, isNightView))
                    .into(ivThumb3);
        else
            clearThumb(ivThumb3);
    }

    /** A slot without a thumb drops the picture a reused row still shows and any load pending for it. */
    static void clearThumb(ImageView ivThumb) {
        Picasso.get().cancelRequest(ivThumb);
        ivThumb.setImageDrawable(null);
    }

    // Item click
    class MyItemClickListener implements View.OnClickListener {

        private Article article;

        public MyItemClickListener(Article article) {
            this.article = article;
        }

        @Override
        public void onClick(View v) {
            // The viewer receives both the content URL, built by appending the article id to a
            // fixed endpoint, and the article itself.
            ViewArcFragment vaf = new ViewArcFragment();
            vaf.setLoadUrl("http://newsapi.example/api/get_noi_dung_tin_new?arcid=" + article.id);
            vaf.setArticle(article);

            // Hides, rather than replaces, the fragment tagged mainFragment and adds the viewer
            // under the tag viewArcFragment; addToBackStack lets Back undo both steps and show the
            // list again.
            fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("mainFragment")).add(R.id.content_frame, vaf, "viewArcFragment").addToBackStack(null).commit();

            // Static counter on ListArticleFragment, raised once per opened article.
            ListArticleFragment.countArcViewed++;
        }
    }

    /**
     * Replaces the pool without resetting inmobiNativeIndex, and groups that already hold an ad
     * keep it.
     */
    public void setInmobiNativeListAds(ArrayList<InMobiNative> inmobiNativeList) {
        this.inmobiNativeList = inmobiNativeList;
    }
}
