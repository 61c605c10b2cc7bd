/*
 * Shows search results as groups, where each row has a heading and an inner vertical list whose
 * own adapter draws that group's items. The group's title picks one of the three kind constants.
 * That kind goes to the inner adapter and decides each item's icon and what a tap opens. Groups
 * with no items collapse their row.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.SearchList;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    /**
     * The three kinds of result group; the inner adapter switches on these same values for drawing
     * and for taps.
     */
    public static final int CATEGORIES = 1;
    public static final int SUBCATEGORIES = 2;
    public static final int JOBS = 3;
    private Context context;
    private List<SearchList> searchListList;
    private LayoutInflater inflater;
    /**
     * Holds only the kind worked out for the latest bind, and each bind overwrites it before
     * handing it to the inner adapter.
     */
    private int type;

    public SearchAdapter(Context context, List<SearchList> searchListList) {
        this.context = context;
        this.searchListList = searchListList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_search_item, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        SearchList searchList = searchListList.get(position);
        // A null or empty group hides both views with GONE, and because holders are reused, this
        // branch must set them back to VISIBLE.
        if (searchList.getObjects() != null && searchList.getObjects().size() > 0) {
            holder.subcategory.setVisibility(View.VISIBLE);
            holder.tv_subcategory.setVisibility(View.VISIBLE);
            holder.tv_subcategory.setText(searchList.getTitle());
            holder.subcategory.setHasFixedSize(true);
            holder.subcategory.setNestedScrollingEnabled(false);
            holder.subcategory.setLayoutManager(new LinearLayoutManager(context));
            // The checks are case-sensitive and run in order, so "jobs" gives JOBS,
            // "subcategories" gives SUBCATEGORIES, and any other title, such as "categories",
            // falls through to CATEGORIES.
            if(searchList.getTitle().contains("job"))
                this.type = JOBS;
            else if(searchList.getTitle().contains("subc"))
                this.type = SUBCATEGORIES;
            else
                this.type = CATEGORIES;

            // A fresh inner adapter is built on every bind, so a recycled row never keeps the
            // previous group's items.
            SearchSubAdapter searchSubAdapter = new SearchSubAdapter(context, searchList.getObjects(), type);
            holder.subcategory.setAdapter(searchSubAdapter);
        } else {
            holder.subcategory.setVisibility(View.GONE);
            holder.tv_subcategory.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return searchListList.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_subcategory)
        TextView tv_subcategory;
        @BindView(R.id.subcategory)
        RecyclerView subcategory;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
