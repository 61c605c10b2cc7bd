/*
 * Feeds a RecyclerView with GalleryImage items. Each row inflates item_gallery and loads the
 * picture URL with Glide. A tap starts FullScreenImageActivity with that URL and the image id. The
 * isStrip flag given at construction changes only the tile size: strip tiles are forced to one
 * fixed square, while grid tiles keep the size set by the layout. GalleryImage also travels inside
 * the JobRequest objects that JSONParser builds.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.user.gentack.R;
import com.user.gentack.ui.activities.FullScreenImageActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Shows a provider's gallery pictures; a tap opens the picture full screen. Small square tiles for
 * a horizontal strip, or tiles filling the columns of a grid.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    /**
     * Side of a strip tile in dp, converted to pixels with the display density; at density 2.0 it
     * gives 200 px.
     */
    private static final int STRIP_TILE_DP = 100;
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<GalleryImage> images;
    private boolean isStrip;
    private LayoutInflater inflater;

    public GalleryAdapter(Context context, List<GalleryImage> images, boolean isStrip) {
        this.context = context;
        this.images = images;
        this.isStrip = isStrip;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gallery, parent, false);
        if (isStrip) {
            // Math.round gives whole pixels: at density 2.625, 100 × 2.625 = 262.5 rounds to 263.
            int size = Math.round(STRIP_TILE_DP * context.getResources().getDisplayMetrics().density);
            // These layout params exist because inflate was given the parent, which builds params
            // from item_gallery even though the view is not attached.
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
        }
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
        final GalleryImage image = images.get(position);
        Glide.with(context).load(image.getPicture()).into(holder.image);
        // Set on every bind, because a recycled holder still carries the previous item's listener.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullScreenImageActivity.class);
                intent.putExtra(FullScreenImageActivity.URL, image.getPicture());
                intent.putExtra(FullScreenImageActivity.IMAGE_ID, image.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.galleryImage)
        ImageView image;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Serializable, because a JobRequest carrying a provider's images travels in intents.
     */
    public static class GalleryImage implements Serializable {
        private String picture;
        private String id;

        public GalleryImage(String picture, String id) {
            this.picture = picture;
            this.id = id;
        }

        public String getPicture() {
            return picture;
        }

        public String getId() {
            return id;
        }
    }
}
