/*
 * Plain bean with a getter and setter per field: the posting itself, its price breakdown, its
 * state and cancellation, the job's and the provider's coordinates, and the provider's profile.
 * Prices, times and ids are stored as strings and coordinates as doubles, exactly as set; nothing
 * here parses, validates or links two fields. Two nested types travel with it: Rating, a
 * Parcelable review or bid kept only in memory, and Invoice, the bill.
 */
package com.user.gentack.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.user.gentack.ui.adapters.GalleryAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * A job: what is posted, its provider and its state. Travels between screens as a Serializable
 * extra and is posted on the EventBus by the tracking services.
 */
public class JobRequest implements Serializable {

    /**
     * Like most fields it starts null, and each getter returns whatever was last set, null
     * included.
     */
    private String requestId;
    private String title;
    private String categoryId;
    private String subCategoryId;
    private String type;
    /**
     * Starts as an empty string, unlike the other string fields, which start null, so equals or
     * isEmpty can be called on it before it is set.
     */
    private String requestType = "";
    private String jobType;
    private String providerStatus;
    private String status;
    private String address;
    private String description;
    private String note;
    /**
     * Amounts and the total time are kept as text as given, so any arithmetic needs parsing and
     * must allow for null, empty or non-numeric values.
     */
    private String price;
    private String pricePerHour;
    private String priceType;
    private String priceTypeSymbol;
    private String currency;
    private String totalPrice;
    private String taxPrice;
    private String totalTime;
    private String paymentType;
    private String tempId;
    private String dateTime;
    private String picture;
    private String beforeImage;
    private String afterImage;
    /**
     * false by default; setting it leaves status and cancelReason unchanged, since each of the
     * three is stored on its own.
     */
    private boolean cancelled;
    private String cancelReason;
    /**
     * Both coordinates default to 0.0 when never set, which is also a real point, so 0,0 cannot
     * tell an unset position from a true one.
     */
    private double latitde;
    private double longitude;
    /**
     * The provider's position, kept apart from the job's own, with the same 0.0 default.
     */
    private double providerlatitude;
    private double providerlongitude;
    private String providerId;
    private String providerName;
    private String providerPicture;
    private String providerPhone;
    private String providerEmail;
    private String providerPromoVideo;
    /**
     * An int defaulting to 0, while Rating.rating holds a score as text.
     */
    private int providerRating;
    // Rating is Parcelable only, so the list is not serialized with the job.
    private transient List<Rating> ratings;
    /**
     * Not transient, so serializing a job whose list has elements requires
     * GalleryAdapter.GalleryImage to be Serializable, or writeObject throws
     * NotSerializableException; a null or empty list writes fine.
     */
    private List<GalleryAdapter.GalleryImage> images;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestType() {
        return requestType;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getProviderStatus() {
        return providerStatus;
    }

    public void setProviderStatus(String providerStatus) {
        this.providerStatus = providerStatus;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Any string is accepted; no set of status values is checked here, and providerStatus is
     * stored separately.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricePerHour() {
        return pricePerHour;
    }

    public void setPricePerHour(String pricePerHour) {
        this.pricePerHour = pricePerHour;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getPriceTypeSymbol() {
        return priceTypeSymbol;
    }

    public void setPriceTypeSymbol(String priceTypeSymbol) {
        this.priceTypeSymbol = priceTypeSymbol;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(String taxPrice) {
        this.taxPrice = taxPrice;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBeforeImage() {
        return beforeImage;
    }

    public void setBeforeImage(String beforeImage) {
        this.beforeImage = beforeImage;
    }

    public String getAfterImage() {
        return afterImage;
    }

    public void setAfterImage(String afterImage) {
        this.afterImage = afterImage;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    /**
     * Accepted whether or not cancelled is true.
     */
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public double getLatitde() {
        return latitde;
    }

    /**
     * Stores any double with no range check, including values outside -90 to 90, or NaN.
     */
    public void setLatitde(double latitde) {
        this.latitde = latitde;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getProviderlatitude() {
        return providerlatitude;
    }

    public void setProviderlatitude(double providerlatitude) {
        this.providerlatitude = providerlatitude;
    }

    public double getProviderlongitude() {
        return providerlongitude;
    }

    public void setProviderlongitude(double providerlongitude) {
        this.providerlongitude = providerlongitude;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderPicture() {
        return providerPicture;
    }

    public void setProviderPicture(String providerPicture) {
        this.providerPicture = providerPicture;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public String getProviderEmail() {
        return providerEmail;
    }

    public void setProviderEmail(String providerEmail) {
        this.providerEmail = providerEmail;
    }

    public String getProviderPromoVideo() {
        return providerPromoVideo;
    }

    public void setProviderPromoVideo(String providerPromoVideo) {
        this.providerPromoVideo = providerPromoVideo;
    }

    public int getProviderRating() {
        return providerRating;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setProviderRating(int providerRating) {
        this.providerRating = providerRating;
    }

    /**
     * Returns null on a job rebuilt by deserialization, because ratings is transient and is not
     * restored.
     */
    public List<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }

    /**
     * Returns the stored list itself, not a copy, so changing it changes the job.
     */
    public List<GalleryAdapter.GalleryImage> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list object, so later changes to it show up here.
     */
    public void setImages(List<GalleryAdapter.GalleryImage> images) {
        this.images = images;
    }

    /**
     * A review of a provider, or a provider's bid on a job (bidStatus, pricePerHour, comment as the
     * bid amount). Passed to the chat screen as a Parcelable extra.
     */
    public static class Rating implements Parcelable {

        /**
         * All nine fields are strings, so they map one-to-one onto writeString and readString
         * calls.
         */
        private String userName;
        private String userPicture;
        private String providerId;
        private String requestId;
        private String requestMetaId;
        private String bidStatus;
        private String pricePerHour;
        private String comment;
        /**
         * The score as text; parsing it is left to the reader.
         */
        private String rating;

        /**
         * Empty constructor for building a Rating field by field with the setters.
         */
        public Rating() {
        }

        /**
         * Reads the nine strings in exactly the order writeToParcel writes them; changing one
         * order without the other would shift every field into the wrong slot.
         */
        protected Rating(Parcel in) {
            userName = in.readString();
            userPicture = in.readString();
            providerId = in.readString();
            requestId = in.readString();
            requestMetaId = in.readString();
            bidStatus = in.readString();
            pricePerHour = in.readString();
            comment = in.readString();
            rating = in.readString();
        }

        /**
         * Android rebuilds Rating objects from a Parcel through this public static CREATOR field.
         */
        public static final Creator<Rating> CREATOR = new Creator<Rating>() {
            @Override
            public Rating createFromParcel(Parcel in) {
                // Called by the framework with the Parcel positioned at the start of this object's
                // data; the constructor consumes it.
                return new Rating(in);
            }

            @Override
            public Rating[] newArray(int size) {
                // Returns an array of nulls of the given size for the framework to fill.
                return new Rating[size];
            }
        };

        @Override
        public int describeContents() {
            // 0: no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each field is written as a string in a fixed order; writeString accepts null and
            // readString gives null back, so unset fields survive the round trip.
            dest.writeString(userName);
            dest.writeString(userPicture);
            dest.writeString(providerId);
            dest.writeString(requestId);
            dest.writeString(requestMetaId);
            dest.writeString(bidStatus);
            dest.writeString(pricePerHour);
            dest.writeString(comment);
            dest.writeString(rating);
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPicture() {
            return userPicture;
        }

        public void setUserPicture(String userPicture) {
            this.userPicture = userPicture;
        }

        public String getProviderId() {
            return providerId;
        }

        public void setProviderId(String providerId) {
            this.providerId = providerId;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestMetaId() {
            return requestMetaId;
        }

        public void setRequestMetaId(String requestMetaId) {
            this.requestMetaId = requestMetaId;
        }

        public String getBidStatus() {
            return bidStatus;
        }

        public void setBidStatus(String bidStatus) {
            this.bidStatus = bidStatus;
        }

        public String getPricePerHour() {
            return pricePerHour;
        }

        /**
         * Stored as text like the job's own pricePerHour; the two are not linked.
         */
        public void setPricePerHour(String pricePerHour) {
            this.pricePerHour = pricePerHour;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }
    }

    /**
     * The bill of a finished job, with texts ready for display.
     */
    public static class Invoice {

        /**
         * Invoice is a static nested class and does not implement Serializable, so unlike
         * JobRequest it cannot go through Java serialization on its own.
         */
        private String totalHour;
        private String paymentMode;
        private String basePrice;
        private String timePrice;
        private String taxPrice;
        private String total;
        /**
         * false by default; couponCode and couponAmount are stored separately and are neither
         * cleared nor checked against it.
         */
        private boolean couponApplied;
        private String couponCode;
        private String couponAmount;

        /**
         * All fields start null and are read back as set; no total is computed here from the base,
         * time and tax prices.
         */
        public String getTotalHour() {
            return totalHour;
        }

        public void setTotalHour(String totalHour) {
            this.totalHour = totalHour;
        }

        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

        public void setBasePrice(String basePrice) {
            this.basePrice = basePrice;
        }

        public String getTimePrice() {
            return timePrice;
        }

        public void setTimePrice(String timePrice) {
            this.timePrice = timePrice;
        }

        public String getTaxPrice() {
            return taxPrice;
        }

        public void setTaxPrice(String taxPrice) {
            this.taxPrice = taxPrice;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public boolean isCouponApplied() {
            return couponApplied;
        }

        public void setCouponApplied(boolean couponApplied) {
            this.couponApplied = couponApplied;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }
    }
}
