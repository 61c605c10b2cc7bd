package com.user.gentack.ui.activities;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

/**
 * Parent of every screen. LocalizationActivity gives each of them setLanguage(String).
 */
public class BaseActivity extends LocalizationActivity {
}
