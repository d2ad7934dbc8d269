/*
 * Shows the user's favourite entries, read from StoryDbHelper, as a vertical list, with a "not
 * found" layout shown when there are none. onCreateView builds the list view and the database
 * helper. onResume then reloads the favourites and fits a new adapter each time the screen
 * returns, so entries changed elsewhere show up. The fragment lifecycle runs onCreateView before
 * onResume, so the helper and list exist by the time they are used.
 */
package app.category.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StoryAdapter;
import app.story.db.StoryDbHelper;
import app.model.DetailEntry;

import com.torrovex.TamadiShakkhoProtikar.R;
import com.torrovex.util.GridSpacingDecoration;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment {
    public RecyclerView recyclerView;
    StoryAdapter adapter;
    StoryDbHelper repository;
    ArrayList<DetailEntry> entries;

    private LinearLayout emptyLayout;
    @Override
    public void onResume() {
        super.onResume();
        // The list is read again on every resume, not once, so a favourite added or removed on
        // another screen is shown on return.
        entries=repository.getFavourites();
        updateAdapter();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_recyclerview, container, false);
        // Kept as an empty list so the field is never null before onResume fills it.
        entries = new ArrayList<>();
        repository=new StoryDbHelper(getActivity());
        emptyLayout = view.findViewById(R.id.lyt_not_found);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(requireContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        return  view;
    }
    private void updateAdapter() {
        // The adapter is rebuilt over the new list instead of being updated in place, so each
        // resume starts from a fresh adapter.
        adapter = new StoryAdapter(getActivity(), entries);
        recyclerView.setAdapter(adapter);
        // An empty favourites list shows the not-found layout, and any other count hides it.
        emptyLayout.setVisibility(adapter.getItemCount()==0?View.VISIBLE:View.GONE);
    }

}
