/*
 * Shows the basic beliefs content as two tabs, video and text, each a fragment placed in
 * frame_layout by a bottom navigation bar. The options menu toggles the app language and refreshes
 * the current tab. The static fields currentFragment and selectedItemId outlive any one instance
 * of this activity, so a restart from switchLanguage comes back on the same tab.
 * SermonData.sortMode is used as the language flag, 0 for English and 1 for Chinese. The default
 * menu branch, which also takes the Up button, resets that static state before returning to
 * MainActivity.
 */
package org.ralteto.tjc_ia3.core;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.beliefs.BaseActivity;
import app.beliefs.BasicBeliefsTextFragment;
import app.beliefs.BasicBeliefsVideoFragment;
import app.beliefs.SermonData;

import locale.LocaleHelper;

import org.ralteto.tjc_ia3.R;

public class BasicBeliefsActivity extends BaseActivity {
    private BottomNavigationView navigationView;
    /**
     * Static, so it is shared by every instance of this activity; the listener replaces it on each
     * tab selection and the default menu branch resets it.
     */
    static Fragment currentFragment = BasicBeliefsVideoFragment.newInstance();
    /**
     * Holds -1 until a tab has been chosen, and afterwards the menu item id of the last chosen
     * tab.
     */
    static int selectedItemId = -1;

    /**
     * Saves the locale, then finishes and restarts this activity with its own intent so the new
     * language is used. Passing zero to overridePendingTransition around both calls removes the
     * animations, making the restart look like a refresh.
     */
    private boolean switchLanguage(String languageToLoad, boolean isDialog) {
        LocaleHelper.setLocale(this, languageToLoad);
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basicbeliefs_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationView = findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Fragment selectedFragment = null;
                        switch (item.getItemId()) {
                            case R.id.action_video:
                                selectedFragment = BasicBeliefsVideoFragment.newInstance();
                                // Each branch updates currentFragment, which the refresh action
                                // reattaches.
                                currentFragment = selectedFragment;
                                selectedItemId = item.getItemId();
                                break;
                            case R.id.action_text:
                                selectedFragment = BasicBeliefsTextFragment.newInstance();
                                currentFragment = selectedFragment;
                                selectedItemId = item.getItemId();
                                break;
                        }

                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_layout, selectedFragment);
                        transaction.commit();

                        return true;
                    }
                });

        // setSelectedItemId runs the listener above, which builds a new fragment for that tab and
        // commits it. With -1, no tab has been chosen yet, so the video fragment is placed
        // directly.
        if (selectedItemId >= 0) {
            navigationView.setSelectedItemId(selectedItemId);
        } else {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout, BasicBeliefsVideoFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.language_menu, menu);

        // The icon offers the other language: in English mode (0) it shows the Chinese icon. The
        // locale is set again each time the menu is built.
        if (SermonData.sortMode == 0) {
            LocaleHelper.setLocale(this, "en");
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_chinese));
        } else {
            LocaleHelper.setLocale(this, "zh");
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_english));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_settings:
                // sortMode is changed after switchLanguage returns, but the restarted activity is
                // created later, so its menu reads the new value. Example: with 0, "zh" is saved,
                // sortMode becomes 1, and the new menu sets "zh" and shows the English icon.
                if (SermonData.sortMode == 0) {
                    switchLanguage("zh", true);
                    SermonData.sortMode = 1;
                } else {
                    switchLanguage("en", true);
                    SermonData.sortMode = 0;
                }
                return true;

            case R.id.action_refresh:
                // Reselecting the stored tab runs the listener, which makes a fresh fragment for
                // that tab and puts it in currentFragment.
                navigationView.setSelectedItemId(selectedItemId);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Reattaches the fragment of the shown tab, which the listener just made.
                transaction.replace(R.id.frame_layout, currentFragment);
                transaction.commit();
                return true;

            default:
                // CLEAR_TOP brings an existing MainActivity forward rather than stacking a new
                // one. The static state is then reset, so the next visit opens on the video tab.
                intent = new Intent(BasicBeliefsActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                selectedItemId = -1;
                currentFragment = BasicBeliefsVideoFragment.newInstance();
                return true;
        }
    }
}
