/*
 * Turns server JSON replies into app state. saveUser and updateUser write the signed-in user into
 * the UserDataSource singleton, and the parse methods build JobRequest objects. Each JobRequest
 * passes through parseJob, which reads keys with opt methods, so a missing key gives "", 0 or the
 * stated default instead of an exception. The methods differ on a missing "data" value: saveUser
 * throws, updateUser does nothing, parseJobRequest and parseJobDetails return null,
 * parseJobRequestLaterOngoing returns a placeholder and parseProviderDetail parses an empty
 * object.
 */
package com.user.gentack.utils;

import com.user.gentack.models.JobRequest;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.adapters.GalleryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads server replies into the user store and into JobRequest objects.
 */
public class JSONParser {

    /**
     * Stores the signed-in user from the "data" object of a login or register reply.
     */
    public static void saveUser(String json) throws JSONException {
        // getJSONObject throws JSONException when "data" is missing or is not an object, so
        // nothing is stored for such a reply.
        JSONObject data = new JSONObject(json).getJSONObject("data");
        UserDataSource user = UserDataSource.getDataInstance();
        user.setID(data.optString("id"));
        user.setToken(data.optString("token"));
        user.setName(data.optString("name"));
        user.setEmail(data.optString("email"));
        user.setMobile(data.optString("mobile"));
        user.setPicture(data.optString("picture"));
        String loginBy = data.optString("login_by");
        // An absent or empty login_by is stored as "manual".
        user.setLoginBy(loginBy.isEmpty() ? "manual" : loginBy);
        user.putSocialId(data.optString("social_unique_id"));
        // push_status defaults to 1 when absent.
        user.setPushStatus(data.optInt("push_status", 1));
    }

    /**
     * Refreshes the profile fields (and the token) that the reply carries.
     */
    public static void updateUser(String json) throws JSONException {
        // optJSONObject turns a reply without a "data" object into a no-op, but a body that is not
        // JSON still throws.
        JSONObject data = new JSONObject(json).optJSONObject("data");
        if (data == null) return;
        UserDataSource user = UserDataSource.getDataInstance();
        // The has() checks leave untouched any profile value the reply omits.
        if (data.has("name")) user.setName(data.optString("name"));
        if (data.has("email")) user.setEmail(data.optString("email"));
        if (data.has("mobile")) user.setMobile(data.optString("mobile"));
        if (data.has("picture")) user.setPicture(data.optString("picture"));
        // The token is replaced only by a non-empty one, so a reply without a token keeps the
        // stored token.
        if (data.optString("token").length() > 0) user.setToken(data.optString("token"));
    }

    /**
     * The active now-request of a status check, or null when there is none.
     */
    public static JobRequest parseJobRequest(JSONObject obj) {
        // "data" may be an array, whose first element is used, or a single object. An empty array
        // gives null from optJSONObject(0).
        JSONArray data = obj.optJSONArray("data");
        JSONObject job = data != null ? data.optJSONObject(0) : obj.optJSONObject("data");
        // An empty object counts as no request.
        if (job == null || job.length() == 0) return null;
        return parseJob(job);
    }

    /**
     * A later request being tracked. When it is gone, the result has no request id, so the map
     * screen closes.
     */
    public static JobRequest parseJobRequestLaterOngoing(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        JSONObject job = obj.optJSONObject("data");
        // Only a reply whose "success" is "true" and whose data object is non-empty gets parsed.
        if (obj.optString("success").equals("true") && job != null && job.length() > 0) {
            JobRequest request = parseJob(job);
            // Both branches therefore return type "2" when the reply gives no type.
            if (request.getType().isEmpty()) request.setType("2");
            return request;
        }
        // Placeholder: type "2", both statuses "0", and every other field left as a new JobRequest
        // has it.
        JobRequest gone = new JobRequest();
        gone.setType("2");
        gone.setProviderStatus("0");
        gone.setStatus("0");
        return gone;
    }

