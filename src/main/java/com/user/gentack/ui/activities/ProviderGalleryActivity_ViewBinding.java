/*
 * Connects the gallery screen's four view fields to views in its layout and clears them again. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * looks up each id under that root and assigns it to the matching field. unbind nulls the same
 * fields and drops its own reference first, so it works only once.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class ProviderGalleryActivity_ViewBinding implements Unbinder {
  private ProviderGalleryActivity target;

  @UiThread
  public ProviderGalleryActivity_ViewBinding(ProviderGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProviderGalleryActivity_ViewBinding(ProviderGalleryActivity target, View source) {
    this.target = target;

    // Every lookup here is a required one, so a layout that lacks any of these ids fails while
    // binding instead of leaving a null field.
    target.gridGallery = Utils.findRequiredViewAsType(source, R.id.gridGallery, "field 'gridGallery'", RecyclerView.class);
    target.loadingImages = Utils.findRequiredView(source, R.id.loadingImages, "field 'loadingImages'");
    target.noImages = Utils.findRequiredView(source, R.id.noImages, "field 'noImages'");
    target.noImagesText = Utils.findRequiredViewAsType(source, R.id.noImagesText, "field 'noImagesText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProviderGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridGallery = null;
    target.loadingImages = null;
    target.noImages = null;
    target.noImagesText = null;
  }
}
