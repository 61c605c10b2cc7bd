/*
 * Lists location names as tappable rows and reports the tapped name through a listener interface.
 * The owner registers the listener with the setter; until then, or if it is set to null, taps do
 * nothing. Each row shows the string at its position in the list given to the constructor, which
 * the adapter keeps by reference.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;

import java.util.List;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.SearchViewHolder> {

    private Context context;
    private List<String> locationList;
    private LayoutInflater inflater;
    /**
     * Package-private and may be null; only the click handler reads it, and it checks for null
     * before each call.
     */
    OnLocationItemClickedListener listener;

    public SearchLocationAdapter(Context context, List<String> locationList) {
        this.context = context;
        this.locationList = locationList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnLocationItemClickedListener(OnLocationItemClickedListener listener) {
        this.listener = listener;
    }

    public interface OnLocationItemClickedListener {
        void onLocationItemClicked(String location);
    }


    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_each_location, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        // Reads the holder's adapter position, which during an ordinary bind equals the position
        // argument.
        holder.place.setText(locationList.get(holder.getAdapterPosition()));
        // Each bind sets a new click listener that replaces the old one, so a reused row never
        // reports its earlier item.
        holder.place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind, so after
                // inserts or removals the reported name is the one the row holds now. A row
                // being removed has no position and reports nothing.
                if(listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onLocationItemClicked(locationList.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.place)
        TextView place;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
