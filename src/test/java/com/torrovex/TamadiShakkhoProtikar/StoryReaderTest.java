/*
 * Exercises the story reader, StoryDetailsActivity, opened through openStory at a category and an
 * index. The tests cover paging through stories, text zoom and night mode, which rebuild or
 * restyle the WebView page, in-page search, the favourite star stored through StoryDbHelper, the
 * navigation drawer items and the back arrow. The page on screen is reached with page and its
 * loaded markup with html. A new StoryDbHelper on the app context is opened to check what the
 * reader stored.
 */
package com.torrovex.TamadiShakkhoProtikar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.story.db.StoryDbHelper;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoryReaderTest extends AppTestBase {

    @Test
    public void opensOnTheTappedStoryAndASwipeShowsTheNextOneAndUpdatesTheRecentRow() {
        // Index 1 of the first category is "The Ant and the Dove", and the title bar reads
        // "Stories-Fables", as it does on the list.
        StoryDetailsActivity reader = openStory(0, 1);
        assertEquals("Stories-Fables", reader.getTitle().toString());
        assertEquals("The Ant and the Dove", ((TextView) reader.findViewById(R.id.text)).getText().toString());
        assertTrue(html(page(reader)).contains("An ant fell into a stream"));
        // The base context must be a CalligraphyContextWrapper, so the reader's context is wrapped
        // for custom fonts.
        assertTrue(reader.getBaseContext() instanceof CalligraphyContextWrapper);

        // One swipe moves the reader from index 1 to index 2, and the heading changes to the new
        // story's title.
        swipe(reader);
        assertEquals(2, pager(reader).getCurrentItem());
        assertEquals("The Lion and the Mouse", ((TextView) reader.findViewById(R.id.text)).getText().toString());
        // The recent table must hold exactly one row, for the story now shown, so a page change
        // replaces that row instead of adding another.
        StoryDbHelper db = new StoryDbHelper(app);
        assertEquals("103", db.getRecent().getId());
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT id FROM recent", null);
        assertEquals(1, rows.getCount());
        rows.close();
        db.close();
    }

    @Test
    public void zoomButtonsChangeTheTextZoomByTenAndRebuildThePages() {
        StoryDetailsActivity reader = openStory(0, 0);
        WebView before = page(reader);
        // Text zoom starts at 100 percent and each button moves it by 10, so one "more" gives 110
        // and then two "less" give 90.
        assertEquals(100, before.getSettings().getTextZoom());
        reader.findViewById(R.id.btn_zoom_more).performClick();
        settle();
        // The zoom button must replace the WebView with a new instance, not just change the
        // setting on the old one.
        assertNotSame(before, page(reader));
        assertEquals(110, page(reader).getSettings().getTextZoom());
        reader.findViewById(R.id.btn_zoom_less).performClick();
        reader.findViewById(R.id.btn_zoom_less).performClick();
        settle();
        assertEquals(90, page(reader).getSettings().getTextZoom());
    }

    @Test
    public void nightModeSwitchesThePagesBackgroundAndTextColours() {
        StoryDetailsActivity reader = openStory(0, 0);
        CheckBox night = reader.findViewById(R.id.checkBox);
        night.setChecked(true);
        settle();
        // The background is checked on the WebView itself, while the text colour is checked in the
        // markup with the alpha byte masked off, so 0xFF112233 would appear as "color: #112233".
        assertEquals(reader.getColor(R.color.night_mode_background), shadowOf(page(reader)).getBackgroundColor());
        assertTrue(html(page(reader)).contains(String.format("color: #%06X", 0xFFFFFF & reader.getColor(R.color.night_mode_text))));

        night.setChecked(false);
        settle();
        assertEquals(reader.getColor(R.color.day_mode_background), shadowOf(page(reader)).getBackgroundColor());
        assertTrue(html(page(reader)).contains(String.format("color: #%06X", 0xFFFFFF & reader.getColor(R.color.day_mode_text))));
    }

    @Test
    public void searchFindsTheTextInTheVisiblePageAndAnEmptyQueryClears() {
        StoryDetailsActivity reader = openStory(0, 1);
        final List<String> calls = new ArrayList<>();
        // The WebView's internal provider is replaced by a proxy that records each call's name and
        // first argument and returns false, 0 or null, so search calls can be seen without a real
        // web engine.
        ReflectionHelpers.setField(page(reader), "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebViewProvider.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                }));
        search(reader, "stream");
        // A non-empty query must call findAllAsync with the query text, and an empty query must
        // call clearMatches.
        assertTrue(calls.contains("findAllAsync stream"));
        search(reader, "");
        assertTrue(calls.contains("clearMatches"));
    }

    @Test
    public void theStarAddsThenRemovesTheFavourite() {
        StoryDetailsActivity reader = openStory(0, 1);
        ImageView star = reader.findViewById(R.id.img_fav);
        StoryDbHelper db = new StoryDbHelper(app);
        // The first click stores story "102" as a favourite, shows the add toast and switches to
        // the filled star drawable; the second click undoes all three.
        star.performClick();
        assertEquals(reader.getString(R.string.favourite_add), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav_hover, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(db.isFavourite("102"));

        star.performClick();
        assertEquals(reader.getString(R.string.favourite_remove), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.footer_fav, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(db.isFavourite("102"));
    }

    @Test
    public void drawerItemsCloseTheDrawerAndOpenTheirScreens() {
        StoryDetailsActivity reader = openStory(0, 0);
        // The store path is built from the package name, so these checks hold whatever the
        // application id is.
        String store = "details?id=" + reader.getPackageName();
        assertEquals(MainActivity.class.getName(), drawerItem(reader, R.id.menu_go_category).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), drawerItem(reader, R.id.menu_go_about).getComponent().getClassName());
        assertEquals(FavoriteActivity.class.getName(), drawerItem(reader, R.id.menu_go_favourite).getComponent().getClassName());
        assertEquals(PrivacyActivity.class.getName(), drawerItem(reader, R.id.menu_go_privacy).getComponent().getClassName());
        assertEquals(reader.getString(R.string.play_more_apps), drawerItem(reader, R.id.menu_go_more).getDataString());
        assertEquals("market://" + store, drawerItem(reader, R.id.menu_go_rate).getDataString());

        // Without an app store the same page opens in a browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + store));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        assertEquals(web.getData(), drawerItem(reader, R.id.menu_go_rate).getData());
    }

    /**
     * Opens the drawer without animation, runs one menu action, lets the closing slide finish and
     * returns the Intent that was started, failing if the drawer stayed open.
     */
    private Intent drawerItem(StoryDetailsActivity reader, int id) {
        DrawerLayout drawer = reader.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) reader.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // One second of main-looper time covers the timing of the drawer's closing slide.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the closing slide
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return nextStarted(reader);
    }

    @Test
    public void theBackArrowClosesTheScreen() {
        StoryDetailsActivity reader = openStory(0, 0);
        // The home menu item is the toolbar's up arrow, and clicking it must finish the activity.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }
}
