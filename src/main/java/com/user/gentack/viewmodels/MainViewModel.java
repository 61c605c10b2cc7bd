/*
 * Supports the main screens in several ways. It swaps fragments into R.id.container, and through
 * the platform Geocoder it turns coordinates into address text and addresses into LatLng. It also
 * builds parameter maps for account, category, card, job-request, provider and content calls. Most
 * network methods put the endpoint under "url" together with the user id and session token, read
 * from UserDataSource at call time, and pass the map to Repository.getResponse with POST. The
 * place-autocomplete and static-page requests use GET and carry no credentials. The only state
 * kept is the last fragment shown, its name in a static field shared by all instances, and the
 * push-status values.
 */
package com.user.gentack.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.Repository;
import com.user.gentack.repositories.UserDataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainViewModel extends ViewModel {

    /**
     * Last fragment passed to replaceFragmentWithAnimation and returned by getFragment; null until
     * the first replacement.
     */
    private Fragment fragment;
    /**
     * Static, so a name written by any instance is seen by all; it starts as "FRAGMENT" and is
     * overwritten with each fragName.
     */
    private static String CURRENT_FRAGMENT = "FRAGMENT";
    /**
     * LiveData handed out by getPushStatus; it is separate from the int pushStatus below, whose
     * name differs only in letter case.
     */
    private MutableLiveData<Response> pushstatus = new MutableLiveData<>();
    /**
     * Last status value given to setPushStatus, kept alongside the copy stored in UserDataSource.
     */
    private int pushStatus;

    // Copy of the request parameters with session and card tokens left out, for logging.
    private static HashMap<String,String> withoutSecrets(HashMap<String,String> param) {
        // Works on a copy, so the map sent to the repository keeps both tokens; a key that is
        // absent is simply not removed.
        HashMap<String,String> loggable = new HashMap<>(param);
        loggable.remove("token");
        loggable.remove("card_token");
        return loggable;
    }


    /**
     * Replaces whatever is in R.id.container with fragment. The back-stack entry, named fragName,
     * is added only when addToBackStack is true, so Back returns to the previous fragment only in
     * that case.
     */
    public void replaceFragmentWithAnimation(FragmentManager manager, Fragment fragment, String fragName,boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction();
        CURRENT_FRAGMENT = fragName;

        this.fragment = fragment;

        if(addToBackStack)
            transaction.addToBackStack(fragName);
        transaction.replace(R.id.container,fragment);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // where commit() would throw IllegalStateException. The change can then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public Fragment getFragment() {

        return this.fragment;
    }

    /**
     * Returns one of three things: the joined lines of the first Geocoder match, the
     * no_address_found string when there are no matches, or an empty string when the lookup
     * throws.
     */
    public String getCompleteAddressString(double LATITUDE, double LONGITUDE,Context context) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for up to five matches, but only the first is used.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE,5);
            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // With more than one line, every line from 0 to the max index is followed by a
                // comma. For example, a max index of 2 gives "line0,line1,line2," with a trailing
                // comma.
                if(returnedAddress.getMaxAddressLineIndex() > 0) {

                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                    }
                }
                else {

                    // For an index of 0 or less, only the first line is read, with no comma. The
                    // inner catch keeps a failure here from aborting the method, so strAdd becomes
                    // whatever was appended, possibly empty.
                    try {
                        strReturnedAddress.append(returnedAddress.getAddressLine(0));
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Assigned only after the builder is complete, so an exception inside the loop
                // leaves strAdd as the empty string.
                strAdd = strReturnedAddress.toString();
            } else {
                strAdd = context.getString(R.string.no_address_found);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Returns the coordinates of the first of up to three matches for address. It returns null
     * when the Geocoder returns null, finds nothing, or throws IOException. Only IOException is
     * caught, so other exceptions reach the caller.
     */
    public LatLng getLatLngFromAddress(String address,Context context) {
        Geocoder coder = new Geocoder(context);
        List<Address> addressLatLng;
        LatLng latLngData = null;
        try {
            addressLatLng = coder.getFromLocationName(address,3);
            if (addressLatLng == null) {
                return null;
            }
            if (addressLatLng.size() > 0) {
                Address location = addressLatLng.get(0);
                location.getLatitude();
                location.getLongitude();

                latLngData = new LatLng(location.getLatitude(),location.getLongitude());

            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return latLngData;
    }

    /**
     * Returns the same LiveData object on every call, so all observers share one instance.
     */
    public MutableLiveData<Response> getPushStatus() {
        return this.pushstatus;
    }

    /**
     * Records the status locally and in UserDataSource before the request is sent, so the stored
     * value changes even if the server call later fails. The int is sent as text; for example, 1
     * becomes "1".
     */
    public MutableLiveData<Response> setPushStatus(int status) {
        pushStatus = status;
        UserDataSource.getDataInstance().setPushStatus(status);
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/settings");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("status",String.valueOf(status));
        return Repository.getInstance().getResponse(Repository.POST,param);
    }


    /**
     * Same logout call as JobViewModel.doLogout; UserDataSource is not cleared here.
     */
    public MutableLiveData<Response> doLogout() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/logout");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    public MutableLiveData<Response> getCategories() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/categories");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());

        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * String.valueOf returns a String argument unchanged, except that a null category becomes the
     * text "null".
     */
    public MutableLiveData<Response> getSubCategories(String category) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/sub_categories");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("category_id",String.valueOf(category));

        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * A GET to the URL that Repository.getPlaceAutoCompleteUrl builds from the typed text; no user
     * id or token is added.
     */
    public MutableLiveData<Response> getAddress(String address) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url",Repository.getPlaceAutoCompleteUrl(address));
        return Repository.getInstance().getResponse(Repository.GET,param);
    }

    /**
     * Saves a draft of the request being composed. requestType is sent as job_type, while
     * request_type comes from the JobRequest lowercased, so getRequestType must not return null.
     */
    public MutableLiveData<Response> getTempRequest(String requestType, JobRequest jobRequest) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/request_draft");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("job_type",requestType);
        param.put("request_type",jobRequest.getRequestType().toLowerCase());
        param.put("sub_category_id",jobRequest.getSubCategoryId());
        // Optional fields are replaced by empty strings so the map holds no null for them;
        // sub_category_id and job_type are put as given.
        param.put("category_id",jobRequest.getCategoryId() != null ? jobRequest.getCategoryId() : "");
        param.put("s_address",jobRequest.getAddress() !=null ? jobRequest.getAddress(): "");
        param.put("s_latitude",String.valueOf(jobRequest.getLatitde()));
        param.put("s_longitude",String.valueOf(jobRequest.getLongitude()));
        param.put("name",jobRequest.getTitle() != null ? jobRequest.getTitle() : "");
        param.put("description",jobRequest.getDescription() != null ? jobRequest.getDescription() : "");
        param.put("note",jobRequest.getNote()!=null ? jobRequest.getNote() : "");
        param.put("user_price",jobRequest.getPrice()!=null ? jobRequest.getPrice(): "");
        param.put("temp_request_id",jobRequest.getTempId()!=null ? jobRequest.getTempId() : "");

        param.put("provider_id",jobRequest.getProviderId()!=null ? jobRequest.getProviderId() : "");
        param.put("request_date",jobRequest.getDateTime()!=null ? jobRequest.getDateTime() : "");
        param.put("price_type",jobRequest.getPriceType()!=null ? jobRequest.getPriceType() : "");

        // Logged without the session token, so the log shows every draft field.
        Log.i("Request Info",withoutSecrets(param).toString());


        return Repository.getInstance().getResponse(Repository.POST,param);

    }

    public MutableLiveData<Response> getCards() {
        HashMap<String,String> param = new HashMap<>();

        // Requests the payment_modes endpoint with only the user's id and session token.
        param.put("url","https://service.example/api/user/payment_modes");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Requests a payment client token, sending only the user's id and session token.
     */
    public MutableLiveData<Response> getBrainTreeClientToken() {

        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/getbraintreetoken");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }


    /**
     * Posts the nonce to card_add, the same endpoint addCard uses with card_token and last_four
     * instead.
     */
    public MutableLiveData<Response> postNonceData(String nonce) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/card_add");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("payment_method_nonce",nonce);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * The argument is sent as card_id, not under "token", so it does not overwrite the session
     * token already in the map.
     */
    public MutableLiveData<Response> postDefaultCard(String token) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/card_default");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("card_id",token);
        Log.d("default","map "+withoutSecrets(param));
        return Repository.getInstance().getResponse(Repository.POST,param);
    }


    /**
     * withoutSecrets strips card_token from the log, while last_four stays visible.
     */
    public MutableLiveData<Response> addCard(String cardToken, String lastFour) {

        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/card_add");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("card_token",cardToken);
        param.put("last_four",lastFour);
        Log.d("default","map "+withoutSecrets(param));
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Fetches the gallery for the user, sending only id and token.
     */
    public MutableLiveData<Response> getGalleryImages() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/gallery");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());

        return Repository.getInstance().getResponse(Repository.POST,param);
    }



    /**
     * Deletes the card with cardId, using the same card_id key as postDefaultCard.
     */
    public MutableLiveData<Response> deleteCard(String cardId) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/card_delete");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("card_id",cardId);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Fire-and-forget: the repository's LiveData is discarded. type is lowercased before sending,
     * so a null type throws NullPointerException, and "Cash" goes out as "cash".
     */
    public void updatePaymentMode(String type) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/payment_mode_update");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("payment_mode",type.toLowerCase());
        Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Only note and user_price fall back to empty strings. Address, title, description and temp id
     * go in as returned, so the JobRequest should have them set.
     */
    public MutableLiveData<Response> createJobRequestNow(JobRequest jobRequest) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/request_now");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("s_address",jobRequest.getAddress());
        param.put("s_latitude",String.valueOf(jobRequest.getLatitde()));
        param.put("s_longitude",String.valueOf(jobRequest.getLongitude()));
        param.put("name",jobRequest.getTitle());
        param.put("description",jobRequest.getDescription());
        param.put("note",jobRequest.getNote()!=null ? jobRequest.getNote() : "");
        param.put("user_price",jobRequest.getPrice()!=null ? jobRequest.getPrice(): "");
        param.put("temp_request_id",jobRequest.getTempId());
        Log.i("JOB REQUEST NOW",withoutSecrets(param).toString());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Same fields as createJobRequestNow, plus request_date, provider_id and price_type.
     * request_date has no fallback, while provider and price type fall back to empty strings.
     */
    public MutableLiveData<Response> createJobRequestLater(JobRequest jobRequest) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/request_later");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("s_address",jobRequest.getAddress());
        param.put("s_latitude",String.valueOf(jobRequest.getLatitde()));
        param.put("s_longitude",String.valueOf(jobRequest.getLongitude()));
        param.put("name",jobRequest.getTitle());
        param.put("description",jobRequest.getDescription());
        param.put("note",jobRequest.getNote()!=null ? jobRequest.getNote() : "");
        param.put("user_price",jobRequest.getPrice()!=null ? jobRequest.getPrice(): "");
        param.put("temp_request_id",jobRequest.getTempId());
        param.put("request_date",jobRequest.getDateTime());
        param.put("provider_id",jobRequest.getProviderId()!=null ? jobRequest.getProviderId() : "");
        param.put("price_type",jobRequest.getPriceType()!=null ? jobRequest.getPriceType() : "");
        Log.i("JOB REQUEST LATER",withoutSecrets(param).toString());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Sends only the user's id and token, with no request id.
     */
    public MutableLiveData<Response> cancelWaitingRequest() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/waiting_request_cancel");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());


        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * A null tempRequestId is sent as an empty string rather than left out.
     */
    public MutableLiveData<Response> getAllProviders(String tempRequestId) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/request_providers");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("temp_request_id",tempRequestId == null ? "" : tempRequestId);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * tempRequestId falls back to "" when null, but requestId and the provider id go in unchanged.
     */
    public MutableLiveData<Response> getProviderDetail(String id,String tempRequestId, String requestId) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/provider/profile");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("temp_request_id",tempRequestId == null ? "" : tempRequestId);
        param.put("request_id",requestId);
        param.put("provider_id",id);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Same endpoint and fields as JobViewModel.getJobRequestDetail.
     */
    public MutableLiveData<Response> getJobInfo(String requestId) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/single_request");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("request_id",requestId);

        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Fetches the user's history list with only id and token.
     */
    public MutableLiveData<Response> getHistoryList() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/history");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * The keyword is sent under "key" exactly as given, with no trimming.
     */
    public MutableLiveData<Response> getSearchResults(String searchKeyword) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/search");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("key",searchKeyword);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Fetches a static page by GET, with the page type in the query string and no credentials;
     * getPrivacy and getTerms differ only in that type.
     */
    public MutableLiveData<Response> getHelp() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/mobile/page?type=help");
        return Repository.getInstance().getResponse(Repository.GET,param);
    }

    public MutableLiveData<Response> getPrivacy() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/mobile/page?type=privacy");
        return Repository.getInstance().getResponse(Repository.GET,param);
    }

    public MutableLiveData<Response> getTerms() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/mobile/page?type=terms");
        return Repository.getInstance().getResponse(Repository.GET,param);
    }

    /**
     * Sends user_type "user" together with id and token, so the configuration returned is for the
     * user side of the app.
     */
    public MutableLiveData<Response> getAppConfigs() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/project/configuration");
        param.put("id", UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("user_type","user");
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Fetches the user's referrals with only id and token.
     */
    public MutableLiveData<Response> getRefferals() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/referrals");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }
}
