/*
 * Checks the story list of one category: its title, its rows in file order, search, and taps into
 * the reader. Building the list also fills the static AppConfig arrays of ids, titles and
 * descriptions that the reader uses, and a tap passes the story's index in those arrays. The list
 * and the arrays must therefore stay aligned even when the rows shown are filtered.
 */
package com.torrovex.TamadiShakkhoProtikar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.torrovex.util.AppConfig;

import java.util.Arrays;

import org.junit.Test;

public class StoryListTest extends AppTestBase {

    @Test
    public void listsTheCategorysStoriesInFileOrderAndSharesThemWithTheReader() {
        CategoryItemActivity list = openCategory(0);
        assertEquals("Stories-Fables", list.getTitle().toString());
        assertEquals(Arrays.asList("The Crow and the Jar", "The Ant and the Dove", "The Lion and the Mouse", "The Fox and the Grapes"), rowTitles(list));
        assertFalse(shown(list, R.id.lyt_not_found));
        // Story rows keep their image view hidden, so each row shows text only.
        assertEquals(View.GONE, list(list).getChildAt(0).findViewById(R.id.image).getVisibility());

        // storyIds keeps file order, so index i matches row i of the unfiltered list, and the
        // titles and descriptions arrays follow the same indexes.
        assertEquals(Arrays.asList("101", "102", "103", "104"), Arrays.asList(AppConfig.storyIds));
        assertEquals("The Ant and the Dove", AppConfig.storyTitles[1]);
        assertTrue(AppConfig.storyDescs[0].startsWith("A thirsty crow found a jar"));
    }

    @Test
    public void aCategoryWithoutAStoriesFileShowsNotFound() {
        // Category "99" has no stories file, so the list must stay empty and show not-found
        // instead of failing.
        AppConfig.categoryId = "99";
        CategoryItemActivity list = start(CategoryItemActivity.class, new Intent(app, CategoryItemActivity.class));
        assertTrue(shown(list, R.id.lyt_not_found));
        assertEquals(0, list(list).getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersByTitleAndClearingRestores() {
        CategoryItemActivity list = openCategory(0);
        search(list, "LION");
        assertEquals(Arrays.asList("The Lion and the Mouse"), rowTitles(list));
        search(list, "");
        assertEquals(4, rowTitles(list).size());
    }

    @Test
    public void tappingAStoryOpensTheReaderAtItsIndexAlsoAfterAFilter() {
        CategoryItemActivity list = openCategory(0);
        clickRow(list, 1);
        Intent opened = nextStarted(list);
        assertEquals(StoryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", opened.getStringExtra("Id"));
        assertEquals(1, opened.getIntExtra("POSITION", -1));

        // After filtering for "lion", row 0 is the third story, so POSITION must be 2, its index
        // in the full list, and not the row number 0.
        search(list, "lion");
        clickRow(list, 0);
        opened = nextStarted(list);
        assertEquals("103", opened.getStringExtra("Id"));
        assertEquals(2, opened.getIntExtra("POSITION", -1));
    }
}
