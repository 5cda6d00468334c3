/*
 * Serves as the home screen: seven cards each open a separate section activity, and the options
 * menu toggles the app language between English and Chinese or opens the information and donation
 * screens. While SermonData.database is still null, onCreate creates the database helper, stores
 * it in SermonData's shared static state and loads data from it. The fetch time is refreshed on
 * every creation. The current language is kept in SermonData.sortMode (0 for English, 1 for
 * Chinese), and onPrepareOptionsMenu reads it to apply the locale and to pick the icon for the
 * other language.
 */
package org.ralteto.tjc_ia3.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.beliefs.BaseActivity;
import app.beliefs.SermonData;

import database.DatabaseHelper;
import locale.LocaleHelper;

import org.ralteto.tjc_ia3.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private CardView hymnsCard;
    private CardView sermonsCard;
    private CardView testimoniesCard;
    private CardView mannaMagazineCard;
    private CardView bibleStudyCard;
    private CardView podcastCard;
    private CardView basicBeliefsCard;

    /**
     * Applies the locale, then rebuilds this screen by finishing it and starting its own intent
     * again, so every view is inflated under the new language.
     */
    private boolean restartWithLanguage(String language, boolean persist) {
        LocaleHelper.setLocale(this, language);
        finish();
        // Passing 0, 0 after finish and again after startActivity turns off the exit and enter
        // animations, so the restart looks like an in-place refresh.
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Every card shares this listener, so the view id picks the target screen; an unknown id
        // returns without starting anything.
        switch (view.getId()) {
            case R.id.basicbeliefs:
                intent = new Intent(this, BasicBeliefsActivity.class);
                break;
            case R.id.biblestudy:
                intent = new Intent(this, BibleStudyGuidesActivity.class);
                break;
            case R.id.hymns:
                intent = new Intent(this, HymnsActivity.class);
                break;
            case R.id.mannamagazine:
                intent = new Intent(this, MannaMagazineActivity.class);
                break;
            case R.id.podcast:
                intent = new Intent(this, PodcastActivity.class);
                break;
            case R.id.sermons:
                intent = new Intent(this, SermonsActivity.class);
                break;
            case R.id.testimonies:
                intent = new Intent(this, TestimonyActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_activity);
        // The helper lives in a static field, so it is created and loaded only while it is null;
        // later recreations, such as the language restart, reuse it.
        if (SermonData.database == null) {
            SermonData.database = new DatabaseHelper(this);
            SermonData.loadFromDatabase(SermonData.database);
        }
        // Runs on every creation, including the restart after a language change.
        SermonData.updateFetchTime();
        this.hymnsCard = findViewById(R.id.hymns);
        this.sermonsCard = findViewById(R.id.sermons);
        this.mannaMagazineCard = findViewById(R.id.mannamagazine);
        this.testimoniesCard = findViewById(R.id.testimonies);
        this.bibleStudyCard = findViewById(R.id.biblestudy);
        this.podcastCard = findViewById(R.id.podcast);
        this.basicBeliefsCard = findViewById(R.id.basicbeliefs);
        this.hymnsCard.setOnClickListener(this);
        this.sermonsCard.setOnClickListener(this);
        this.mannaMagazineCard.setOnClickListener(this);
        this.testimoniesCard.setOnClickListener(this);
        this.bibleStudyCard.setOnClickListener(this);
        this.podcastCard.setOnClickListener(this);
        this.basicBeliefsCard.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_settings) {
            // sortMode 0 means English is active, so the item switches to Chinese and records 1;
            // any other value switches back to English and records 0. restartWithLanguage only
            // schedules the new activity, so the new instance reads the updated flag.
            if (SermonData.sortMode == 0) {
                restartWithLanguage("zh", true);
                SermonData.sortMode = 1;
            } else {
                restartWithLanguage("en", true);
                SermonData.sortMode = 0;
            }
            return true;
        } else if (itemId == R.id.action_info) {
            startActivity(new Intent(this, InformationActivity.class));
            return true;
        } else if (itemId != R.id.action_donate) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            startActivity(new Intent(this, DonationActivity.class));
            return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is prepared again each time it opens, so it is emptied before inflating.
        menu.clear();
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The locale is applied again on every preparation so that it matches sortMode, and item 0
        // gets the icon of the language it would switch to.
        if (SermonData.sortMode == 0) {
            LocaleHelper.setLocale(this, "en");
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_chinese));
        } else {
            LocaleHelper.setLocale(this, "zh");
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_english));
        }
        return true;
    }

}
