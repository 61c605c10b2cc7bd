/*
 * Draws the items inside one search result group and turns a tap into navigation. The kind passed
 * in from the group adapter decides both steps. Categories and subcategories show a category icon
 * with their title, and jobs show a job icon. On tap, a category opens the main screen for that
 * category, a subcategory opens the job posting screen with its details, and a job opens a job
 * info dialog.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.Category;
import com.user.gentack.models.JobRequest;
import com.user.gentack.ui.activities.JobPostActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.fragments.JobInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchSubAdapter extends RecyclerView.Adapter<SearchSubAdapter.SearchSubViewHolder> {

    private Context context;
    /**
     * The element type depends on the kind: it must be an ArrayList of Category for CATEGORIES and
     * SUBCATEGORIES, and of JobRequest for JOBS, or the casts below fail.
     */
    private List<?> objects;
    private LayoutInflater inflater;

    /**
     * One of the SearchAdapter constants, fixed for the adapter's life, so every row in one
     * adapter is handled the same way.
     */
    private int type;

    public SearchSubAdapter(Context context, List<?> objects, int type) {
        this.context = context;
        this.objects = objects;
        this.type = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public SearchSubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_search_sub_item, parent, false);
        return new SearchSubViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchSubViewHolder holder, int position) {
        Log.d("title", "adapter list  search sub adapter " + objects.get(position));
        // A value outside the three constants matches no case, and the icon and title stay as the
        // layout or an earlier bind left them.
        switch (type) {
            case SearchAdapter.CATEGORIES: {
                ArrayList<Category> categories = (ArrayList<Category>)objects;
                holder.image.setImageResource(R.drawable.ic_category_green_24dp);
                holder.title.setText(categories.get(position).getTitle());
                break;
            }
            case SearchAdapter.SUBCATEGORIES: {
                ArrayList<Category> categories = (ArrayList<Category>)objects;
                holder.image.setImageResource(R.drawable.ic_category_green_24dp);
                holder.title.setText(categories.get(position).getTitle());
                break;
            }
            case SearchAdapter.JOBS: {
                ArrayList<JobRequest> jobRequests = (ArrayList<JobRequest>)objects;
                holder.image.setImageResource(R.drawable.ic_jobs_green);
                holder.title.setText(jobRequests.get(position).getTitle());
                break;
            }
        }

        // The handler reads the kind again and looks the item up by the holder's adapter position
        // at tap time, not by the bound position.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case SearchAdapter.CATEGORIES: {
                        // The main screen gets a fromSearch flag together with the category's
                        // title and category id as extras.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fromSearch", true);
                        intent.putExtra("title", ((ArrayList<Category>)objects).get(holder.getAdapterPosition()).getTitle());
                        intent.putExtra("id", ((ArrayList<Category>)objects).get(holder.getAdapterPosition()).getCategoryId());
                        context.startActivity(intent);
                        break;
                    }
                    case SearchAdapter.SUBCATEGORIES: {
                        // The posting screen gets the item's category id and its own id as
                        // sub_category_id, taken from two different getters, plus its title, price
                        // and picture.
                        Intent intent = new Intent(context, JobPostActivity.class);
                        intent.putExtra("category_id", ((ArrayList<Category>)objects).get(holder.getAdapterPosition()).getCategoryId());
                        intent.putExtra("sub_category_id", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getId());
                        intent.putExtra("category_fragment", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getTitle());
                        intent.putExtra("user_price", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getPrice());
                        intent.putExtra("picture", ((ArrayList<Category>) objects).get(holder.getAdapterPosition()).getPicture());
                        context.startActivity(intent);
                        break;
                    }
                    case SearchAdapter.JOBS: {
                        // The dialog is shown through the context's support fragment manager, so
                        // for job items this adapter must be built with an AppCompatActivity as
                        // its context.
                        JobInfoFragment.newInstance(((ArrayList<JobRequest>) objects).get(holder.getAdapterPosition()).getRequestId())
                                .show(((AppCompatActivity)context).getSupportFragmentManager(), "SUB");
                        break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    static class SearchSubViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.rootLayout)
        RelativeLayout root;

        public SearchSubViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
