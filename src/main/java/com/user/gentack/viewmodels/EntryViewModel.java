/*
 * Holds the sign-up, login, profile and password form values, checks each one as it is set and
 * reports the result through a separate LiveData per field. It also builds the POST parameter maps
 * that go to Repository, which returns a LiveData for each call. A setter returns true when its
 * value is invalid and posts a Response with the error flag and message, or a cleared Response
 * when valid. The request methods read whatever the setters last stored, with the endpoint under
 * the url key and the timezone, device token, id and token read from UserDataSource at call time.
 * Every setter calls length() on its argument, so none accepts null.
 */
package com.user.gentack.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.MultiPartRequest;
import com.user.gentack.repositories.Repository;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.utils.Util;

import java.util.HashMap;

public class EntryViewModel extends ViewModel {

    private String name;
    private String email;
    private String forgotEmail;
    private String password;
    private String old_password;
    private String new_password;
    private String confirm_password;
    /**
     * Each field has its own LiveData; postValue can be called from any thread, and observers
     * receive the value later on the main thread.
     */
    public MutableLiveData<Response> nameError = new MutableLiveData<>();
    public MutableLiveData<Response> passwordError = new MutableLiveData<>();
    public MutableLiveData<Response> emailError = new MutableLiveData<>();
    public MutableLiveData<Response> forgotEmailError = new MutableLiveData<>();
    public MutableLiveData<Response> phoneError = new MutableLiveData<>();
    public MutableLiveData<Response> pictureError = new MutableLiveData<>();
    public MutableLiveData<Response> old_passwordError = new MutableLiveData<>();
    public MutableLiveData<Response> new_passwordError = new MutableLiveData<>();
    public MutableLiveData<Response> confirm_passwordError = new MutableLiveData<>();
    /**
     * phone and picture start empty rather than null, so the picture length checks in doRegister
     * and doUpdateProfile work when no value was ever set.
     */
    private String phone = "";
    private String picture = "";
    private String social_unique_id;
    /**
     * Any value other than google or facebook is sent as manual by doRegister and doLogin.
     */
    private String loginType = "manual";
    /**
     * Must be assigned before setPhone or setPassword receives a 1 to 5 character value, because
     * those messages are read from string resources through it.
     */
    public Context context;

    public EntryViewModel() {
    }

    /* GETTER & SETTER */
    public MutableLiveData<Response> getPasswordError() {
        return passwordError;
    }

    public MutableLiveData<Response> getEmailError() {
        return emailError;
    }

    public MutableLiveData<Response> getForgotEmailError() {
        return forgotEmailError;
    }

    public MutableLiveData<Response> getNameError() {
        return nameError;
    }

    public MutableLiveData<Response> getPhoneError() {
        return phoneError;
    }

    public MutableLiveData<Response> getPictureError() {
        return pictureError;
    }

    public String getName() {
        return name;
    }

    /**
     * An empty name posts Name Required and returns true; any other value posts a cleared Response
     * and returns false.
     */
    public boolean setName(String name) {
        this.name = name;
        if (this.name.length() <= 0) {
            nameError.postValue(new Response(true, new Response.Error("Name Required *")));
            return true;
        } else {
            nameError.postValue(new Response(false, ""));
            return false;
        }
    }

    public MutableLiveData<Response> getConfirm_passwordError() {
        return confirm_passwordError;
    }

    /**
     * Length 0 posts Password Required, lengths 1 to 5 post the too-short message, and 6 or more
     * clears the error. Example: abc12 is rejected and abc123 passes.
     */
    public boolean setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
        if (this.confirm_password.length() <= 0) {
            confirm_passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (this.confirm_password.length() < 6) {
            confirm_passwordError.postValue(new Response(true, new Response.Error("Password must have more than 6 characters")));
            return true;
        } else {
            confirm_passwordError.postValue(new Response(false, ""));
            return false;
        }
    }

    public MutableLiveData<Response> getNew_passwordError() {
        return new_passwordError;
    }

