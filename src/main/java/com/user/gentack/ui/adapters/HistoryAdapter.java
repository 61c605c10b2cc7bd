/*
 * Lists past job requests as cards that show the provider's picture, name and rating and the job's
 * title, time and price, with a label for cancelled jobs. Taps go to an optional
 * OnHistoryManageListener as adapter positions: the card reports onHistoryClicked and the picture
 * reports onProviderClicked. Without a listener set, taps do nothing. The job list belongs to the
 * caller and is read on each bind.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    /**
     * Package-visible and null until setOnHistoryManageListener is called. It is checked on every
     * tap, so it can be set after rows are bound.
     */
    OnHistoryManageListener listener;
    private Context context;
    private LayoutInflater inflater;
    private List<JobRequest> jobs;

    public interface OnHistoryManageListener {
        void onProviderClicked(int position);

        void onHistoryClicked(int position);
    }

    public HistoryAdapter(Context context, List<JobRequest> data) {
        this.context = context;
        this.jobs = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnHistoryManageListener(OnHistoryManageListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.view_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {

        JobRequest job = jobs.get(position);

        // The picture comes from the provider picture URL. The title view holds the provider name
        // and the category view holds the job title.
        Glide.with(context).load(job.getProviderPicture()).into(holder.picture);
        holder.input_task_title.setText(job.getProviderName());
        holder.input_task_category.setText(job.getTitle());
        holder.input_task_date_time.setText(job.getDateTime());
        // Currency and total price are joined with no space, so "$" and "40" show as "$40".
        holder.input_task_price.setText(String.format("%s%s", job.getCurrency(), job.getTotalPrice()));
        // Any exception thrown while reading or setting the rating is printed and binding
        // continues, so the rest of the row setup still runs.
        try {
            if (job.getProviderRating() == 0) {
                holder.rating.setRating(0);
            } else {
                holder.rating.setRating(job.getProviderRating());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // New listeners are attached on every bind and replace those of the row's previous item.
        // The position is read at tap time, so it follows moves but is NO_POSITION (-1) once the
        // item is gone.
        holder.providerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onHistoryClicked(holder.getAdapterPosition());
                }
            }
        });
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onProviderClicked(holder.getAdapterPosition());
                }
            }
        });
        // Set both ways so that a row recycled from a cancelled job does not keep the label.
        holder.cancelled.setVisibility(job.isCancelled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }


    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.input_task_date_time)
        TextView input_task_date_time;
        @BindView(R.id.input_task_title)
        TextView input_task_title;
        @BindView(R.id.input_task_category)
        TextView input_task_category;
        @BindView(R.id.input_task_price)
        TextView input_task_price;
        @BindView(R.id.rating)
        SimpleRatingBar rating;
        @BindView(R.id.picture)
        CircleImageView picture;
        @BindView(R.id.providerCard)
        CardView providerCard;
        @BindView(R.id.cancelled)
        TextView cancelled;

        public HistoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
