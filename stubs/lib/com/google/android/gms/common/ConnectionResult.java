// Stand-in for Google Play services' connection result: the stand-in client never fails to
// connect, so none is ever given.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
