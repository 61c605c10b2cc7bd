// Stand-in for Stripe's card input widget: a row of three fields, card number, expiry (MM/YY)
// and CVC, tagged "card_number", "card_expiry" and "card_cvc". getCard() gives a Card only when
// all three are complete and valid, else null.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Three weighted EditTexts; getCard parses expiry as month, optional slash, then 2- or 4-digit
 * year ("7/25" gives 7 and 25, which Card makes 2025), and returns null unless Card.validateCard
 * passes.
 */
public class CardInputWidget extends LinearLayout {

    private static final Pattern EXPIRY = Pattern.compile("(\\d{1,2})\\s*/?\\s*(\\d{2}|\\d{4})");

    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        numberField = addField("card_number", "Card number", InputType.TYPE_CLASS_NUMBER, 23, 2);
        expiryField = addField("card_expiry", "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 7, 1);
        cvcField = addField("card_cvc", "CVC", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4, 1);
    }

    private EditText addField(String tag, String hint, int inputType, int maxLength, float weight) {
        EditText field = new EditText(getContext());
        field.setId(generateViewId());
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public Card getCard() {
        Matcher expiry = EXPIRY.matcher(expiryField.getText().toString().trim());
        if (!expiry.matches()) {
            return null;
        }
        Card card = new Card(numberField.getText().toString(), Integer.valueOf(expiry.group(1)),
                Integer.valueOf(expiry.group(2)), cvcField.getText().toString());
        return card.validateCard() ? card : null;
    }
}
