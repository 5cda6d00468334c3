/*
 * Shows the saved sermon playlist in a list and lets the user remove entries through a long-press
 * context menu. onCreateView binds a SermonAdapter to the list and registers the list for context
 * menus. A long press builds the menu in onCreateContextMenu, and the chosen item arrives in
 * onContextItemSelected. Each removal, single or all, is confirmed in a dialog and then applied to
 * several places: the static SermonData.playlist, the adapter, and the "playlist" table in
 * SermonData.database. Files of downloaded entries are deleted from storage as well.
 */
package app.beliefs;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

import org.ralteto.tjc_ia3.R;

public class FavoriteSermonsFragment extends Fragment
{
    private SermonAdapter adapter;
    View rootView;
    private ListView listView;

    public static FavoriteSermonsFragment newInstance() {

        return new FavoriteSermonsFragment();

    }

    @Override
        public boolean onContextItemSelected(MenuItem menuItem)
        {
        // The list position of the long-pressed row comes from the context menu info, which the
        // list view supplies because it was registered in onCreateView.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)
                menuItem.getMenuInfo();
        final Integer position = menuInfo.position;

        switch (menuItem.getItemId())
        {
        case R.id.delete_id:
                        // The id, path and download flag are read now, while the position still
                        // names this row, because the OK listener runs later, after this callback
                        // has returned.
                        final SermonItem sItem = (SermonItem) adapter.getItem(position);
                        final String sID = sItem.id;
                        final String sURL = sItem.url;
                        final String downloaded = sItem.downloaded;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.deleteSermonTitle);
                        builder.setMessage(R.string.confirmdelSermonMsg);
                        builder.setPositiveButton(R.string.OKText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SermonData.playlist.remove(position);
                                adapter.removeItem(position.intValue());
                                        // if selected sermon was downloaded, delete it also.
                                  if(downloaded.equals("1")) {
                                      // For a downloaded entry, url is used as a local file path;
                                      // the exists check means a file that is already gone is
                                      // skipped without error.
                                      File file = new File(sURL);
                                      if(file.exists())
                                          file.delete();
                                  }
                                    // remove it from sqlite as well.
                                 SermonData.database.deleteRow("playlist", sID).intValue();
                                 // Tells the list view to rebuild its rows from the adapter's
                                 // current contents once the entry is removed.
                                 adapter.notifyDataSetInvalidated();
                            }
                        });
                        // Cancel leaves the playlist, the files and the table unchanged; the
                        // dialog just closes.
                        builder.setNegativeButton(R.string.CANCELText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });
                        builder.show();
                break;

                // Delete all applies the single-delete file step to every playlist entry, then
                // empties the adapter and the table with one call each.
                case R.id.deleteall_id:
                            AlertDialog.Builder builderDelAll = new AlertDialog.Builder(getContext());
                            builderDelAll.setTitle(R.string.deleteAllTitle);
                            builderDelAll.setMessage(R.string.confirmdelAllsermonMsg);
                            builderDelAll.setPositiveButton(R.string.OKText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each pass handles the file of the entry at index 0 and then
                                    // removes it, so the loop ends when the list is empty; an
                                    // empty playlist skips the loop.
                                    while(SermonData.playlist.size()!=0)
                                    {
                                        SermonItem delItem = SermonData.playlist.get(0);
                                        // if selected sermon was downloaded, delete it also.
                                        if(delItem.downloaded.equals("1")) {
                                            File file = new File(delItem.url);
                                            if(file.exists())
                                                file.delete();
                                        }
                                        SermonData.playlist.remove(0); // always top
                                    }
                                    // now remove all items from list view
                                    adapter.removeItem(-1); // -1 means all items
                                    SermonData.database.deleteAll("playlist");
                                    adapter.notifyDataSetInvalidated();
                                }
                            });
                            builderDelAll.setNegativeButton(R.string.CANCELText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing
                                }
                            });
                            builderDelAll.show();
                    break;

               default:
                    // Menu ids other than the two delete actions go to the default handling; both
                    // handled cases reach return true, which marks the selection as consumed.
                    return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The items come from the favorite_context_menu resource; only items whose ids are
        // delete_id or deleteall_id are acted on in onContextItemSelected.
        MenuInflater inflater = getActivity().getMenuInflater();
        menu.setHeaderTitle(R.string.playlistMenu);
        inflater.inflate(R.menu.favorite_context_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sermon_favorite, container, false);
        listView = rootView.findViewById(R.id.playList);
        adapter = new SermonAdapter(getActivity());
        listView.setAdapter(adapter);
        // setHasOptionsMenu makes the fragment receive onPrepareOptionsMenu, and
        // registerForContextMenu makes a long press on the list open the context menu.
        setHasOptionsMenu(true);
        registerForContextMenu(listView);
        return rootView;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null for an id that is absent, so the host menu must contain both items
        // for these calls to succeed.
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);

    }

}
