/*
 * Displays a list of referral entries, with each row showing the user name in the title view, the
 * referral code, and a picture loaded with Glide. The adapter is tied to a ReferralActivity, which
 * serves both as the inflater's source and as the Glide request scope.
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
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.user.gentack.R;
import com.user.gentack.models.ReferralModel;
import com.user.gentack.ui.activities.ReferralActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ViewHolder> {

    /**
     * Typed as the activity itself, so only a ReferralActivity can host this adapter.
     */
    ReferralActivity context;
    ArrayList<ReferralModel> referralModels;
    /**
     * Shared by all holders. Each new holder overwrites it, so it refers only to the binding of
     * the most recently created row.
     */
    Unbinder unbinder;
    LayoutInflater layoutInflater;

    public ReferralAdapter(ReferralActivity context, ArrayList<ReferralModel> referralModels) {
        this.context = context;
        this.referralModels = referralModels;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_referral, parent, false);
        return new ReferralAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralAdapter.ViewHolder holder, int position) {
        ReferralModel referralModel = referralModels.get(position);
        holder.title.setText(referralModel.getUsername());
        holder.code.setText(referralModel.getReferral_code());
        // Glide.with on the activity ties the load to that activity's lifecycle.
        Glide.with(context).load(referralModel.getPicture()).into(holder.referralImage);
    }

    @Override
    public int getItemCount() {
        return referralModels.size();
    }

    /**
     * Non-static so that its constructor can store into the adapter's unbinder field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.referralImage)
        CircleImageView referralImage;
        @BindView(R.id.code)
        TextView code;
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }
    }
}
