/*
 * Lists hymns through HymnAdapter, with a search box that filters the list on every text change. A
 * tap opens PdfViewerActivity at the hymn's index, and a long press adds the hymn to favourites,
 * both in SermonData.favorites and in the database. The language menu item switches
 * SermonData.sortMode between 0 and 1 and restarts the screen under the English or Chinese locale.
 * onCreateOptionsMenu reapplies the locale that matches the current mode and shows the icon of the
 * other language. Every other menu item, the up arrow included, returns to MainActivity.
 */
package org.ralteto.tjc_ia3.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.beliefs.Hymn;
import app.beliefs.SermonData;
import locale.LocaleHelper;

import org.ralteto.tjc_ia3.R;

public class HymnsActivity extends app.beliefs.BaseActivity {

    private SearchView searchView;
    private ListView listView;
    HymnAdapter adapter;
    Hymn selectedHymn;
    Intent pdfIntent;

    /**
     * Stores the new locale, then finishes and restarts this screen from its own intent. Both
     * transitions are zeroed so the switch shows no animation. It always returns true.
     */
    private boolean restartWithLanguage(String code, boolean recreate)
    {
        LocaleHelper.setLocale(this, code);
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position;
        final AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        position = contextMenuInfo.position;
        switch (item.getItemId()) {
            case R.id.selected_id :
                Hymn clickedFav = (Hymn) adapter.getItem(position);
                String[] details = new String[3];
                // The row gets the list size taken before the add, which is the index the new
                // favourite will have. Title and number fill the other two fields.
                details[2] = ""+SermonData.favorites.size();
                details[0] = clickedFav.getTitle();
                details[1] = clickedFav.getNumber();
                // Duplicates are detected by title, so a hymn already saved only produces a toast.
                if (!SermonData.containsFavorite(SermonData.favorites, clickedFav.getTitle())) {
                    Toast.makeText(this, getString(R.string.thishymnText) + clickedFav.getNumber() + " " + clickedFav.getTitle() + " " + getString(R.string.willaddFavorite), Toast.LENGTH_LONG).show();
                    SermonData.favorites.add(clickedFav);
                    SermonData.database.insertRow("favorites", details);
                } else
                    Toast.makeText(this, R.string.alreadyinFav, Toast.LENGTH_LONG).show();
                break;
            default :
                return super.onContextItemSelected(item);
        }
        return true;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hymns_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchView = findViewById(R.id.searchHymn);
        searchView.setIconified(false);
        // The search field starts expanded with the query hint set, so typing can begin at once.
        searchView.performClick();
        searchView.setQueryHint(getString(R.string.SearchViewText));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Filters on each keystroke. Returning false here and on submit leaves the default
                // SearchView handling in place.
                adapter.getFilter().filter(text);
                return false;
            }
        });
        listView = findViewById(R.id.searchList);
        adapter = new HymnAdapter(this);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);

        // A single intent is reused for every tap. putExtra overwrites "Position" each time before
        // the viewer starts.
        pdfIntent = new Intent(this, PdfViewerActivity.class);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedHymn = (Hymn) adapter.getItem(position);
                int v_index = selectedHymn.getIndex();
                pdfIntent.putExtra("Position", v_index);
                view.setSelected(true);
                startActivity(pdfIntent);
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard on any touch of the list. Returning false lets the list still
                // scroll and handle clicks.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return false;
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        menu.setHeaderTitle(R.string.favMenuTitle);
        inflater.inflate(R.menu.hymn_context_menu, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.hymn_menu, menu);
        if (SermonData.sortMode == 0) {
            LocaleHelper.setLocale(this, "en");
            // English mode offers the Chinese icon, and Chinese mode offers the English icon, so
            // the icon names the language that the toggle switches to.
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_chinese));
        }
        else {
            LocaleHelper.setLocale(this, "zh");
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_english));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                // change language
                if (SermonData.sortMode == 0) {
                    restartWithLanguage("zh", true);
                    SermonData.sortMode = 1;

                } else {
                    restartWithLanguage("en", true);
                    SermonData.sortMode = 0;
                }
                return true;
            case R.id.action_favorite:
                Intent intent = new Intent(this, FavoriteActivity.class);
                startActivity(intent);
                return true;
            default:
                Intent i = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes the screens above an existing MainActivity. This screen is
                // then finished as well.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return true;
        }
    }
}
