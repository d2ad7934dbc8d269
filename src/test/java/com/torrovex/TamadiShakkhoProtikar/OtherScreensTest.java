/*
 * Covers the screens reached away from the home grid: favourites, the subcategory list, and the
 * about and privacy pages. Each screen is started with an explicit Intent, and its lists are
 * checked through the row titles shown. The favourites and subcategory tests seed state first,
 * either by starring a story in the reader or by setting AppConfig.categoryId and the Intent
 * extras, because those screens read that state when they start.
 */
package com.torrovex.TamadiShakkhoProtikar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torrovex.util.AppConfig;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends AppTestBase {

    @Test
    public void favouritesShowNotFoundBeforeAnyStoryIsStarred() {
        // No story has been starred in this test, so the not-found layout must show.
        FavoriteActivity favourites = start(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        assertTrue(shown(favourites, R.id.lyt_not_found));
    }

    @Test
    public void favouritesListTheStarredStoriesAndOpenThemInTheReader() {
        // Starring the third story of the first category makes "The Lion and the Mouse", id "103",
        // the only favourite; storyIds is cleared so the favourites screen must fill it itself.
        openStory(0, 2).findViewById(R.id.img_fav).performClick();
        AppConfig.storyIds = null;
        FavoriteActivity favourites = start(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        assertFalse(shown(favourites, R.id.lyt_not_found));
        assertEquals(Arrays.asList("The Lion and the Mouse"), rowTitles(favourites));

        clickRow(favourites, 0);
        Intent opened = nextStarted(favourites);
        assertEquals(StoryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("103", opened.getStringExtra("Id"));
        assertEquals(2, opened.getIntExtra("POSITION", -1));
        // Opening from favourites must refill AppConfig.storyIds in category order, so index 2
        // holds "103" and matches the POSITION extra rather than the favourite's row 0.
        assertEquals("103", AppConfig.storyIds[2]);
    }

    /**
     * Sets the category both in AppConfig and in the Intent extras, with the parent title
     * "Stories", because the screen reads both.
     */
    private CategorySubActivity openSubcategories(String categoryId) {
        AppConfig.categoryId = categoryId;
        Intent intent = new Intent(app, CategorySubActivity.class)
                .putExtra("Id", categoryId).putExtra("name", "Folk Tales").putExtra("title_parent", "Stories");
        return start(CategorySubActivity.class, intent);
    }

    @Test
    public void subcategoriesListTheirFileUnderTheParentsTitleAndOpenTheirStories() {
        CategorySubActivity sub = openSubcategories("2");
        // The title joins the parent title and the category name with a hyphen, so "Stories" and
        // "Folk Tales" give "Stories-Folk Tales".
        assertEquals("Stories-Folk Tales", sub.getTitle().toString());
        assertEquals(Arrays.asList("Village Tales", "River Tales"), rowTitles(sub));
        // This screen has views with the banner pager and recent button ids, but neither may be
        // shown.
        assertFalse(shown(sub, R.id.viewPager));
        assertFalse(shown(sub, R.id.btn_recent));

        // Row 1, River Tales, has the id "22"; tapping it opens the story list and overwrites
        // AppConfig.categoryId with that id.
        clickRow(sub, 1);
        assertEquals(CategoryItemActivity.class.getName(), nextStarted(sub).getComponent().getClassName());
        assertEquals("22", AppConfig.categoryId);
    }

    @Test
    public void subcategorySearchFiltersByTitle() {
        CategorySubActivity sub = openSubcategories("2");
        // Matching ignores case here, just as it does on the home grid.
        search(sub, "RIVER");
        assertEquals(Arrays.asList("River Tales"), rowTitles(sub));
        search(sub, "");
        assertEquals(2, rowTitles(sub).size());
    }

    @Test
    public void subcategoriesLeftBeforeTheirFileIsReadCloseQuietly() {
        AppConfig.categoryId = "2";
        // The screen is run through to destroy before settle lets the pending work that reads the
        // subcategory file finish; the test passes only if that late result causes no exception on
        // the destroyed activity.
        Robolectric.buildActivity(CategorySubActivity.class, new Intent(app, CategorySubActivity.class))
                .setup().pause().stop().destroy();
        settle();
    }

    @Test
    public void aCategoryWithoutSubcategoriesShowsNotFound() {
        // Category "1" has no subcategories, so not-found shows and the list has no first child.
        CategorySubActivity sub = openSubcategories("1");
        assertTrue(shown(sub, R.id.lyt_not_found));
        assertNull(list(sub).getChildAt(0));
    }

    @Test
    public void aboutAndPrivacyShowTheirTexts() {
        AboutUsActivity about = start(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        // Both screens put their own string resource into a view with the same text id.
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.text)).getText().toString());
        PrivacyActivity privacy = start(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        assertEquals(privacy.getString(R.string.privacy_text), ((TextView) privacy.findViewById(R.id.text)).getText().toString());
    }
}
