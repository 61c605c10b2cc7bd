// Stand-in for Stripe's token: the id made for a card.
package com.stripe.android.model;

public class Token {

    private final String id;

    /** Made by the stand-in Stripe client. */
    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Token{id=" + id + "}";
    }
}
