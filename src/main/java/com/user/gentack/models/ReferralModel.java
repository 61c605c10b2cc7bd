/*
 * Holds one referral entry (id, code, picture and user name) as a mutable bean filled through
 * setters, with accessor names following the snake_case field names.
 */
package com.user.gentack.models;

public class ReferralModel {

    private String referral_id;
    private String referral_code;
    private String picture;
    private String username;

    public void setReferral_id(String referral_id) {
        this.referral_id = referral_id;
    }

    /**
     * Returns null until setReferral_code is called.
     */
    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
