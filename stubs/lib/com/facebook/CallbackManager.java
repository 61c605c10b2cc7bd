// Stand-in for the Facebook SDK's CallbackManager: the stand-in login answers without opening a
// Facebook screen, so no activity result is ever meant for it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