    /**
     * The jobs of a posted, confirmed or ongoing list; null when the reply is not JSON.
     */
    public static List<JobRequest> parseJobDetails(String json) {
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            // A missing "data" array gives null, while an empty array gives an empty list.
            if (data == null) return null;
            List<JobRequest> jobs = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject job = data.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (job != null) jobs.add(parseJob(job));
            }
            return jobs;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A provider's profile with reviews and gallery; null when the reply is not JSON.
     */
    public static JobRequest parseProviderDetail(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            // A missing data object still yields a provider, with every field at its parseJob
            // default and empty rating and image lists.
            if (data == null) data = new JSONObject();
            JobRequest provider = parseJob(data);
            provider.setProviderEmail(data.optString("provider_email"));
            provider.setProviderPromoVideo(data.optString("promo_video"));
            // Overwrites the value parseJob read from provider_rating with "rating", or with 0
            // when "rating" is absent.
            provider.setProviderRating(data.optInt("rating"));

            List<JobRequest.Rating> ratings = new ArrayList<>();
            JSONArray jRatings = data.optJSONArray("ratings");
            // The null check sits in the loop condition, so a missing array leaves the list empty.
            for (int i = 0; jRatings != null && i < jRatings.length(); i++) {
                JSONObject js = jRatings.optJSONObject(i);
                if (js == null) continue;
                JobRequest.Rating rating = new JobRequest.Rating();
                rating.setUserName(js.optString("user_name"));
                rating.setUserPicture(js.optString("user_picture"));
                rating.setComment(js.optString("comment"));
                // A review without a rating gets "0".
                rating.setRating(js.optString("rating", "0"));
                ratings.add(rating);
            }
            provider.setRatings(ratings);

            List<GalleryAdapter.GalleryImage> images = new ArrayList<>();
            JSONArray jImages = data.optJSONArray("images");
            for (int i = 0; jImages != null && i < jImages.length(); i++) {
                JSONObject js = jImages.optJSONObject(i);
                if (js == null) continue;
                // provider_gallery_id becomes the image id that GalleryAdapter passes to the
                // full-screen viewer.
                images.add(new GalleryAdapter.GalleryImage(js.optString("picture"), js.optString("provider_gallery_id")));
            }
            provider.setImages(images);
            return provider;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The job keys shared by status checks, later-request details, job lists and provider
     * profiles. Statuses default to "0" because readers parse them as numbers.
     */
    private static JobRequest parseJob(JSONObject job) {
        JobRequest request = new JobRequest();
        request.setRequestId(job.optString("request_id"));
        request.setTitle(job.optString("name"));
        request.setCategoryId(job.optString("category_name"));
        request.setSubCategoryId(job.optString("sub_category_name"));
        request.setPicture(job.optString("service_picture"));
        request.setType(job.optString("type"));
        request.setProviderStatus(job.optString("provider_status", "0"));
        request.setStatus(job.optString("status", "0"));
        request.setCurrency(job.optString("currency"));
        // The agreed price, once the reply carries one, is the job's price; before that the user's offer.
        String agreed = job.optString("price_per_hour");
        // For example, price_per_hour "25" with user_price "20" gives price "25". Without
        // price_per_hour the price is "20" and pricePerHour stays "".
        request.setPrice(agreed.isEmpty() ? job.optString("user_price") : agreed);
        request.setPricePerHour(agreed);
        request.setPriceType(job.optString("price_type"));
        request.setPriceTypeSymbol(job.optString("price_per_symbol"));
        request.setTaxPrice(job.optString("tax_price"));
        request.setTotalPrice(job.optString("total"));
        request.setTotalTime(job.optString("total_time"));
        request.setPaymentType(job.optString("payment_mode"));
        request.setProviderId(job.optString("provider_id"));
        request.setProviderName(job.optString("provider_name"));
        request.setProviderPicture(job.optString("provider_picture"));
        request.setProviderPhone(job.optString("provider_mobile"));
        // optInt gives 0 when the key is absent or its value cannot be read as a number.
        request.setProviderRating(job.optInt("provider_rating"));
        // This coordinate and the three below default to 0 when absent.
        request.setProviderlatitude(job.optDouble("provider_latitude", 0));
        request.setProviderlongitude(job.optDouble("provider_longitude", 0));
        request.setLatitde(job.optDouble("s_latitude", 0));
        request.setLongitude(job.optDouble("s_longitude", 0));
        request.setAddress(job.optString("s_address"));
        request.setDescription(job.optString("description"));
        request.setNote(job.optString("note"));
        request.setDateTime(job.optString("request_date"));
        request.setJobType(job.optString("job_type"));
        return request;
    }
}
