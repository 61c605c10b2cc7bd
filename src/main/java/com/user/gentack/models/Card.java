/*
 * Holds one saved payment card as its id, last four digits and default flag, set once in the
 * constructor and read through getters; Serializable for Java serialization.
 */
package com.user.gentack.models;

import java.io.Serializable;

public class Card implements Serializable {

    private String id;
    private String last4;
    private boolean isDefault;

    public Card(String id, String last4, boolean isDefault) {
        this.id = id;
        this.last4 = last4;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public boolean is_default() {
        return isDefault;
    }
}
