/*
 * Each bind takes one JobRequest from the caller's list and fills a row whose swipe state is
 * tracked by a ViewBinderHelper keyed by request id. An open row therefore stays open when it
 * scrolls back in, and only one row can be open at a time. The delete area is enabled only while
 * the row is open, and confirming the dialog hands the current adapter position to
 * OnJobManageListener.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.ui.activities.JobInfoActivity;
import com.user.gentack.ui.activities.JobMapActivity;
import com.user.gentack.ui.activities.JobsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists jobs with a swipe-to-reveal cancel action. With type ONGOING, swipes are locked, the provider
 * status is shown and a tap opens the map. Other types allow cancelling and open the job details.
 */
public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnJobManageListener listener;
    private List<JobRequest> jobs;
    /**
     * Fixed for the adapter's lifetime and compared with JobsActivity.ONGOING on each bind and
     * tap.
     */
    private int type;
    /**
     * Remembers each row's open or closed swipe state by request id, so rows with the same request
     * id share that state.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public interface OnJobManageListener {
        void onJobCancel(int position);
    }

    public JobAdapter(Context context, List<JobRequest> jobs, int type) {
        this.context = context;
        this.jobs = jobs;
        this.type = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Opening one row closes any other open row.
        viewBinderHelper.setOpenOnlyOne(true);
    }

    /**
     * Optional. Without it, a confirmed cancel only closes the row.
     */
    public void setOnJobManageListener(OnJobManageListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_job, parent, false);
        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final JobViewHolder holder, int position) {
        final JobRequest job = jobs.get(position);
        // Binding by request id lets the helper restore this item's swipe state onto a recycled
        // layout.
        viewBinderHelper.bind(holder.swipeReveal, job.getRequestId());
        // If the picture fails to load, the jobs icon is shown instead.
        Glide.with(context).load(job.getPicture()).apply(new RequestOptions().error(R.drawable.ic_jobs)).into(holder.picture);
        // The per-hour price is shown when it parses to a non-zero number. "0", or text that is
        // not a number, falls back to the flat price. For example, "0" with a price of "50" shows
        // the currency, then "50", a space and the price type symbol.
        double price = 0;
        String per_hour_price = job.getPricePerHour();
        try {
            price = Double.parseDouble(per_hour_price);
            if (price == 0) {
                per_hour_price = job.getPrice();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            per_hour_price = job.getPrice();
        }
        holder.price.setText(String.format("%s%s %s", job.getCurrency(), per_hour_price, job.getPriceTypeSymbol()));
        // The description view shows the sub-category id as text.
        holder.description.setText(job.getSubCategoryId());
        holder.title.setText(job.getTitle());

        // The delete area follows the swipe: it is enabled when the row opens and disabled when it
        // closes.
        holder.swipeReveal.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                super.onOpened(view);
                holder.delete.setEnabled(true);
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                super.onClosed(view);
                holder.delete.setEnabled(false);
            }
        });

        // In type ONGOING the row cannot be swiped open, so the cancel action is never revealed.
        if (type == JobsActivity.ONGOING) {
            viewBinderHelper.lockSwipe(job.getRequestId());
        }

        // A null or empty provider status hides the status view and shows the divider, also on a
        // reused row. A non-empty status must be an integer string. Codes 3 to 6 pick a label, and
        // any other number shows none, so a reused row keeps no label of another job.
        holder.status.setVisibility(View.GONE);
        holder.view.setVisibility(View.VISIBLE);
        if (type == JobsActivity.ONGOING && !(job.getProviderStatus() == null || job.getProviderStatus().equals(""))) {
            int status = Integer.parseInt(job.getProviderStatus());
            holder.status.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
            switch (status) {
                case 3:
                    holder.status.setText(R.string.provider_started);
                    break;
                case 4:
                    holder.status.setText(R.string.provider_arrived);
                    break;
                case 5:
                    holder.status.setText(R.string.provider_service_started);
                    break;
                case 6:
                    holder.status.setText(R.string.pay_now);
                    break;
                default:
                    holder.status.setText("");
                    break;
            }
        }

        // Tapping delete opens a confirmation dialog. Pressing back or tapping outside triggers
        // the cancel listener, which slides the row closed.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context, R.style.AppTheme_Dialog).setMessage(R.string.sure_to_cancel_job).
                        setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                holder.swipeReveal.close(true);
                            }
                        }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss, unlike cancel, does not fire the cancel listener, so the row is
                        // closed explicitly below.
                        dialog.dismiss();
                        // The cancel request reaches the listener only outside type ONGOING and only
                        // when a listener is set. The row is closed in every case.
                        if (listener != null && type != JobsActivity.ONGOING) {
                            holder.swipeReveal.close(true);
                            // The position is read at confirm time, so it reflects moves since
                            // binding and is NO_POSITION (-1) if the item is already gone.
                            listener.onJobCancel(holder.getAdapterPosition());
                        } else {
                            holder.swipeReveal.close(true);
                        }
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling rather than dismissing runs the cancel listener above, so NO
                        // also closes the row.
                        dialog.cancel();
                    }
                }).create().show();
            }
        });
        // Listeners are reattached on every bind with the current job captured, so a recycled row
        // never opens the previous item.
        holder.jobCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == JobsActivity.ONGOING) {
                    Intent maproute = new Intent(context, JobMapActivity.class);
                    // Only the request id is passed to the map screen.
                    maproute.putExtra("request_id", job.getRequestId());
                    context.startActivity(maproute);
                } else {
                    Intent intent = new Intent(context, JobInfoActivity.class);
                    // The whole JobRequest goes into the extras under "request_meta_id", and the
                    // type goes under "type".
                    intent.putExtra("request_meta_id", job);
                    intent.putExtra("type", type);
                    // Picture, title and price are paired with transition names from the category,
                    // title and price strings. The detail layout must use the same names for the
                    // shared-element animation to match.
                    Pair<View, String> pairCategory = Pair.create((View) holder.picture, context.getString(R.string.category));
                    Pair<View, String> pairTitle = Pair.create((View) holder.title, context.getString(R.string.title));
                    Pair<View, String> pairPrice = Pair.create((View) holder.price, context.getString(R.string.price));
                    // This cast throws a ClassCastException unless the adapter was created with an
                    // AppCompatActivity.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation( (AppCompatActivity) context, pairCategory, pairTitle, pairPrice);
                    context.startActivity(intent, options.toBundle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public static class JobViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.jobCard)
        CardView jobCard;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.picture)
        CircleImageView picture;
        @BindView(R.id.swipereveal)
        SwipeRevealLayout swipeReveal;
        @BindView(R.id.delete)
        RelativeLayout delete;
        /**
         * The divider is shown when the status label is hidden and hidden when the label shows.
         */
        @BindView(R.id.viewDivider)
        View view;

        JobViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
