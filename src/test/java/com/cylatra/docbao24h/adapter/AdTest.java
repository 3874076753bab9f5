/*
 * Checks how ListArticleAdapter hands native ads to article groups. Launcher.open starts the local
 * news server and waits for MainActivity's first list. The test then builds six groups of seven
 * articles, where only the first five may carry an ad, gives the adapter three ads and asks for
 * rows. Rows for positions 0 to 4, and then 0 again, must show ads in a fixed round-robin order. A
 * group must keep the ad it was first given, a reused row must not gain a second ad view, and the
 * group without ads must hide the ad slot.
 */
package com.cylatra.docbao24h.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylatra.docbao24h.MainActivity;
import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.model.Article;
import com.cylatra.docbao24h.model.ArticleGroup;
import com.inmobi.ads.InMobiNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import newsserver.Launcher;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /** Groups with ads show one, handed out round-robin and kept; others hide the slot. */
    @Test
    public void nativeAdSlots() throws Exception {
        MainActivity activity = Launcher.open();
        ArrayList<ArticleGroup> groups = new ArrayList<>();
        for (int g = 0; g < 6; g++) {
            ArticleGroup group = new ArticleGroup();
            group.articles = new ArrayList<>();
            // Groups 0 to 4 take ads and group 5 takes none; group 5 is the position the last
            // assertion checks.
            group.haveAds = g < 5;
            for (int i = 0; i < 7; i++) {
                Article a = new Article();
                a.id = "10" + i;
                a.title = "t" + i;
                group.articles.add(a);
            }
            groups.add(group);
        }
        ArrayList<InMobiNative> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three ads for five ad groups force the rotation to wrap; the distinct titles Ad0 to
            // Ad2 let the row's title show which ad was bound.
            ads.add(new InMobiNative("Ad" + i, "d", "Go", "http://newsapi.example/img/i.png", 4f, "http://x"));
        }
        ListArticleAdapter adapter = new ListArticleAdapter(activity, activity.getSupportFragmentManager(), R.layout.listview_layout, groups);
        adapter.setInmobiNativeListAds(ads);
        FrameLayout parent = new FrameLayout(activity);
        // Positions i % 5 run 0,1,2,3,4,0. Positions 3 and 4 wrap to ads 0 and 1. The second visit
        // to position 0 expects ad 0 again, the ad it already holds, not ad 2, which would be next
        // in the rotation.
        int[] want = {0, 1, 2, 0, 1, 0};
        for (int i = 0; i < 6; i++) {
            View row = adapter.getView(i % 5, null, parent);
            assertEquals(View.VISIBLE, row.findViewById(R.id.adUnitFacebook).getVisibility());
            assertEquals("Ad" + want[i], ((TextView) row.findViewById(R.id.nativeAdTitle)).getText().toString());
            // assertSame requires the group to store the very ad object it was shown with; that
            // stored ad is what the repeated position 0 reuses.
            assertSame(ads.get(want[i]), groups.get(i % 5).inMobiNative);
        }
        View row = adapter.getView(0, null, parent);
        // Binds position 0 again into the same row; the next check expects one child in the media
        // container, so a second bind must not append another ad view.
        adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.adUnitFacebook).getVisibility());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.nativeAdMediaLinear)).getChildCount());
        assertEquals(View.GONE, adapter.getView(5, null, parent).findViewById(R.id.adUnitFacebook).getVisibility());
    }
}
