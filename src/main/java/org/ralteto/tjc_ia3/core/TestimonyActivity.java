/*
 * Hosts the testimony screens, swapping audio, video and favorites fragments into one frame from a
 * bottom navigation bar. The static selectedNavId and currentFragment keep the last audio or video
 * tab across activity instances, and onCreate reselects it. Refresh clears the testimony fetched
 * flags in SermonData and installs the current fragment again. The language item toggles
 * SermonData.sortMode and restarts, and any other toolbar item returns to MainActivity and resets
 * the static state.
 */
package org.ralteto.tjc_ia3.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.beliefs.BaseActivity;
import app.beliefs.FavoriteFragment;
import app.beliefs.SermonData;
import app.beliefs.TestimonyAudioFragment;
import app.beliefs.VideoFragment;

import org.ralteto.tjc_ia3.R;

import locale.LocaleHelper;

public class TestimonyActivity extends BaseActivity {
    private BottomNavigationView navigation;
    /**
     * Class-wide, so it survives finish and recreation; -1 means no audio or video tab has been
     * picked.
     */
    static int selectedNavId = -1;
    /**
     * Created when the class loads; replaced each time the audio or video tab is picked.
     */
    static Fragment currentFragment = TestimonyAudioFragment.newInstance();

    /**
     * Applies the locale, then finishes and restarts from the same intent with both transitions
     * disabled.
     */
    private boolean restartWithLanguage(String language, boolean persist) {
        LocaleHelper.setLocale(this, language);
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testimony_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Picking favorites records nothing, so recreation and refresh fall back to the
                // last audio or video tab.
                Fragment fragment = null;
                switch (item.getItemId()) {
                    case R.id.action_audio:
                        fragment = TestimonyAudioFragment.newInstance();
                        currentFragment = fragment;
                        selectedNavId = item.getItemId();
                        break;
                    case R.id.action_video:
                        fragment = VideoFragment.newInstance();
                        currentFragment = fragment;
                        selectedNavId = item.getItemId();
                        break;
                    case R.id.action_favorite:
                        fragment = FavoriteFragment.newInstance();
                        break;
                }
                // Each selection commits a new fragment instance into the single frame.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_layout, fragment);
                transaction.commit();
                return true;
            }
        });

        // Reselecting the saved tab runs the listener, which shows a fresh fragment; with nothing
        // saved, the audio fragment is installed directly.
        if(selectedNavId >=0){
            navigation.setSelectedItemId(selectedNavId);
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout, TestimonyAudioFragment.newInstance());
            transaction.commit();
        }
    }


    //Inflate the ToolBar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.language_menu, menu);

        // setting initial locale
        if(SermonData.sortMode==0){
            // sortMode 0 gives English, with the Chinese icon as the switch target; any other
            // value gives Chinese with the English icon.
            LocaleHelper.setLocale(this, "en");
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_chinese));
        }
        else {
            LocaleHelper.setLocale(this, "zh");
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_english));
        }
        return super.onCreateOptionsMenu(menu);
    }
    //Handle ToolBar Menu options selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_refresh:
                // Reselecting the shown tab runs the listener with a fresh fragment. Clearing the
                // testimony fetched flags makes it load its data again instead of reusing what was
                // fetched.
                navigation.setSelectedItemId(navigation.getSelectedItemId());
                // With favorites showing, selectedNavId still names the last audio or video tab
                // and picks the flags to clear; at -1 the video flags are cleared.
                if(R.id.action_audio == selectedNavId)
                    SermonData.testimonyAudioFetched = SermonData.testimonyAudioBFetched = false;
                else
                    SermonData.testimonyVideoFetched = SermonData.testimonyVideoBFetched = false;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Installs currentFragment again, which the reselection above has just set when
                // audio or video is showing.
                transaction.replace(R.id.frame_layout, currentFragment);
                transaction.commit();

                return true;
            case R.id.action_settings:
                // sortMode is switched after the restart is requested, and the new instance reads
                // it when building its menu.
                if(SermonData.sortMode==0){
                    restartWithLanguage("zh", true);
                    SermonData.sortMode=1;
                }
                else{
                    restartWithLanguage("en", true);
                    SermonData.sortMode=0;
                }
                return true;
            default:
                // Also reached by the up arrow; CLEAR_TOP returns to an existing MainActivity and
                // finish drops this screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Clearing the static state makes the next visit start on a fresh audio tab.
                selectedNavId = -1;
                currentFragment = TestimonyAudioFragment.newInstance();
                return true;
        }
    }

}
