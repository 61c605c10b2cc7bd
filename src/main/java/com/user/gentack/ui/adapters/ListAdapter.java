/*
 * Fills a RecyclerView with Category rows from the list given at construction. Each row shows the
 * title and the picture loaded through Glide, with a green category icon when the load fails. A
 * tap goes to the CategoryListener set by setCategoryListener: to setSubCategory when the row's
 * isSubCategory is true, and to setCategory otherwise. With no listener set, taps do nothing. The
 * list must not be null, because getItemCount reads its size directly.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.user.gentack.R;
import com.user.gentack.models.Category;

import java.util.List;

/**
 * Rows of categories or subcategories to pick from. A tap hands the row to the listener as a
 * subcategory or a category, as the row says.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {
    private Context context;
    private List<Category> items;
    private LayoutInflater inflater;
    /**
     * May be null. It is read at tap time, so a listener set later still receives taps on rows
     * that are already bound.
     */
    private CategoryListener listener;

    public interface CategoryListener {
        void setCategory(Category category);

        void setSubCategory(Category category);
    }

    public ListAdapter(Context context, List<Category> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCategoryListener(CategoryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_search_sub_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        final Category category = items.get(position);
        Glide.with(context).load(category.getPicture())
                .apply(new RequestOptions().error(R.drawable.ic_category_green_24dp)).into(holder.image);
        holder.title.setText(category.getTitle());
        // Bound again on each bind so a recycled row reports its current category.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on tap rather than on bind.
                if (listener == null) {
                    return;
                }
                if (category.isSubCategory()) {
                    listener.setSubCategory(category);
                } else {
                    listener.setCategory(category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.rootLayout)
        View root;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
