/*
 * Shows a list of ratings, each with the reviewer's picture, name, comment and a star count. The
 * star count comes from the first character of the rating string. Cards become tappable only when
 * the adapter runs inside the job info screen. A tap then opens a chat screen with the rating and
 * the price type as extras.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.ui.activities.ChatActivity;
import com.user.gentack.ui.activities.JobInfoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserRatingAdapter extends RecyclerView.Adapter<UserRatingAdapter.RatingViewHolder> {

    private Context context;
    private List<JobRequest.Rating> ratings;
    private LayoutInflater inflater;
    /**
     * Passed only into the chat screen's intent; the adapter itself never reads it.
     */
    private String priceType;

    public UserRatingAdapter(Context context, List<JobRequest.Rating> ratings, String priceType) {
        this.context = context;
        this.ratings = ratings;
        this.priceType = priceType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_user_rating, parent, false);
        return new RatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder holder, int position) {
        JobRequest.Rating rating = ratings.get(position);
        // Glide loads the picture asynchronously into the row's circular image view.
        Glide.with(context).load(rating.getUserPicture()).into(holder.providerPicture);
        holder.providerName.setText(rating.getUserName());
        holder.providerService.setText(rating.getComment());
        Log.d("comment", " " + rating.getComment());
        try {
            // Only the first character is parsed, so "4.5" gives 4 stars and "3" gives 3. A null
            // rating, an empty string or a first character that is not a digit throws, and the
            // catch sets zero stars instead.
            if (rating.getRating().equals("0")) {
                holder.rating.setRating(0);
            } else {
                holder.rating.setRating(Integer.parseInt(String.valueOf(rating.getRating().charAt(0))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.rating.setRating(0);
        }
        // The context is fixed for each adapter, so either every card gets this listener or none
        // does.
        if (context instanceof JobInfoActivity) {
            holder.providerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rating whose bid status is null does nothing on tap.
                    if (rating.getBidStatus() != null) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("priceType", priceType);
                        intent.putExtra("rating", rating);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return ratings != null ? ratings.size() : 0;
    }

    static class RatingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.providerPicture)
        CircleImageView providerPicture;
        @BindView(R.id.providerName)
        TextView providerName;
        @BindView(R.id.providerService)
        TextView providerService;
        @BindView(R.id.rating)
        SimpleRatingBar rating;
        @BindView(R.id.providerCard)
        CardView providerCard;


        public RatingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
