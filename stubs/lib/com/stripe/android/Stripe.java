// Stand-in for the Stripe client: Stripe's servers are not contacted. It takes only a publishable
// key, and makes a token for a valid card on this machine ("tok_" and a random id), or reports an
// invalid card; either answer comes on the main looper.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {

    public Stripe(Context context, String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key to create a token, instead of the publishable one.");
        }
    }

    public void createToken(final Card card, final TokenCallback callback) {
        final boolean valid = card != null && card.validateCard();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24)));
                } else {
                    callback.onError(new IllegalArgumentException("Your card's details are incomplete or invalid."));
                }
            }
        });
    }
}
