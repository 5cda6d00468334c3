/*
 * Shows the saved testimonies in a ListView and handles the long-press menu for them. onCreateView
 * builds the adapter and registers the list for context menus. When a delete item is chosen,
 * onContextItemSelected notes the pressed row's position and asks for confirmation. Only OK
 * deletes: the saved file first, then the adapter row, then the database row. Cancel deletes
 * nothing.
 */
package app.beliefs;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

import org.ralteto.tjc_ia3.R;

/**
 * The testimony favourites (SermonData.testiList and the testilist table), built like the sermon
 * playlist: rows play and download through FavoriteAdapter, and the long-press menu deletes one
 * or all of them from the list, the table and the saved files.
 */
public class FavoriteFragment extends Fragment {
    private FavoriteAdapter adapter;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sermon_favorite, container, false);
        ListView listView = rootView.findViewById(R.id.playList);
        adapter = new FavoriteAdapter(getActivity());
        listView.setAdapter(adapter);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        registerForContextMenu(listView);
        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.testlistMenu);
        getActivity().getMenuInflater().inflate(R.menu.favorite_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The position of the long-pressed row, captured as final so the dialog's OK handler can
        // use it after this method has returned.
        final int position = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
        final boolean all;
        switch (menuItem.getItemId()) {
            case R.id.delete_id:
                all = false;
                break;
            case R.id.deleteall_id:
                all = true;
                break;
            default:
                // Menu items other than the two delete items are passed to the superclass.
                return super.onContextItemSelected(menuItem);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(all ? R.string.deleteAllTitle : R.string.deleteTestimonyTitle)
                .setMessage(all ? R.string.confirmdelAllTestimonyMsg : R.string.confirmdelTestimonyMsg)
                .setPositiveButton(R.string.OKText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (all) {
                            // Files are deleted while testiList still holds every item; clearing
                            // the adapter first would leave this loop with nothing to walk.
                            for (SermonItem item : SermonData.testiList) {
                                deleteSavedFile(item);
                            }
                            // The adapter holds SermonData.testiList itself.
                            adapter.removeItem(-1);
                            SermonData.database.deleteAll("testilist");
                        } else {
                            // The item is read before removeItem so its id and file path are still
                            // known for the later steps.
                            SermonItem item = SermonData.testiList.get(position);
                            deleteSavedFile(item);
                            adapter.removeItem(position);
                            SermonData.database.deleteRow("testilist", item.id);
                        }
                    }
                })
                .setNegativeButton(R.string.CANCELText, null)
                .show();
        // The click counts as handled even though the deletion waits for OK.
        return true;
    }

    /** A downloaded testimony's url is its saved file. */
    private static void deleteSavedFile(SermonItem item) {
        // Only an item whose downloaded flag is "1" has a local file; the result of delete is
        // ignored.
        if (item.downloaded.equals("1")) {
            new File(item.url).delete();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null for an id the menu lacks, so both items must already be in the
        // activity's menu.
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
    }
}
