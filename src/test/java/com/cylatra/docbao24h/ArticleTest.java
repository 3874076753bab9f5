/*
 * Robolectric tests of reading an article: opening it from a list row, the image gallery, sharing
 * and saving. They also cover the saved and history screens, the one-row-per-id history rule and
 * splitting the text around an ad view. Launcher.open starts the main activity, and Launcher.await
 * waits for a condition, since article content arrives after the fragment is shown. Most tests go
 * through openRow, which opens the activity on first use, taps one slot of a list row and waits
 * for the article's last paragraph.
 */
package com.cylatra.docbao24h;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.custom.ContentImageView;
import com.cylatra.docbao24h.fragment.ViewArcFragment;
import com.cylatra.docbao24h.model.Article;
import com.cylatra.docbao24h.sqlite.ArticleReaderDbHelper;
import com.cylatra.docbao24h.sqlite.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * The Robolectric application, used for preferences and to read which activities were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created by openRow on first use; JUnit makes a new test object per test, so each test starts
     * its own activity.
     */
    private MainActivity a;

    private void idle() {
        // Runs the tasks queued on the main looper, so fragment transactions and posted UI work
        // finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(ViewGroup p) {
        // Concatenates the text of direct TextView children in order; nested views are not
        // searched.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.getChildCount(); i++)
            if (p.getChildAt(i) instanceof TextView) sb.append(((TextView) p.getChildAt(i)).getText());
        return sb.toString();
    }

    private ViewGroup body(ViewArcFragment f) {
        return f.getView().findViewById(R.id.viewArcParent);
    }

    /** Taps v and waits until the newest fragment tagged tag shows its article's last paragraph. */
    private ViewArcFragment tap(View v, String tag, String last) throws Exception {
        v.performClick();
        idle();
        ViewArcFragment f = (ViewArcFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Content arrives after the tap, so the test waits for the last paragraph before checking
        // it.
        Launcher.await(() -> text(body(f)).contains(last));
        assertTrue(text(body(f)).contains(last));
        return f;
    }

    private ViewArcFragment openRow(int row, int slot, String last) throws Exception {
        if (a == null) a = Launcher.open();
        ListView list = a.findViewById(R.id.listArticle);
        // getView with a null convert view builds a fresh row for that adapter position, and slot
        // picks which article area to tap. For example, row 0 with parentLeft opens article 120,
        // with parentRight 115 and with parent2Item1 108.
        return tap(list.getAdapter().getView(row, null, list).findViewById(slot), "viewArcFragment", last);
    }

    private <T extends View> List<T> children(ViewGroup p, Class<T> c) {
        List<T> l = new ArrayList<>();
        // Filters direct children by type; with View.class it returns all of them.
        for (int i = 0; i < p.getChildCount(); i++) if (c.isInstance(p.getChildAt(i))) l.add(c.cast(p.getChildAt(i)));
        return l;
    }

    private List<String> ids(List<Article> l) {
        List<String> r = new ArrayList<>();
        for (Article x : l) r.add(x.id);
        return r;
    }

    private Menu menu() {
        // Invalidating and idling makes the activity rebuild the toolbar menu for the fragment now
        // on screen.
        a.invalidateOptionsMenu();
        idle();
        return ((Toolbar) a.findViewById(R.id.toolbar_actionbar)).getMenu();
    }

    /** A row opens the article with text, images, history entry and related articles that open too. */
    @Test
    public void opensArticleFromList() throws Exception {
        // Row 0's left article is 120; waiting for its last paragraph marks the body as fully
        // rendered.
        ViewArcFragment f = openRow(0, R.id.parentLeft, "Đoạn 3.");
        assertEquals("120", f.getArticle().id);
        assertTrue(text(body(f)).startsWith("Đầu tư công tăng tốc."));
        // The body holds exactly one image view among its direct children.
        assertEquals(1, children(body(f), ContentImageView.class).size());
        // Opening the article writes it to the read history.
        assertTrue(ids(DbHelper.getInstance().getReadHistory()).contains("120"));
        List<View> rows = new ArrayList<>();
        // Related articles are direct children holding an R.id.title view; they come after the
        // body, so the test waits until all six are present.
        Launcher.await(() -> { rows.clear(); for (View v : children(body(f), View.class)) if (v.findViewById(R.id.title) != null) rows.add(v); return rows.size() == 6; });
        List<String> titles = new ArrayList<>();
        for (View v : rows) titles.add(((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Chứng khoán khởi sắc", "Giá vàng đi ngang", "Xuất khẩu gạo tăng",
                "Doanh nghiệp nhỏ vay vốn", "Lãi suất ngân hàng giảm", "Du lịch phục hồi"), titles);
        // Tapping a related row opens a second fragment under the same tag, which
        // findFragmentByTag now returns.
        ViewArcFragment g = tap(rows.get(0), "viewArcFragment", "Kết thúc.");
        assertNotSame(f, g);
        assertEquals("115", g.getArticle().id);
    }

    /** Tapping an image starts ImageViewActivity with the article's images at the tapped one. */
    @Test
    public void tapImageOpensGallery() throws Exception {
        // Row 1's left article, 101, has two images.
        ViewArcFragment f = openRow(1, R.id.parentLeft, "Hết.");
        assertEquals("101", f.getArticle().id);
        List<ContentImageView> imgs = children(body(f), ContentImageView.class);
        // Both images must have their pictures before the second one is tapped.
        Launcher.await(() -> imgs.get(0).getDrawable() != null && imgs.get(1).getDrawable() != null);
        imgs.get(1).performClick();
        // Takes the intent that the tap started.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
        ArrayList<String> list = i.getStringArrayListExtra("imagelist");
        String b = "http://newsapi.example/img/b101.png";
        assertEquals(2, list.size());
        assertTrue(list.contains("http://newsapi.example/img/a101.png"));
        assertEquals(b, i.getStringExtra("startlink"));
        // The gallery starts from that same intent; the start link is already in the two-item
        // list, so nothing is added and the pager opens at its index.
        ViewPager pager = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get().findViewById(R.id.imagePager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(list.indexOf(b), pager.getCurrentItem());
    }

    /** Share opens Facebook's share dialog with the title and slug URL. */
    @Test
    public void shareOpensFacebookDialog() throws Exception {
        openRow(0, R.id.parentLeft, "Đoạn 3.");
        // clickMenuItem goes through the activity's onOptionsItemSelected, as a real tap would.
        shadowOf(a).clickMenuItem(R.id.btnShare);
        idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", i.getComponent().getClassName());
        Bundle args = i.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        // The expected link ends with the title without accents, lowercased, words joined by
        // hyphens, then a hyphen and the id 120.
        assertEquals("http://share-site.example/bai-viet/dau-tu-cong-tang-toc-120", args.getBundle("params").getString("link"));
    }

    /** Save stores the open article once and confirms with a toast. */
    @Test
    public void saveKeepsArticleOnce() throws Exception {
        openRow(0, R.id.parentLeft, "Đoạn 3.");
        shadowOf(a).clickMenuItem(R.id.btnSave);
        // A second Save of the same article must not add a second entry.
        shadowOf(a).clickMenuItem(R.id.btnSave);
        Article[] saved = Common.getGsonInstance().fromJson(PreferenceManager.getDefaultSharedPreferences(app).getString("savedArc", null), Article[].class);
        assertEquals(Arrays.asList("120"), ids(Arrays.asList(saved)));
        assertEquals("Đã lưu tin", ShadowToast.getTextOfLatestToast());
    }

    /** The saved screen lists the saved article, opens it without Save, and deletes all. */
    @Test
    public void savedScreenOpensAndDeletes() throws Exception {
        openRow(0, R.id.parentLeft, "Đoạn 3.");
        shadowOf(a).clickMenuItem(R.id.btnSave);
        // Opens the saved list, whose grid is built by ListSavedArcticleFragment.showGrid.
        shadowOf(a).clickMenuItem(R.id.btnViewSavedArc);
        idle();
        GridView grid = a.findViewById(R.id.gridArticle);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("120", ((Article) grid.getAdapter().getItem(0)).id);
        // performItemClick calls the listener set in showGrid, which opens the article under the
        // viewSavedArcFragment tag.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        ViewArcFragment f = (ViewArcFragment) a.getSupportFragmentManager().findFragmentByTag("viewSavedArcFragment");
        Launcher.await(() -> text(body(f)).contains("Đoạn 3."));
        assertTrue(text(body(f)).contains("Đoạn 3."));
        Menu m = menu();
        assertTrue(m.findItem(R.id.btnZoom).isVisible());
        // showGrid turned the Save button off for saved articles, while Zoom stays.
        assertFalse(m.findItem(R.id.btnSave).isVisible());
        // Back pops the article and returns to the saved grid, where Delete applies.
        a.onBackPressed();
        idle();
        shadowOf(a).clickMenuItem(R.id.btnDeleteSavedArc);
        GridView g2 = a.findViewById(R.id.gridArticle);
        assertEquals(0, g2.getAdapter().getCount());
        // Delete removes the preference itself, not only the grid's items.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("savedArc", null));
    }

    /** The history screen lists read articles newest first and opens one from its stored content. */
    @Test
    public void historyScreenNewestFirst() throws Exception {
        openRow(0, R.id.parentLeft, "Đoạn 3.");
        a.onBackPressed();
        idle();
        // Row 0's right article is 115, read after 120, so it must come first.
        openRow(0, R.id.parentRight, "Kết thúc.");
        shadowOf(a).clickMenuItem(R.id.btnViewHistoryArc);
        idle();
        GridView grid = a.findViewById(R.id.gridArticle);
        List<Article> l = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) l.add((Article) grid.getAdapter().getItem(i));
        assertEquals(Arrays.asList("115", "120"), ids(l));
        View recycled = grid.getAdapter().getView(1, null, grid);
        l.get(0).thumb = null;
        // Binding row 0, now without a thumbnail, into the view that showed row 1 must clear the
        // old picture rather than leave it in place.
        assertNull(((ImageView) grid.getAdapter().getView(0, recycled, grid).findViewById(R.id.imageviewThumb)).getDrawable());
        // Unlike tap, nothing waits here: right after idling, the body must already hold the last
        // paragraph.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        ViewArcFragment f = (ViewArcFragment) a.getSupportFragmentManager().findFragmentByTag("viewArcFragment");
        assertEquals("115", f.getArticle().id);
        assertTrue(text(body(f)).contains("Kết thúc."));
    }

    /** Rule: DbHelper keeps one row per article id, newest first. */
    @Test
    public void historyKeepsOneRowPerId() throws Exception {
        // A separate DbHelper over a new ArticleReaderDbHelper on the test application, not the
        // shared instance.
        DbHelper db = new DbHelper(new ArticleReaderDbHelper(app));
        Article x = new Article(), y = new Article();
        x.id = "1";
        y.id = "2";
        assertTrue(db.saveReadHistory(x) > 0);
        assertTrue(db.saveReadHistory(y) > 0);
        // Saving id 1 again returns 0 and leaves its row where it was, so the order stays 2, 1
        // rather than becoming 1, 2.
        assertEquals(0, db.saveReadHistory(x));
        assertEquals(Arrays.asList("2", "1"), ids(db.getReadHistory()));
    }

    /** Rule: a text part with five or more paragraph breaks is split after the fourth, around the ad view. */
    @Test
    public void renderSplitsTextAroundAd() throws Exception {
        // Row 0's parent2Item1 article, 108, has at least six paragraphs.
        ViewArcFragment f = openRow(0, R.id.parent2Item1, "Kết thúc.");
        assertEquals("108", f.getArticle().id);
        View ad = new View(a);
        // The fragment puts the activity's nativeInsideAdview, when set, into the body as it
        // renders.
        a.nativeInsideAdview = ad;
        f.renderView(f.getArticle().content);
        ViewGroup p = body(f);
        // The first text view ends at the fourth paragraph, the ad view follows, and the rest
        // begins with the break that was cut.
        assertEquals("Đoạn 1.\n\nĐoạn 2.\n\nĐoạn 3.\n\nĐoạn 4.", ((TextView) p.getChildAt(0)).getText().toString());
        assertSame(ad, p.getChildAt(1));
        assertTrue(((TextView) p.getChildAt(2)).getText().toString().startsWith("\n\nĐoạn 5."));
        a.nativeInsideAdview = null;
        // Rendering again first removes the old children, so the ad view is gone and the text runs
        // on unbroken.
        f.renderView(f.getArticle().content);
        assertEquals(-1, p.indexOfChild(ad));
        assertTrue(text(p).contains("Đoạn 4.\n\nĐoạn 5.\n\nĐoạn 6."));
        // A paragraph tag becomes text, and an img tag becomes one ContentImageView.
        f.renderView("<p>Ảnh cuối.</p><img src=\"http://newsapi.example/img/z.png\">");
        assertEquals("Ảnh cuối.", text(p).trim());
        assertEquals(1, children(p, ContentImageView.class).size());
    }
}
