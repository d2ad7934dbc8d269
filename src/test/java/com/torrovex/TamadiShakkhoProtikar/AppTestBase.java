/*
 * The base for the Robolectric tests. Before each test it registers Picasso's provider, routes
 * AsyncTasks to a paused executor, and clears the shared static state in AdManager, AppConfig and
 * StoryDetailsActivity, so no test sees another test's taps or category. Its helpers drive the app
 * as a user would: start a screen and settle it, tap a row, search, and open a category or a story
 * from the home grid. Each opening helper builds on the one before it.
 */
package com.torrovex.TamadiShakkhoProtikar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.torrovex.util.AdManager;
import com.torrovex.util.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Starts screens as the app does, on the shipped assets, with the app's shared state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /** Runs the screens' AsyncTasks when settle() asks. */
    protected final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void resetApp() {
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // Paused AsyncTasks run only when settle calls runAll, so a test can look at a screen
        // before its background load ends.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The singleton outlives each test's activities, so its count is cleared here; otherwise
        // taps from one test could move the next test's ad.
        AdManager.getInstance().resetCounter();
        AppConfig.adClickCount = 0;
        AppConfig.categoryId = AppConfig.categoryName = AppConfig.mainCategory = null;
        AppConfig.storyIds = AppConfig.storyTitles = AppConfig.storyDescs = null;
        StoryDetailsActivity.nightMode = false;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out
        // before settle runs its background work.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the background loads finish and the main thread run what they posted, a frame included. */
    protected void settle() {
        // Background work runs first and the main looper second, so results posted by the tasks
        // are delivered within the same call.
        background.runAll();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded start off the queue, so two calls read two different
        // intents. Null means nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.vertical_courses_list);
    }

    protected void clickRow(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    protected static List<String> rowTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen are left out, in on-screen
        // order.
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            titles.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    protected SearchView search(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // false sets the text without submitting it, which still fires onQueryTextChange and so
        // filters the adapter.
        searchView.setQuery(query, false);
        settle();
        return searchView;
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected MainActivity home() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** The story list of the home grid's category at that position, opened by a tap. */
    protected CategoryItemActivity openCategory(int position) {
        MainActivity home = home();
        clickRow(home, position);
        // The intent started by the tap is reused, so the category screen gets the same extras it
        // gets in the app.
        return start(CategoryItemActivity.class, nextStarted(home));
    }

    /** The reader, opened by a tap on a story of the home grid's category at that position. */
    protected StoryDetailsActivity openStory(int category, int story) {
        CategoryItemActivity list = openCategory(category);
        clickRow(list, story);
        return start(StoryDetailsActivity.class, nextStarted(list));
    }

    protected static ViewPager pager(Activity reader) {
        return reader.findViewById(R.id.story_viewepager);
    }

    /** The reader's visible page: the pager's child at its current item. */
    protected static WebView page(Activity reader) {
        ViewPager pager = pager(reader);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager keeps each page's index in a position field of its LayoutParams, read by
            // reflection to find the current page among the neighbours it keeps.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == pager.getCurrentItem()) {
                return (WebView) child;
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    protected static String html(WebView page) {
        // The HTML the page was last given through loadDataWithBaseURL, as the shadow recorded it.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** A finger's swipe to the next page. */
    protected void swipe(Activity reader) {
        ViewPager pager = pager(reader);
        pager.beginFakeDrag();
        // Drags left by 70% of the width, far enough that the release settles on the next page
        // rather than springing back.
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the frames that end the settling slide
        pager.computeScroll();
        settle();
    }
}
