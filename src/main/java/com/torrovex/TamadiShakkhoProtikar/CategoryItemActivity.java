/*
 * Builds the story list for the open category. onCreate parses the category's XML asset through
 * StoryXmlHandler and copies each story's id, title and desc text into AppConfig's parallel
 * arrays. It then hands the same list to a StoryListAdapter, shown in a vertical RecyclerView. The
 * toolbar's search field narrows that adapter as the query changes. AppConfig.categoryId must be
 * set before this screen starts, since it names the asset that is read.
 */
package com.torrovex.TamadiShakkhoProtikar;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.util.AppConfig;
import com.torrovex.util.GridSpacingDecoration;
import com.torrovex.util.StoryXmlHandler;

import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import app.adapter.StoryListAdapter;
import app.model.BaseEntry;

/**
 * The stories of AppConfig.categoryId, read from assets/categoryitem_<id>.xml, with search. The
 * reader pages through them by AppConfig.storyIds, storyTitles and storyDescs, filled here.
 */
public class CategoryItemActivity extends AppCompatActivity {
    StoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The title joins the two extras with a hyphen, and a missing extra shows as the text
        // null: "Tales" and no name give "Tales-null".
        setTitle(getIntent().getStringExtra("title_parent") + "-" + getIntent().getStringExtra("name"));

        ArrayList<BaseEntry> stories = loadStories();
        // The three arrays are replaced on every create and sized to this list, so index i refers
        // to the same story in each. A failed parse leaves them empty, not null.
        AppConfig.storyIds = new String[stories.size()];
        AppConfig.storyTitles = new String[stories.size()];
        AppConfig.storyDescs = new String[stories.size()];
        for (int i = 0; i < stories.size(); i++) {
            AppConfig.storyIds[i] = stories.get(i).getId();
            AppConfig.storyTitles[i] = stories.get(i).getTitle();
            AppConfig.storyDescs[i] = stories.get(i).getImageUrl();
        }

        adapter = new StoryListAdapter(this, stories);
        RecyclerView recyclerView = findViewById(R.id.vertical_courses_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, R.dimen.item_offset));
        recyclerView.setAdapter(adapter);
        // The not-found layout shows only when no story was parsed, which includes a missing
        // asset.
        findViewById(R.id.lyt_not_found).setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Any failure, from a missing asset to malformed XML, is logged and swallowed. The stories
     * completed before the failure are still returned, because the handler adds each one at its
     * closing tag.
     */
    private ArrayList<BaseEntry> loadStories() {
        StoryXmlHandler handler = new StoryXmlHandler();
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(getAssets().open("categoryitem_" + AppConfig.categoryId + ".xml")));
        } catch (Exception e) {
            Log.w("CategoryItemActivity", e);
        }
        return handler.getStories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every change of the query text. Returning false leaves the
                // SearchView's default handling in place.
                adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing to the filtering already done while typing, so the
                // default action is left to the SearchView.
                return false;
            }
        });
        // Returning true makes the menu, and with it the search field, appear.
        return true;
    }
}
