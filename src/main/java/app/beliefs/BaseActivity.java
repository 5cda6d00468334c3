package app.beliefs;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import locale.LocaleHelper;

/**
 * The base of every screen: an AppCompat activity with the theme's action bar, whose resources
 * are in the language the user chose, as App applies it to the application.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }
}
