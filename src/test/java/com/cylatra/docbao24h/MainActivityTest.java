/*
 * Robolectric tests of the main screen: startup content, the forced-update dialog, picking a
 * category from the drawer, rows of seven with refresh, and zoom. They also cover night view with
 * toolbar contrast, app info, Back handling, the rate prompt, analytics hits and the menu each
 * screen shows. Each test opens the activity through Launcher and drives it with menu clicks, view
 * clicks and main-looper idling. lay forces a measure and layout so list-like views have children
 * to return, and article waits for the first ContentTextView of an opened article.
 */
package com.cylatra.docbao24h;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.docbao24h.analytics.AnalyticsApplication;
import com.cylatra.docbao24h.custom.ContentTextView;
import com.cylatra.docbao24h.fragment.ViewArcFragment;
import com.cylatra.docbao24h.model.ArticleGroup;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import newsserver.Launcher;
import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity a;
    /**
     * Read again after a category change, since the new screen brings its own ListView.
     */
    private ListView list;

    private void open() throws Exception {
        a = Launcher.open();
        list = a.findViewById(R.id.listArticle);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    private Toolbar bar() {
        return a.findViewById(R.id.toolbar_actionbar);
    }

    private Menu options() {
        a.invalidateOptionsMenu();
        idle();
        return bar().getMenu();
    }

    private Fragment tag(String t) {
        return a.getSupportFragmentManager().findFragmentByTag(t);
    }

    private static <V extends ViewGroup> V lay(V v) {
        // A fixed 1920-pixel square, measured exactly, so the view lays out and creates its child
        // rows.
        int spec = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 1920, 1920);
        return v;
    }

    private View row() {
        // The first laid-out child of the list, the row for group 0.
        return lay(list).getChildAt(0);
    }

    /**
     * Null until the article's body has been rendered, which is what article waits for.
     */
    private static TextView text(ViewArcFragment f) {
        ViewGroup p = f.getView().findViewById(R.id.viewArcParent);
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i) instanceof ContentTextView) return (TextView) p.getChildAt(i);
        }
        return null;
    }

    private ViewArcFragment article(String tag) throws Exception {
        idle();
        ViewArcFragment f = (ViewArcFragment) tag(tag);
        Launcher.await(() -> text(f) != null);
        return f;
    }

    private ViewArcFragment openFirst() throws Exception {
        row().findViewById(R.id.parentLeft).performClick();
        return article("viewArcFragment");
    }

    private ArticleGroup group(int i) {
        // Each list item is one ArticleGroup of seven articles.
        return (ArticleGroup) list.getAdapter().getItem(i);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(a);
    }

    /** Start shows the first category, the 13-row drawer and the popular list. */
    @Test
    public void start() throws Exception {
        open();
        // The title is the first entry of arr_action_bar_list.
        assertEquals(a.getResources().getStringArray(R.array.arr_action_bar_list)[0], bar().getTitle().toString());
        assertEquals(13, ((RecyclerView) a.findViewById(R.id.drawerList)).getAdapter().getItemCount());
        // Three groups means the first category returned 21 to 27 articles, since showList drops a
        // leftover under seven.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("120", group(0).articles.get(0).id);
    }

    /** A forced-update config shows a dialog that cannot be cancelled. */
    @Test
    public void forcedUpdate() throws Exception {
        NewsServer s = Launcher.host();
        String old = s.config;
        // A config with forceapp set makes the activity show a dialog under the "force" tag.
        s.config = "{\"forceapp\":\"market://x\",\"forcemsg\":\"m\"}";
        try {
            open();
            Launcher.await(() -> tag("force") != null);
            Dialog d = ((DialogFragment) tag("force")).getDialog();
            // Back on the dialog must not close it.
            d.onBackPressed();
            idle();
            assertTrue(d.isShowing());
        } finally {
            // Restored in finally so a failed assertion does not leave the forced config in place
            // for later tests.
            s.config = old;
        }
    }

    /** A drawer row loads its category and sets the title. */
    @Test
    public void pickCategory() throws Exception {
        open();
        // Laid out so the holder for position 2 exists; its click goes through
        // NavigationDrawerAdapter to the drawer callbacks.
        RecyclerView drawer = lay((RecyclerView) a.findViewById(R.id.drawerList));
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        list = a.findViewById(R.id.listArticle);
        // The new category's list fills in after its download.
        Launcher.await(() -> list.getAdapter() != null);
        assertEquals(a.getResources().getStringArray(R.array.arr_action_bar_list)[2], bar().getTitle().toString());
        // One group with ids 108 to 114 means this category returned 7 to 13 articles.
        assertEquals(1, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++) assertEquals(String.valueOf(108 + i), group(0).articles.get(i).id);
    }

    /** Rows of seven; Refresh loads the list again. */
    @Test
    public void rowsAndRefresh() throws Exception {
        open();
        for (int i = 0; i < 3; i++) assertEquals(7, group(i).articles.size());
        // Row 0 is built first; its view is then reused for row 1 after row 1's thumbnails are
        // removed.
        View recycled = list.getAdapter().getView(0, null, list);
        for (int i = 0; i < 7; i++) group(1).articles.get(i).thumb = null;
        list.getAdapter().getView(1, recycled, list);
        // All seven thumbnail slots must be cleared rather than keep showing row 0's pictures.
        for (int id : new int[]{R.id.thumbLeft, R.id.thumbRight, R.id.thumb2Item1, R.id.thumb2Item2, R.id.thumb3Item1, R.id.thumb3Item2, R.id.thumb3Item3})
            assertNull(((ImageView) recycled.findViewById(id)).getDrawable());
        ListAdapter old = list.getAdapter();
        menu(R.id.btnRefresh);
        // showList makes a new adapter on each load, so a different adapter instance marks the
        // refresh as done.
        Launcher.await(() -> list.getAdapter() != old);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Zoom toggles the stored size, the icon and the open article's text size. */
    @Test
    public void zoom() throws Exception {
        open();
        ViewArcFragment f = openFirst();
        float small = text(f).getTextSize();
        MenuItem z = options().findItem(R.id.btnZoom);
        // Called directly with the item taken from the rebuilt menu.
        a.onOptionsItemSelected(z);
        // The stored size goes from its default of 20 to 30; the second tap sets it back to 20.
        assertEquals(30, prefs().getInt("setting_textsize", 20));
        assertEquals(R.drawable.ic_remove, shadowOf(z.getIcon()).getCreatedFromResId());
        // The text size is expected at 30/18 of the unzoomed size, within half a pixel.
        assertEquals(small * 30 / 18, text(f).getTextSize(), 0.5f);
        a.onOptionsItemSelected(z);
        assertEquals(20, prefs().getInt("setting_textsize", 0));
        assertEquals(R.drawable.ic_add, shadowOf(z.getIcon()).getCreatedFromResId());
        assertEquals(small, text(f).getTextSize(), 0.01f);
    }

    private static boolean light(int c) {
        // Light means the channel sum exceeds 600, an average over 200: white (765) passes, and
        // mid-grey at 128 each (384) fails.
        return Color.red(c) + Color.green(c) + Color.blue(c) > 600;
    }

    /** The toolbar's title, action titles, drawer and overflow icons are drawn light on the bar. */
    private void lightBar() {
        // Rebuilds the menu so action views are present before the bar is laid out.
        options();
        int texts = 0;
        for (View v : lay(bar()).getTouchables()) {
            if (v instanceof TextView) {
                texts++;
                assertTrue(((TextView) v).getText().toString(), light(((TextView) v).getCurrentTextColor()));
            } else {
                // Non-text touchables, such as the overflow button, are judged by the
                // colorControlNormal of their own themed context.
                TypedArray t = v.getContext().obtainStyledAttributes(new int[] {R.attr.colorControlNormal});
                assertTrue(light(t.getColor(0, 0))); // tints the overflow icon
                t.recycle();
            }
        }
        // Direct TextView children of the bar, such as the title, are checked as well.
        for (int i = 0; i < bar().getChildCount(); i++) {
            if (bar().getChildAt(i) instanceof TextView) {
                texts++;
                assertTrue(light(((TextView) bar().getChildAt(i)).getCurrentTextColor()));
            }
        }
        // More than one text must have been checked, so an empty bar cannot pass.
        assertTrue(texts > 1);
        // The drawer toggle icon must be light too.
        assertTrue(light(((DrawerArrowDrawable) bar().getNavigationIcon()).getColor()));
    }

    /** Night view is stored and recolours the main layout, the list rows and the bar; toggles back. */
    @Test
    public void nightView() throws Exception {
        open();
        int night = a.getResources().getColor(R.color.main_layout_bg_night);
        int ws = a.getResources().getColor(R.color.white_smoke);
        // btnViewType switches night view on; the second press switches it off.
        menu(R.id.btnViewType);
        assertTrue(prefs().getBoolean("setting_is_night_view", false));
        assertEquals(night, ((ColorDrawable) a.findViewById(R.id.main_layout).getBackground()).getColor());
        // The row title turns white_smoke in night view.
        assertEquals(ws, ((TextView) row().findViewById(R.id.titleLeft)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.statusbar), ((ColorDrawable) bar().getBackground()).getColor());
        lightBar();
        menu(R.id.btnViewType);
        // The bar must stay readable in day view as well.
        lightBar();
        assertFalse(prefs().getBoolean("setting_is_night_view", true));
        assertNotEquals(night, ((ColorDrawable) a.findViewById(R.id.main_layout).getBackground()).getColor());
        assertNotEquals(ws, ((TextView) row().findViewById(R.id.titleLeft)).getCurrentTextColor());
    }

    /** App info shows description, version and copyright. */
    @Test
    public void appInfo() throws Exception {
        open();
        menu(R.id.btnAppInfo);
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg.contains(a.getString(R.string.txt_app_desc)));
        // The version string expected is 1.0.
        assertTrue(msg.contains("1.0"));
        assertTrue(msg.contains(a.getString(R.string.txt_app_copyright)));
    }

    private static void settle(NavigationDrawerFragment d) {
        // Fifty steps of 20 ms give the drawer one second of animation, with computeScroll
        // advancing it at each step.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            d.getDrawerLayout().computeScroll();
        }
    }

    /** Back closes the drawer, pops a screen, then needs a second Back within two seconds. */
    @Test
    public void back() throws Exception {
        open();
        // The drawer is a framework fragment, so it is found through getFragmentManager rather
        // than the support manager.
        NavigationDrawerFragment d = (NavigationDrawerFragment) a.getFragmentManager().findFragmentById(R.id.fragment_drawer);
        d.openDrawer();
        settle(d);
        assertTrue(d.isDrawerOpen());
        // With the drawer open, Back only closes it.
        a.onBackPressed();
        settle(d);
        assertFalse(d.isDrawerOpen());
        assertFalse(a.isFinishing());
        menu(R.id.btnViewSavedArc);
        assertNotNull(tag("listSavedArcFragment"));
        // Back pops the saved screen before any exit prompt appears.
        a.onBackPressed();
        idle();
        assertNull(tag("listSavedArcFragment"));
        // At the root, the first Back only shows the exit toast.
        a.onBackPressed();
        assertEquals(a.getString(R.string.txt_exitconfirm), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Two seconds pass, so the next Back again counts as a first press and does not finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Pressed right after the previous one, this second Back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The rate dialog shows on the third launch's first Back and not again after No. */
    @Test
    public void rate() throws Exception {
        // Four launches in one test; only the third one's first Back may bring up a new dialog,
        // the rate prompt.
        for (int i = 1; i <= 4; i++) {
            open();
            // Comparing the latest dialog before and after Back shows whether Back opened a new
            // one.
            Dialog before = ShadowDialog.getLatestDialog();
            a.onBackPressed();
            idle();
            Dialog after = ShadowDialog.getLatestDialog();
            if (i == 3) {
                // On the third launch the new dialog must be the rate prompt; No is then pressed
                // and must close it.
                assertEquals(a.getString(R.string.rateTitle), shadowOf((AlertDialog) after).getTitle().toString());
                ((AlertDialog) after).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                idle();
                assertFalse(after.isShowing());
            } else {
                assertSame(before, after);
            }
        }
    }

    /** The main screen and an opened article are tracked. */
    @Test
    public void analytics() throws Exception {
        open();
        openFirst();
        boolean main = false, arc = false;
        // Scans the hits recorded by the shared tracker for the &cd values of the main screen and
        // of an opened article.
        for (Map<String, String> h : ((AnalyticsApplication) RuntimeEnvironment.getApplication()).getDefaultTracker().hits) {
            main |= "mainActivity".equals(h.get("&cd"));
            arc |= "view-tintuc-new".equals(h.get("&cd"));
        }
        assertTrue(main && arc);
    }

    /** Rule BaseFragment.showMenu: each screen shows its own menu buttons. */
    @Test
    public void menuPerScreen() throws Exception {
        open();
        Menu m = options();
        assertTrue(m.findItem(R.id.btnRefresh).isVisible());
        assertFalse(m.findItem(R.id.btnSave).isVisible());
        openFirst();
        m = options();
        assertTrue(m.findItem(R.id.btnSave).isVisible() && m.findItem(R.id.btnShare).isVisible() && m.findItem(R.id.btnZoom).isVisible());
        menu(R.id.btnSave);
        menu(R.id.btnViewSavedArc);
        assertTrue(options().findItem(R.id.btnDeleteSavedArc).isVisible());
        GridView g = tag("listSavedArcFragment").getView().findViewById(R.id.gridArticle);
        // The grid listener from showGrid reads only the position, so no row view is needed.
        g.performItemClick(null, 0, 0);
        article("viewSavedArcFragment");
        m = options();
        assertFalse(m.findItem(R.id.btnSave).isVisible());
        assertTrue(m.findItem(R.id.btnZoom).isVisible());
        menu(R.id.btnViewHistoryArc);
        m = options();
        // The history screen shows none of these buttons.
        for (int id : new int[]{R.id.btnRefresh, R.id.btnSave, R.id.btnShare, R.id.btnZoom, R.id.btnDeleteSavedArc}) {
            assertFalse(m.findItem(id).isVisible());
        }
    }
}
