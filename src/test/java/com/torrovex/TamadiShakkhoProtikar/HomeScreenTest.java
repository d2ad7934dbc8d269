/*
 * Drives the home screen, MainActivity, under Robolectric and checks what a user sees and where
 * taps lead: the category grid that replaces a progress spinner, title search over that grid, the
 * category tap that starts CategoryItemActivity, the paging banners and the recent-story button.
 * Each test acts on views directly and inspects the next started Intent rather than following it.
 * Several checks also read the static fields of AppConfig, so the tests rely on the screens
 * writing that shared state as a side effect of a tap or an open.
 */
package com.torrovex.TamadiShakkhoProtikar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.torrovex.util.AppConfig;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void gridListsTheCategoriesOfCategoryXmlAfterTheSpinner() {
        // After setup() the activity is resumed but the categories are not listed yet: the spinner
        // shows and the grid stays hidden until settle lets the pending loading work run.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(home, R.id.progressBar));
        assertFalse(shown(home, R.id.vertical_courses_list));

        settle();
        assertFalse(shown(home, R.id.progressBar));
        assertFalse(shown(home, R.id.lyt_not_found));
        // The three titles must appear in exactly this order, so any change to the order or count
        // of the listed categories fails here.
        assertEquals(Arrays.asList("Fables", "Folk Tales", "Night Stories"), rowTitles(home));
        // The column count must come from the number_of_column integer resource, so a resource
        // qualifier that changes that value also changes the span count.
        assertEquals(home.getResources().getInteger(R.integer.number_of_column),
                ((GridLayoutManager) list(home).getLayoutManager()).getSpanCount());
    }

    @Test
    public void searchFiltersTheGridByTitleAndClearingOrLeavingRestoresIt() {
        MainActivity home = home();
        // Matching ignores case, so "FOLK" finds "Folk Tales", and an empty query brings all three
        // rows back.
        search(home, "FOLK");
        assertEquals(Arrays.asList("Folk Tales"), rowTitles(home));
        search(home, "");
        assertEquals(3, rowTitles(home).size());

        // The returned search view's inner text field is looked up so that losing focus can be
        // simulated directly.
        View field = search(home, "night").findViewById(androidx.appcompat.R.id.search_src_text);
        // Calling the focus listener with false stands for the user leaving the field while a
        // filter is active; after settle the grid must again show all three categories without the
        // query being cleared first.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        settle();
        assertEquals(3, rowTitles(home).size());
    }

    @Test
    public void tappingACategoryOpensItsStoryList() {
        MainActivity home = home();
        // Row 1 is the second category, Folk Tales, which the expected extras give the id "2".
        clickRow(home, 1);
        Intent opened = nextStarted(home);
        assertEquals(CategoryItemActivity.class.getName(), opened.getComponent().getClassName());
        // The tap must set the static AppConfig.categoryId as well as the Intent extras, so both
        // routes carry the same id.
        assertEquals("2", AppConfig.categoryId);
        assertEquals("2", opened.getStringExtra("Id"));
        assertEquals("Folk Tales", opened.getStringExtra("name"));
        // title_parent carries the home screen's title forward; the next screens join it with the
        // category name, as in "Stories-Fables".
        assertEquals(home.getTitle(), opened.getCharSequenceExtra("title_parent"));
    }

    @Test
    public void bannersPageEveryTwoAndAHalfSecondsFadeAtTheSidesAndOpenTheirLinks() {
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.viewPager);
        ViewGroup dots = home.findViewById(R.id.indicator_unselected_background);
        // The pager must hold three banners, with one indicator dot for each.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The pager starts on the middle page, index 1, not on the first.
        assertEquals(1, pager.getCurrentItem());
        View current = null;
        // The page whose left edge equals the pager's scroll offset is the one on screen; every
        // other laid-out page must be drawn smaller and partly transparent.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                current = page;
            } else {
                assertTrue(page.getScaleX() < 1f && page.getAlpha() < 1f);
            }
        }
        assertEquals(1f, current.getScaleX(), 0f);
        // Clicking the centred banner must start an ACTION_VIEW Intent for the facebook_url
        // string.
        current.performClick();
        Intent link = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(home.getString(R.string.facebook_url), link.getDataString());

        // Advancing the main looper by 2500 ms moves the pager from page 1 to page 0, and another
        // 2500 ms brings it back to page 1, so paging runs on a fixed timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void recentOpensTheLastStoryReadAndDoesNothingBeforeOne() {
        MainActivity home = home();
        // Before any story has been read, the recent button starts no activity.
        home.findViewById(R.id.btn_recent).performClick();
        assertNull(nextStarted(home));

        // openStory(0, 1) reads the second story of the first category, id "102"; storyIds is then
        // nulled so the check below proves the recent button reloads the story list itself rather
        // than reusing what the reader left behind.
        openStory(0, 1);
        AppConfig.storyIds = null;
        home.findViewById(R.id.btn_recent).performClick();
        Intent opened = nextStarted(home);
        assertEquals(StoryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", opened.getStringExtra("Id"));
        // POSITION is the story's index within its category, the same 1 that was passed to
        // openStory.
        assertEquals(1, opened.getIntExtra("POSITION", -1));
        assertEquals(Arrays.asList("101", "102", "103", "104"), Arrays.asList(AppConfig.storyIds));
    }
}
