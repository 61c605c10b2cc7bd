/*
 * Shows category cards in a list, and on tap either starts a job post for a subcategory or drills
 * into a category. Each row loads its picture with Glide and shows the title, plus the description
 * when there is one. A subcategory opens JobPostActivity, with its ids, title, price and picture
 * as extras and the picture as a shared element. Any other category updates MainActivity's action
 * bar and swaps in a HomeFragment listing that category's subcategories. The context must
 * therefore be a MainActivity for category taps, or an AppCompatActivity for subcategory taps.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.user.gentack.R;
import com.user.gentack.models.Category;
import com.user.gentack.ui.activities.JobPostActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.fragments.HomeFragment;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
  private List<Category> categoryList;
  private Context context;
  private LayoutInflater inflater;

  public CategoryAdapter(Context context, List<Category> categoryList) {
    this.context = context;
    this.categoryList = categoryList;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View v = inflater.inflate(R.layout.view_category, viewGroup, false);
    return new CategoryViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, int pos) {
    final Category category = categoryList.get(pos);
    // thumbnail(0.2f) shows a copy at 20% of the target size first, while the full image loads.
    Glide.with(context).load(category.getPicture()).thumbnail(0.2f).into(viewHolder.categoryPicture);
    viewHolder.categoryType.setText(category.getTitle());
    // The description goes into the view named price; visibility is set in both branches because a
    // recycled row may have been hidden for a category without a description.
    if (category.getDescription() != null && !category.getDescription().isEmpty()) {
      viewHolder.price.setVisibility(View.VISIBLE);
      viewHolder.price.setText(category.getDescription());
    } else {
      viewHolder.price.setVisibility(View.GONE);
    }
    viewHolder.card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A subcategory starts the job post screen with a shared-element transition named by
        // R.string.category. Otherwise, the casts require a MainActivity, and the HomeFragment
        // built from the category id replaces the current fragment under the tag "SUB".
        if (category.isSubCategory()) {
          Intent mIntent = new Intent(context, JobPostActivity.class);
          mIntent.putExtra("category_id", category.getCategoryId());
          mIntent.putExtra("sub_category_id", category.getId());
          mIntent.putExtra("category_fragment", category.getTitle());
          mIntent.putExtra("user_price", category.getPrice());
          mIntent.putExtra("picture", category.getPicture());
          ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) context, viewHolder.categoryPicture, context.getString(R.string.category));
          context.startActivity(mIntent, options.toBundle());
        } else {
          ((MainActivity) context).updateActionBar(category.getTitle());
          ((MainActivity) context).getViewModel().replaceFragmentWithAnimation(((MainActivity) context).getSupportFragmentManager(),
              HomeFragment.newInstance("SubCategory", category.getId()), "SUB", true);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // Reads the caller's list directly; the list must not be null.
    return categoryList.size();
  }

  static class CategoryViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_category)
    ImageView categoryPicture;
    @BindView(R.id.tv_category_type)
    TextView categoryType;
    @BindView(R.id.cv_front)
    CardView card;
    @BindView(R.id.tv_price)
    TextView price;

    public CategoryViewHolder(View itemView) {
      super(itemView);
      // Fills the four annotated fields from the row view; every id must exist in the row layout.
      ButterKnife.bind(this, itemView);
    }
  }
}
