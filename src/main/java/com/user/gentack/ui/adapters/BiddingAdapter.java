/*
 * Shows providers' bids for a job request as a list of clickable cards. The list of bids comes
 * from the caller, and every row reads one JobRequest from it by position. A row shows the
 * provider's picture, name, service title, rating and hourly price. Tapping a row opens a provider
 * details dialog, given both the job request held by the adapter and that row's bid.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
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
import com.bumptech.glide.request.RequestOptions;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.ui.fragments.ProviderInfoFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BiddingAdapter extends RecyclerView.Adapter<BiddingAdapter.BiddingViewHolder> {
  private Context context;
  private List<JobRequest> requestList;
  private LayoutInflater inflater;
  /**
   * The job request the bids belong to; every row's click handler passes this same object
   * alongside its own bid.
   */
  private JobRequest mRequest;

  public BiddingAdapter(Context context, JobRequest mRequest, List<JobRequest> requests) {
    this.context = context;
    this.requestList = requests;
    this.mRequest = mRequest;
    // The inflater comes from the context given here, which is also used for Glide and, on click,
    // cast to an activity.
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public BiddingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    // Passing the parent with attachToRoot false applies the parent's layout params without adding
    // the row yet, which RecyclerView does itself.
    View v = inflater.inflate(R.layout.view_provider, viewGroup, false);
    return new BiddingViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull BiddingViewHolder viewHolder, int pos) {
    final JobRequest request = requestList.get(pos);
    // A null or empty picture URL skips Glide and shows the default user image; a URL that fails
    // to load falls back to the same image.
    if (request.getProviderPicture() != null && !request.getProviderPicture().equals("")) {
      Glide.with(context).load(request.getProviderPicture()).apply(new RequestOptions().error(R.drawable.user))
          .into(viewHolder.providerPicture);
    } else {
      viewHolder.providerPicture.setImageResource(R.drawable.user);
    }
    viewHolder.providerName.setText(request.getProviderName());
    // The three parts are joined with no separator, so a currency of "$" and a price of "20" give
    // "$20/hr".
    viewHolder.price.setText(String.format("%s%s%s", request.getCurrency(), request.getPricePerHour(), "/hr"));
    // Any exception while setting the rating is only printed, so the service title and click
    // handler below are still bound.
    try {
      if (request.getProviderRating() == 0) {
        viewHolder.rating.setRating(0);
      } else
        viewHolder.rating.setRating(request.getProviderRating());
    } catch (Exception e) {
      e.printStackTrace();
    }
    viewHolder.providerService.setText(request.getTitle());
    // The listener is replaced on every bind, so a recycled card always opens the dialog for the
    // bid it currently shows.
    viewHolder.providerCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The context must be an AppCompatActivity, otherwise the cast throws when the card is
        // tapped.
        ProviderInfoFragment.newInstance(mRequest, request).show(((AppCompatActivity) context).getSupportFragmentManager(), "SUB");
      }
    });
  }

  @Override
  public int getItemCount() {
    // Reads the caller's list directly, so changes to that list show only after the adapter is
    // notified.
    return requestList.size();
  }


  static class BiddingViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.providerPicture)
    CircleImageView providerPicture;
    @BindView(R.id.providerName)
    TextView providerName;
    @BindView(R.id.providerService)
    TextView providerService;
    @BindView(R.id.rating)
    SimpleRatingBar rating;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.providerCard)
    CardView providerCard;

    public BiddingViewHolder(View itemView) {
      super(itemView);
      // Fills the annotated fields from the row view; each id must exist in the row layout.
      ButterKnife.bind(this, itemView);
    }
  }
}
