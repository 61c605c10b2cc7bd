// Stand-in for the LocalizationActivity library: an AppCompatActivity that keeps the chosen
// language in its own preferences, applies it to the resources of every activity it starts (and
// to the application's), and on setLanguage tells the activity (when it is an
// OnLocaleChangedListener) before and after the change, then recreates it.
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;

import java.util.Locale;

public class LocalizationActivity extends AppCompatActivity {

    private static final String PREFERENCES = "localization_activity";
    private static final String KEY_LANGUAGE = "language";

    @Override
    protected void attachBaseContext(Context newBase) {
        applyLanguage(newBase, storedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLanguage(this, storedLanguage(this));
        super.onCreate(savedInstanceState);
    }

    public void setLanguage(String language) {
        if (language == null || language.isEmpty() || language.equals(currentLanguage())) {
            return;
        }
        // Only a subclass that itself declares OnLocaleChangedListener gets these calls in this
        // stub, whereas the library's LocalizationActivity implements that interface with empty
        // methods, so a subclass there just overrides them.
        OnLocaleChangedListener listener = this instanceof OnLocaleChangedListener
                ? (OnLocaleChangedListener) this : null;
        if (listener != null) {
            listener.onBeforeLocaleChanged();
        }
        preferences(this).edit().putString(KEY_LANGUAGE, language).apply();
        applyLanguage(this, language);
        if (listener != null) {
            listener.onAfterLocaleChanged();
        }
        recreate();
    }

    private String currentLanguage() {
        String stored = storedLanguage(this);
        return stored != null ? stored : Locale.getDefault().getLanguage();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String storedLanguage(Context context) {
        return preferences(context).getString(KEY_LANGUAGE, null);
    }

    private static void applyLanguage(Context context, String language) {
        if (language == null) {
            return;
        }
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context application = context.getApplicationContext();
        if (application != null && application.getResources() != context.getResources()) {
            updateResources(application.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
