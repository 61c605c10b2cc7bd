// Stand-in for Google sign-in calls: no Google account is contacted. The sign-in intent is for a
// test (or run) to answer as a device would; any result intent given back signs in the stand-in
// account from system properties stub.google.id (default g-2002), stub.google.name (Google User),
// stub.google.email (g.user@example.com) and stub.google.photo (no photo when unset). Revoking
// access succeeds, on the main looper.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        String photo = System.getProperty("stub.google.photo");
        return new GoogleSignInResult(new GoogleSignInAccount(
                System.getProperty("stub.google.id", "g-2002"),
                System.getProperty("stub.google.name", "Google User"),
                System.getProperty("stub.google.email", "g.user@example.com"),
                photo == null || photo.isEmpty() ? null : Uri.parse(photo)));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        final Status status = new Status(0);
        return new PendingResult<Status>() {
            @Override
            public void setResultCallback(@NonNull final ResultCallback<? super Status> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(status);
                    }
                });
            }
        };
    }
}
