/*
 * Application subclass that sets its base context to the one returned by LocaleHelper.applyLocale,
 * reapplies the locale on every configuration change, and logs both events.
 */
package org.ralteto.tjc_ia3;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import locale.LocaleHelper;

public class App extends Application {
    private final String tag = App.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
        Log.d(tag, "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The Context returned here is discarded; the call is made for its effect on this
        // application.
        LocaleHelper.applyLocale(this);
        Log.d(tag, "onConfigurationChanged: " + newConfig.locale.getLanguage());
    }

}
