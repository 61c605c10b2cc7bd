// Stand-in for the Facebook SDK's login behaviours: the stand-in login is the same for each.
package com.facebook.login;

public enum LoginBehavior {
    WEB_VIEW_ONLY
}
