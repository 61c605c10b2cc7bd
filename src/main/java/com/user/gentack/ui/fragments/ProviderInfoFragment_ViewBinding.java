/*
 * Connects ProviderInfoFragment's annotated fields to views in the inflated layout and routes
 * confirm taps to onConfirmClicked. The constructor looks up each required view by id, checks its
 * type and assigns it, keeps the confirm view so its listener can be detached later, and attaches
 * a click listener. unbind clears every field and the listener, and can run only once.
 */
package com.user.gentack.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.user.gentack.R;

public class ProviderInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private ProviderInfoFragment target;

  /**
   * Holds the confirm view so unbind can remove its click listener.
   */
  private View view2131296434;

  @UiThread
  public ProviderInfoFragment_ViewBinding(final ProviderInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type; the quoted description appears in that error message.
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", ImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerEmail = Utils.findRequiredViewAsType(source, R.id.providerEmail, "field 'providerEmail'", TextView.class);
    target.providerPhone = Utils.findRequiredViewAsType(source, R.id.providerPhone, "field 'providerPhone'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", TextView.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.galleryPics = Utils.findRequiredViewAsType(source, R.id.galleryPics, "field 'galleryPics'", RecyclerView.class);
    target.noImages = Utils.findRequiredViewAsType(source, R.id.noImages, "field 'noImages'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // Confirm is looked up as a plain view first because the same view is needed both for the
    // field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    view2131296434 = view;
    // ButterKnife's debouncing listener filters rapid repeat taps, so onConfirmClicked is not
    // fired twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.noVideoAdded = Utils.findRequiredViewAsType(source, R.id.noVideoAdded, "field 'noVideoAdded'", TextView.class);
    // Kept as a plain View; the fragment also holds this same view in youtubePlayerContainer.
    target.youtubePlayerView = Utils.findRequiredView(source, R.id.youtube_player_view, "field 'youtubePlayerView'");
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryLayout, "field 'categoryLayout'", LinearLayout.class);
    target.categoryView = Utils.findRequiredView(source, R.id.categoryView, "field 'categoryView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProviderInfoFragment target = this.target;
    // A second unbind throws, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.providerPicture = null;
    target.providerName = null;
    target.providerEmail = null;
    target.providerPhone = null;
    target.providerService = null;
    target.nodata = null;
    target.emailLayout = null;
    target.phoneLayout = null;
    target.rating = null;
    target.list = null;
    target.galleryPics = null;
    target.noImages = null;
    target.progressBar = null;
    target.confirm = null;
    target.scrollView = null;
    target.noVideoAdded = null;
    target.youtubePlayerView = null;
    target.categoryLayout = null;
    target.categoryView = null;

    // Detaching the listener stops the confirm view from holding a reference back to the fragment.
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
  }
}
