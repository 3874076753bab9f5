/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, opening on a
 * chosen image. onCreate copies the "imagelist" extra and makes sure "startlink" is in it. It then
 * hands the list to an inline PagerAdapter whose pages are ImageViews filled by Picasso.
 */
package com.cylatra.docbao24h;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylatra.docbao24h.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        ArrayList<String> extra = getIntent().getStringArrayListExtra("imagelist");
        String startLink = getIntent().getStringExtra("startlink");
        // A copy, so the caller's list is never changed.
        final ArrayList<String> images = extra == null ? new ArrayList<String>() : new ArrayList<>(extra);
        // A start link missing from the list is put first, so the indexOf below finds it at 0;
        // with [a, b] and start c the pages become [c, a, b].
        if (startLink != null && !images.contains(startLink)) {
            images.add(0, startLink);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.imagePager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // whole match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewActivity.this);
                Picasso.get().load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // indexOf gives -1 only when there is no start link and the list holds no null entry; max
        // turns that into page 0. For [a, b] with start b the pager opens on page 1.
        pager.setCurrentItem(Math.max(0, images.indexOf(startLink)));
    }
}
