/*
 * Builds parameter maps for the user's job-related server calls and passes each one to the shared
 * Repository as a POST. Each method returns the MutableLiveData the repository gives back, so a
 * screen can observe the reply. The endpoint travels in the same map under the "url" key, next to
 * the request fields. Every method reads the user id from the UserDataSource singleton at call
 * time, and all methods but saveChat also read the session token there. No state is kept between
 * calls; withoutSecrets only shapes what reaches the debug log.
 */
package com.user.gentack.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.Repository;
import com.user.gentack.repositories.UserDataSource;

import java.util.HashMap;

public class JobViewModel extends ViewModel {

    /**
     * Canonical class name, used as the log tag in payNow.
     */
    private static final String TAG = JobViewModel.class.getCanonicalName();

    // Copy of the request parameters with the session token left out, for logging.
    private static HashMap<String,String> withoutSecrets(HashMap<String,String> param) {
        // Copies the map first, so removing the key changes only the logged view; the caller's map
        // still carries the token to the repository.
        HashMap<String,String> loggable = new HashMap<>(param);
        loggable.remove("token");
        return loggable;
    }

    /**
     * Needs only the id and session token, so the call takes no arguments.
     */
    public MutableLiveData<Response> getPostedJobs() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/posted_requests");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());



        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    public MutableLiveData<Response> getConfirmedJobs() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/confirmed_requests");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        // Logged through withoutSecrets, so the output shows url and id but not the token.
        Log.d("cofirm","map "+withoutSecrets(param));



        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    public MutableLiveData<Response> getOngoingJobs() {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/ongoing_requests");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());


        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Looks up one request by requestId; MainViewModel.getJobInfo posts the same fields to the
     * same endpoint.
     */
    public MutableLiveData<Response> getJobRequestDetail(String requestId) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/single_request");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("request_id",requestId);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Sends the user's reason text in cancelled_reason next to request_id.
     */
    public MutableLiveData<Response> cancelJobRequest(String requestId,String cancelledReason) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/cancel_request");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("request_id",requestId);
        param.put("cancelled_reason",cancelledReason);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Fetches the bids placed on one request, identified only by request_id besides the
     * credentials.
     */
    public MutableLiveData<Response> getJobBidsDetail(String requestId) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/bids");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("request_id",requestId);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Fire-and-forget: the LiveData from the repository is dropped, so the caller cannot see the
     * outcome. Unlike the other calls, it sends the id as user_id and adds no session token.
     */
    public void saveChat(String provider_id,String type,String requestId){
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example//message/update/status");
        param.put("user_id", UserDataSource.getDataInstance().getID());
        param.put("provider_id",provider_id);
        param.put("type",type);
        param.put("request_id",requestId);
        Repository.getInstance().getResponse(Repository.POST,param);
    }


    /**
     * Sends providerId and requestId as provider_id and request_id, so messages are scoped to one
     * provider on one request.
     */
    public MutableLiveData<Response> getMessages(String providerId, String requestId)  {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/message/get?id=1&token=test&request_id=1");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("provider_id",providerId);
        param.put("request_id",requestId);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }


    /**
     * All three values arrive as strings already formatted by the caller and are posted unchanged.
     */
    public MutableLiveData<Response> confirmBidAmount(String price_per_hour,String request_id,String request_meta_id) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/assign_request");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("price_per_hour",price_per_hour);
        param.put("request_id",request_id);
        param.put("request_meta_id",request_meta_id);
        param.put("request_meta_id",request_meta_id);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }


    /**
     * Same inputs as getJobRequestDetail, posted to the request_later_details endpoint instead of
     * single_request.
     */
    public MutableLiveData<Response> getRequestDetails(String requestId) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/request_later_details");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());

        param.put("request_id",requestId);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }


    /**
     * Reads the request id and payment type from the JobRequest, so request must not be null.
     * is_paid is fixed at "1", and coupon_code is passed through as given.
     */
    public MutableLiveData<Response> payNow(JobRequest request, String couponCode) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/paynow");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("request_id",request.getRequestId());
        param.put("payment_mode",request.getPaymentType());
        param.put("is_paid","1");
        param.put("coupon_code",couponCode);
        // Logged through withoutSecrets, so the token is dropped from the output.
        Log.d(TAG, "payNow: "+withoutSecrets(param).toString());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * The two flags become "1" or "0": isFav true and isAbuse false send is_fav_provider=1 and
     * is_abuse=0. rating and comments go out as the caller's strings.
     */
    public MutableLiveData<Response> giveRating(String requestId, String comments, String rating, boolean isFav, boolean isAbuse) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/request_rating");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("request_id",requestId);
        param.put("comment",comments);
        param.put("rating",rating);
        param.put("is_abuse",isAbuse ? "1" : "0");
        param.put("is_fav_provider",isFav ? "1" : "0");
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Only the request id is taken from request. payNow sends coupon_code in its own map, so each
     * call passes the code separately.
     */
    public MutableLiveData<Response> applyCoupon(JobRequest request, String coupon_code) {
        HashMap<String,String> param = new HashMap<>();
        param.put("url","https://service.example/api/user/coupon/apply");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("request_id",request.getRequestId());
        param.put("coupon_code",coupon_code);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    public MutableLiveData<Response> getFavProviders() {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/fav_providers");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Removes one favourite entry, identified by user_fav_provider_id.
     */
    public MutableLiveData<Response> removeFavProvider(String userProviderId) {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/fav_providers/remove");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        param.put("user_fav_provider_id",userProviderId);
        return Repository.getInstance().getResponse(Repository.POST,param);
    }

    /**
     * Same request as MainViewModel.doLogout; the local UserDataSource data is not cleared here.
     */
    public MutableLiveData<Response> doLogout() {
        HashMap<String,String> param = new HashMap<>();

        param.put("url","https://service.example/api/user/logout");
        param.put("id",UserDataSource.getDataInstance().getID());
        param.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST,param);
    }
}
