/*
 * Lists a user's saved payment cards in one of two row styles chosen by the caller. In the full
 * style a row can be swiped open to reveal a delete action, and its radio button picks the default
 * card. Both actions are passed to a CardManageListener, taken from the hosting activity or set
 * later. The adapter itself never changes the card list. The compact style only shows the card and
 * marks the default one.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.Card;
import com.user.gentack.ui.activities.CardActivityStripe;

import java.util.List;

public class CardAdapterStripe extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View type values; the type given to the constructor is returned for every position, so all
   * rows in one adapter share a style.
   */
  public static int NORMAL = 1;
  public static int SMALL = 2;
  /**
   * Keyed by card id, this helper keeps each row's open or closed swipe state across recycling;
   * setOpenOnlyOne below closes any other open row when one is swiped open.
   */
  private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
  private Context context;
  private int selectedPosition = -1;
  private int type;
  /**
   * The radio button that currently shows the default card; rows are not in a RadioGroup, so this
   * reference is how the previous choice gets unchecked.
   */
  private RadioButton lastChecked;
  private int lastCheckedPos;
  private CardManageListener listener;
  private List<Card> cardDetailsList;
  private LayoutInflater inflater;

  public CardAdapterStripe(Context context, List<Card> cardDetails, int type) {
    this.context = context;
    this.cardDetailsList = cardDetails;
    this.type = type;
    // A CardActivityStripe context serves as the listener automatically; for any other context the
    // listener stays null until setOnCardManageListener is called, and the actions below then do
    // nothing.
    if (context instanceof CardActivityStripe) listener = ((CardActivityStripe) context);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    viewBinderHelper.setOpenOnlyOne(true);
  }

  public void setOnCardManageListener(CardManageListener manageListener) {
    listener = manageListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

    View view;
    // Any type other than NORMAL, including SMALL, uses the compact layout and holder.
    if (type == NORMAL) {
      view = inflater.inflate(R.layout.view_card_normal, viewGroup, false);
      return new CardViewHolder(view);
    } else {
      view = inflater.inflate(R.layout.view_card_small, viewGroup, false);
      return new CardSmallViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final Card card = cardDetailsList.get(position);
    if (holder instanceof CardViewHolder) {
      final CardViewHolder holder1 = (CardViewHolder) holder;
      // Binding by card id restores this card's swipe state rather than the previous occupant's
      // when the holder is reused.
      viewBinderHelper.bind(holder1.swipeReveal, card.getId());
      holder1.cardnumber.setText(String.format("%s %s", context.getString(R.string.padding_card), card.getLast4()));
      holder1.is_default.setChecked(card.is_default());
      holder1.is_default.setTag(position);

      // The button of the row holding the default card is tracked, whichever row binds last. A
      // tracked button recycled for another card is dropped.
      if (card.is_default()) {
        lastChecked = holder1.is_default;
        lastCheckedPos = position;
      } else if (lastChecked == holder1.is_default) lastChecked = null;

      // On selection the previously tracked button is unchecked first, then the listener is told
      // the row's current adapter position, which can differ from the position this row was bound
      // at if items moved.
      holder1.is_default.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          RadioButton rb = (RadioButton) view;
          if (rb.isChecked()) {
            if (lastChecked != null) {
              lastChecked.setChecked(false);
            }
            if (listener != null) listener.onMakeDefaultCard(holder1.getAdapterPosition(), card.getId());
            lastChecked = rb;
          } else lastChecked = null;
        }
      });

      // The delete area only responds while the row is fully open, so a tap during a partial swipe
      // does nothing.
      holder1.swipeReveal.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
        @Override
        public void onOpened(SwipeRevealLayout view) {
          super.onOpened(view);
          holder1.delete.setEnabled(true);
        }

        @Override
        public void onClosed(SwipeRevealLayout view) {
          super.onClosed(view);
          holder1.delete.setEnabled(false);
        }
      });

      // Deleting needs confirmation; cancelling the dialog, including through NO, closes the row
      // again.
      holder1.delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
              .setMessage(R.string.sure_to_delete).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                  holder1.swipeReveal.close(true);
                }
              })
              .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                  // Without a listener, or for the default card, the card is not deleted; the user
                  // sees a toast and the row closes. Otherwise the listener must remove the item
                  // and notify the adapter.
                  if (listener != null && !card.is_default())
                    listener.onDeleteCard(holder1.getAdapterPosition());
                  else {
                    StyleableToast.makeText(context, context.getString(R.string.cant_delete_default), R.style.AppTheme_Toast).show();
                    holder1.swipeReveal.close(true);
                  }
                }
              })
              .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              });
          alert.create().show();
        }
      });
    } else if (holder instanceof CardSmallViewHolder) {
      // Compact rows have no listeners; both the radio state and the subheading are set on every
      // bind so a recycled row does not keep the previous card's default mark.
      CardSmallViewHolder holder1 = (CardSmallViewHolder) holder;
      holder1.cardnumber.setText(String.format("%s %s", context.getString(R.string.padding_card), card.getLast4()));
      if (card.is_default()) {
        holder1.is_default.setChecked(true);
        holder1.subheading.setText(R.string.default_card);
      } else {
        holder1.is_default.setChecked(false);
        holder1.subheading.setText("");
      }
    }
  }

  @Override
  public int getItemCount() {
    return cardDetailsList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Ignores the position and returns the constructor's type, which onCreateViewHolder uses to
    // pick the layout.
    return type;
  }

  /**
   * Callbacks for the full-style rows; positions are adapter positions at the time of the tap.
   */
  public interface CardManageListener {
    void onDeleteCard(int position);
    void onMakeDefaultCard(int position, String id);
  }

  public static class CardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.cardtype)
    ImageView cardtype;
    @BindView(R.id.cardnumber)
    TextView cardnumber;
    @BindView(R.id.subheading)
    TextView subheading;
    @BindView(R.id.is_default)
    RadioButton is_default;
    @BindView(R.id.swipereveal)
    SwipeRevealLayout swipeReveal;
    @BindView(R.id.delete)
    RelativeLayout delete;

    public CardViewHolder(@NonNull View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Starts disabled; the swipe listener enables it only while the row is open.
      delete.setEnabled(false);
    }
  }

  public static class CardSmallViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.cardtype)
    ImageView cardtype;
    @BindView(R.id.cardnumber)
    TextView cardnumber;
    @BindView(R.id.subheading)
    TextView subheading;
    @BindView(R.id.is_default)
    RadioButton is_default;

    public CardSmallViewHolder(@NonNull View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
