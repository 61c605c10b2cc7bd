// Stand-in for Google Play services' pending result: gives its result to the callback set on it.
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

public abstract class PendingResult<R> {

    public abstract void setResultCallback(@NonNull ResultCallback<? super R> callback);
}
