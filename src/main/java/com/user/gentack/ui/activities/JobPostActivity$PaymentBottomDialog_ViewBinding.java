/*
 * Connects the payment bottom sheet's fields to views found in its inflated layout, and routes
 * clicks on the confirm button to the sheet's onConfirmClicked method. The constructor looks up
 * each required view by id and casts it to the field's type. It keeps the confirm view so that
 * unbind can later remove its listener. unbind clears every bound field and that listener, and
 * works once per binding.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class JobPostActivity$PaymentBottomDialog_ViewBinding implements Unbinder {
    private JobPostActivity.PaymentBottomDialog target;

    /**
     * Kept only so that unbind can detach the click listener set on the confirm button.
     */
    private View confirmView;

    @UiThread
    public JobPostActivity$PaymentBottomDialog_ViewBinding(final JobPostActivity.PaymentBottomDialog target, View source) {
        this.target = target;

        View view;
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageButton.class);
        target.cod = Utils.findRequiredViewAsType(source, R.id.cod, "field 'cod'", ImageButton.class);
        target.cardList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'cardList'", RecyclerView.class);
        target.nocardLayout = Utils.findRequiredViewAsType(source, R.id.nocardLayout, "field 'nocardLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClicked'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
        confirmView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // reaches onConfirmClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClicked();
            }
        });
        target.addcard = Utils.findRequiredViewAsType(source, R.id.addcard, "field 'addcard'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JobPostActivity.PaymentBottomDialog target = this.target;
        // A null target means unbind has already run, so a second call fails loudly rather than
        // silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.card = null;
        target.cod = null;
        target.cardList = null;
        target.nocardLayout = null;
        target.confirm = null;
        target.addcard = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
