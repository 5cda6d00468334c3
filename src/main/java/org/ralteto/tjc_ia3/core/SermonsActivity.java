/*
 * Hosts the sermon screens, swapping audio, video and favorites fragments into one frame from a
 * bottom navigation bar. The static selectedNavId and currentFragment outlive each activity
 * instance, so a recreated activity reselects the last audio or video tab. Refresh clears the
 * matching SermonData fetched flags and installs the current fragment again. The language item
 * toggles SermonData.sortMode and restarts, and any other toolbar item returns to MainActivity and
 * resets the static state.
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
import app.beliefs.FavoriteSermonsFragment;
import app.beliefs.SermonAudioFragment;
import app.beliefs.SermonData;
import app.beliefs.SermonVideoFragment;

import org.ralteto.tjc_ia3.R;

import locale.LocaleHelper;

public class SermonsActivity extends BaseActivity {
    private BottomNavigationView navigation;
    /**
     * Class-wide, so it survives finish and recreation; -1 means no audio or video tab has been
     * picked yet.
     */
    static int selectedNavId = -1;
    /**
     * Created when the class loads; the navigation listener replaces it whenever the audio or
     * video tab is picked.
     */
    static Fragment currentFragment = SermonAudioFragment.newInstance();

    /**
     * Applies the locale, then finishes and restarts from the same intent with no transition
     * animation.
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
        setContentView(R.layout.sermons_activity);
        //Show the ToolBar and enable the back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Favorites leaves currentFragment and selectedNavId as they were, so a later
                // refresh or recreation goes back to the last audio or video tab.
                Fragment fragment = null;
                switch (item.getItemId()) {
                    case R.id.action_audio:
                        fragment = SermonAudioFragment.newInstance();
                        currentFragment = fragment;
                        selectedNavId = item.getItemId();
                        break;
                    case R.id.action_video:
                        fragment = SermonVideoFragment.newInstance();
                        currentFragment = fragment;
                        selectedNavId = item.getItemId();
                        break;
                    case R.id.action_favorite:
                        fragment = FavoriteSermonsFragment.newInstance();
                        break;
                }
                // Every selection installs a new fragment instance instead of reusing the one
                // shown.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_layout, fragment);
                transaction.commit();
                return true;
            }
        });

        //This operation may be used to keep the state of the sermon activity
        //(when the user opens a sermon detail activity and pressing the back button to return,
        // the selected nav item will be the same as the nav item before the user
        // goes to the other activity)
        if(selectedNavId >=0 ){
            // Setting the item runs the listener above, which shows a fresh fragment and records
            // it again.
            navigation.setSelectedItemId(selectedNavId);
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // On the first entry the audio fragment is shown directly, and the static fields stay
            // as they are.
            transaction.replace(R.id.frame_layout, SermonAudioFragment.newInstance());
            transaction.commit();
        }

    }

    //Inflate the ToolBar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.language_menu, menu);

        // setting initial locale
        if(SermonData.sortMode==0){
            // sortMode 0 gives English with the Chinese icon as the switch target; any other value
            // gives Chinese with the English icon.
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
            //Refresh the TJC Sermon rss feed
            case R.id.action_refresh:
                // Reselecting the shown tab runs the listener, which sets currentFragment to a fresh
                // instance. Clearing the fetched flags makes that fragment fetch its feed again.
                navigation.setSelectedItemId(navigation.getSelectedItemId());
                // While favorites is showing, selectedNavId still holds the last audio or video
                // tab, so that tab's flags are cleared. With selectedNavId still -1, the video
                // flags are the ones cleared.
                if(R.id.action_audio == selectedNavId)
                    SermonData.audioAFetched = SermonData.audioBFetched = false;
                else
                    SermonData.videoAFetched = SermonData.videoBFetched = false;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Installs currentFragment again; while audio or video is showing, the reselection
                // above has just set it.
                transaction.replace(R.id.frame_layout, currentFragment);
                transaction.commit();

                return true;
            case R.id.action_settings:
                // sortMode changes after the restart is requested; the new instance reads it when
                // it builds its menu.
                if(SermonData.sortMode==0){
                    restartWithLanguage("zh", true);
                    SermonData.sortMode=1;
                }
                else{
                    restartWithLanguage("en", true);
                    SermonData.sortMode=0;
                }
                return true;
            //The back button which redirects back to the main activity
            default:
                // Also reached by the toolbar's up arrow; CLEAR_TOP returns to an existing
                // MainActivity.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Resetting the static state makes the next visit open a fresh audio tab instead
                // of the last one.
                selectedNavId = -1;
                currentFragment = SermonAudioFragment.newInstance();
                return true;
        }
    }


}
