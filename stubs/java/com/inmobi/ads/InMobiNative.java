// Stand-in for the InMobi ad SDK: no registry serves it; only the members the app calls, nothing loads ads.
package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InMobiNative {
    private final String title;
    private final String description;
    private final String ctaText;
    private final String iconUrl;
    private final float rating;
    private final String landingUrl;
    private Context context;

    public InMobiNative(String title, String description, String ctaText, String iconUrl, float rating, String landingUrl) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.iconUrl = iconUrl;
        this.rating = rating;
        this.landingUrl = landingUrl;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    public String getAdCtaText() {
        return ctaText;
    }

    public String getAdIconUrl() {
        return iconUrl;
    }

    public float getAdRating() {
        return rating;
    }

    /**
     * Returns only a TextView holding the title, where the SDK's native ad renders the ad's own
     * primary view.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        this.context = context;
        TextView view = new TextView(context);
        view.setText(title);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        Log.d("InMobi", "ad click: " + landingUrl);
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
