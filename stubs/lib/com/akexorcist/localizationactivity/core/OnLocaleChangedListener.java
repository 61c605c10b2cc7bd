// Stand-in for LocalizationActivity's listener: told just before and just after the app's
// language changes.
package com.akexorcist.localizationactivity.core;

public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