    /**
     * Same length rules as setConfirm_password, posted to new_passwordError.
     */
    public boolean setNew_password(String new_password) {
        this.new_password = new_password;
        if (this.new_password.length() <= 0) {
            new_passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (this.new_password.length() < 6) {
            new_passwordError.postValue(new Response(true, new Response.Error("Password must have more than 6 characters")));
            return true;
        } else {
            new_passwordError.postValue(new Response(false, ""));
            return false;
        }
    }

    /**
     * Same length rules again, posted to old_passwordError.
     */
    public boolean setOld_password(String old_password) {
        this.old_password = old_password;
        if (this.old_password.length() <= 0) {
            old_passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (this.old_password.length() < 6) {
            old_passwordError.postValue(new Response(true, new Response.Error("Password must have more than 6 characters")));
            return true;
        } else {
            old_passwordError.postValue(new Response(false, ""));
            return false;
        }
    }

    public MutableLiveData<Response> getOld_passwordError() {
        return old_passwordError;
    }

    /**
     * An empty address posts the required message; otherwise the whole value must match
     * Patterns.EMAIL_ADDRESS.
     */
    public boolean setEmail(String email) {
        this.email = email;
        if (this.email.length() <= 0) {
            emailError.postValue(new Response(true, new Response.Error("Email Address Required *")));
            return true;
        } else if (isInvalidEmail(this.email)) {
            emailError.postValue(new Response(true, new Response.Error("Invalid Email Address")));
            return true;
        } else {
            emailError.postValue(new Response(false, ""));
            return false;
        }

    }

    /**
     * For profile edits an empty email is accepted and clears the error; only a non-empty invalid
     * value is flagged. It shares the email field and emailError with setEmail.
     */
    public boolean setUpdateEmail(String email) {
        this.email = email;
        if (this.email.length() > 0 && isInvalidEmail(this.email)) {
            emailError.postValue(new Response(true, new Response.Error("Invalid Email Address")));
            return true;
        } else {
            emailError.postValue(new Response(false, ""));
            return false;
        }

    }

    /**
     * Kept in its own field so a forgot-password entry does not overwrite the login address;
     * doForgotPassword sends this value.
     */
    public boolean setForgotEmail(String forgotEmail) {
        this.forgotEmail = forgotEmail;
        if (this.forgotEmail.length() <= 0) {
            forgotEmailError.postValue(new Response(true, new Response.Error("Email Address Required *")));
            return true;
        } else if (isInvalidEmail(this.forgotEmail)) {
            forgotEmailError.postValue(new Response(true, new Response.Error("Invalid Email Address")));
            return true;
        } else {
            forgotEmailError.postValue(new Response(false, ""));
            return false;
        }
    }

    /**
     * Empty posts Invalid Mobile Number, 1 to 5 characters post a string-resource message that
     * needs context, and 6 or more clears the error. Only the length is checked, not the
     * characters.
     */
    public boolean setPhone(String phone) {
        this.phone = phone;
        if (this.phone.length() <= 0) {
            phoneError.postValue(new Response(true, new Response.Error("Invalid Mobile Number")));
            return true;
        } else if (this.phone.length() < 6) {
            phoneError.postValue(new Response(true, new Response.Error(context.getResources().getString(R.string.mobile_number_cant_be_less))));
            return true;
        } else {
            phoneError.postValue(new Response(false, ""));
            return false;
        }

    }

    /**
     * For manual registration and profile updates this must be a readable file path, because its
     * bytes are loaded with Util.giveByteFromFile when it is non-empty.
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSocial_unique_id(String social_unique_id) {
        this.social_unique_id = social_unique_id;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Same length rules as the other password setters, except that the too-short message comes
     * from a string resource, so context must be set.
     */
    public boolean setPassword(String password) {
        this.password = password;
        if (this.password.length() <= 0) {
            passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (this.password.length() < 6) {
            passwordError.postValue(new Response(true, new Response.Error(context.getString(R.string.mobile_must_cont_less))));
            return true;
        } else {
            passwordError.postValue(new Response(false, ""));
            return false;
        }
    }


    /* METHODS */
    private boolean isInvalidEmail(String email) {
        // matches() requires the whole string to fit the pattern, so extra text around a valid
        // address fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() == false;
    }

    /**
     * Social sign-ups (google or facebook) send social_unique_id and the picture value as text,
     * with no mobile or password. Manual sign-ups send mobile and password, and with a picture
     * switch to a multipart request that carries the file bytes as picture.jpg. Only key names are
     * logged, never values.
     */
    public MutableLiveData<Response> doRegister(String referralCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/register");
        params.put("email", this.email);
        params.put("device_type", "android");
        params.put("name", this.name);
        params.put("referral_code", referralCode);
        // Timezone and device token are read from the shared UserDataSource instance when the
        // request is built.
        params.put("timezone", UserDataSource.getDataInstance().getTimeZone());
        params.put("device_token", UserDataSource.getDataInstance().getDeviceToken());

        if (loginType.equals("google") || loginType.equals("facebook")) {
            params.put("social_unique_id", this.social_unique_id);
            params.put("login_by", loginType);
            if (this.picture.length() > 0) params.put("picture", this.picture);
        } else {
            params.put("login_by", "manual");
            params.put("mobile", this.phone);
            params.put("password", this.password);

            if (this.picture.length() > 0) {
                params.put("picture", this.picture);
                HashMap<String, MultiPartRequest.DataPart> mParams = new HashMap<>();
                // If the file cannot be read, giveByteFromFile returns null and that null becomes
                // the part's data.
                mParams.put("picture", new MultiPartRequest.DataPart("picture.jpg", Util.giveByteFromFile(this.picture), "image/jpeg"));
                Log.e("RegisterMap", params.keySet().toString());
                return Repository.getInstance().getMultiPartResponse(Repository.POST, params, mParams);
            }
        }
        Log.e("RegisterMap", params.keySet().toString());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends the stored id and token with name, email and mobile. A non-empty picture path adds the
     * file bytes as a multipart part, alongside the path as text; otherwise a plain POST is used.
     */
    public MutableLiveData<Response> doUpdateProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/update_profile");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("name", this.name);
        params.put("email", this.email);
        params.put("mobile", this.phone);
        if (this.picture.length() > 0) {
            params.put("picture", this.picture);
            HashMap<String, MultiPartRequest.DataPart> mParams = new HashMap<>();
            mParams.put("picture", new MultiPartRequest.DataPart("picture.jpg", Util.giveByteFromFile(this.picture), "image/jpeg"));
            Log.e("RegisterMap", params.keySet().toString());
            return Repository.getInstance().getMultiPartResponse(Repository.POST, params, mParams);
        } else {
            Log.e("RegisterMap", params.keySet().toString());
            return Repository.getInstance().getResponse(Repository.POST, params);
        }
    }

    /**
     * Email is always sent. Social logins add social_unique_id and their login_by value, while
     * manual ones send login_by manual and the password. Values are used as last set and are not
     * validated again here.
     */
    public MutableLiveData<Response> doLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/login");
        params.put("email", this.email);

        if (loginType.equals("google") || loginType.equals("facebook")) {
            params.put("social_unique_id", this.social_unique_id);
            params.put("login_by", loginType);
        } else {
            params.put("login_by", "manual");
            params.put("password", this.password);
        }

        params.put("device_type", "android");
        params.put("timezone", UserDataSource.getDataInstance().getTimeZone());
        params.put("device_token", UserDataSource.getDataInstance().getDeviceToken());

        Log.d("login", "map " + params.keySet());

        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends only forgotEmail, the value stored by setForgotEmail.
     */
    public MutableLiveData<Response> doForgotPassword() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/forgot_password");
        params.put("email", this.forgotEmail);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Uses the password passed in, not a stored field, together with the stored id and token.
     */
    public MutableLiveData<Response> doDeleteAccount(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/delete_account");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("password", password);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends the three arguments rather than the old_password, new_password and confirm_password
     * fields, so those setters only validate and post errors.
     */
    public MutableLiveData<Response> doChangePassword(String oldPassword, String newPassword, String confirmPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/change_password");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("old_password", oldPassword);
        params.put("password", newPassword);
        params.put("password_confirmation", confirmPassword);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends only the code to the referrals_check endpoint and returns the Repository's LiveData
     * for the reply.
     */
    public MutableLiveData<Response> referralCode(String referralCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/referrals_check");
        params.put("referral_code", referralCode);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }
}
