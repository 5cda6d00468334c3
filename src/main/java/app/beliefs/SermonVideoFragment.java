/*
 * Shows a searchable list of video sermons fetched from a web API, using the same caching, fetch
 * and search flow as the audio screen but filling topVideoA or topVideoB. onCreateView binds the
 * shared list for the current SermonData.sortMode or starts FetchVideoSermonsTask. That task
 * downloads the JSON text in the background. On the main thread it then parses the text into
 * SermonItem entries that carry video ids and binds a new SermonRecyclerAdapter. The search box
 * filters whichever adapter is bound when the text changes.
 */
package app.beliefs;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralteto.tjc_ia3.R;

public class SermonVideoFragment extends Fragment
{
    protected RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SermonRecyclerAdapter adapter;

    View rootView;
    SearchView searchView;


    List<SermonItem> sermonList = new ArrayList<SermonItem>();
    Context context;


    public static SermonVideoFragment newInstance() {

        return new SermonVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        layoutManager = new LinearLayoutManager(getActivity());
        // The audio layout is inflated here as well; it supplies the recycleSermon and
        // sermonSearch views looked up below.
        rootView = inflater.inflate(R.layout.fragment_sermon_audio, container, false);
        recyclerView = rootView.findViewById(R.id.recycleSermon);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if(SermonData.sortMode == 0)
        {
            // A fetch starts when this list has never been requested or needsRefresh returns true.
            // Because the flag is set when the task starts rather than when it finishes, later
            // view creations bind the shared list as it stands unless needsRefresh returns true.
            if(!SermonData.videoAFetched || SermonData.needsRefresh())
            {
                new FetchVideoSermonsTask().execute();
                SermonData.videoAFetched = true;
            }
            else
            {
                // No fetch is needed, so the list filled by an earlier task is bound at once.
                adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topVideoA, false);
                recyclerView.setAdapter(adapter);

            }
        }
        else
        {
            if(!SermonData.videoBFetched || SermonData.needsRefresh())
            {
                new FetchVideoSermonsTask().execute();
                SermonData.videoBFetched = true;
            }
            else
            {
                adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topVideoB, false);
                recyclerView.setAdapter(adapter);
            }
        }
        searchView = rootView.findViewById(R.id.sermonSearch);
        searchView.setQueryHint(getString(R.string.SearchSermonBar));
        // Filtering follows every text change; submit returns false and adds nothing beyond that.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
              // no adapter yet when the download failed
              if (adapter != null)
                  adapter.getFilter().filter(newText);
              return false;
              }
            @Override
            public boolean onQueryTextSubmit(String query) {
              return false;
              }
          });

        return rootView;
   }

   /**
    * An inner class whose field initialisers call getActivity and getString, so it must be
    * constructed while the fragment is attached, as it is in onCreateView.
    */
   public class FetchVideoSermonsTask extends AsyncTask<String, String, String>
   {
        ProgressDialog pd = new ProgressDialog(getActivity());
        String apiUrl = getString(R.string.top200SermonVApiStr);
        URL url=null;
        HttpURLConnection connection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(getString(R.string.downloadSermonMsg));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try
            {
                // A malformed URL returns the exception text, which onPostExecute then fails to
                // parse as JSON and shows in a toast.
                url = new URL(apiUrl);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }

            try
            {
                // Setup HttpURLConnection class to send and receive data from server
                connection = (HttpURLConnection) url.openConnection();
                // Read timeout is 15000 ms and connect timeout 10000 ms. A timeout surfaces as an
                // IOException, and its text becomes the result.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);

            }
            catch (IOException e)
            {
                e.printStackTrace();
                return e.toString();
            }

            // Returns the body on status 200, "unsuccessful" for any other status, or an
            // exception's text. Only the first can parse as a JSON array in onPostExecute.
            try {

                int response_code = connection.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK)
                {

                    // Read data sent from server
                    InputStream input = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, and the lines are joined without them; this
                    // does not change how valid JSON parses.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // Pass data to onPostExecute method
                    return(result.toString());

                }
                else
                    return("unsuccessful");

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every exit from this try, including the returns inside it.
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes even when parsing throws.
            pd.dismiss();

            try
            {
                // Any non-JSON result throws here, before the clear, so a failed fetch keeps the
                // previous list and only shows a toast. adapter stays null if nothing was bound
                // before, which the search listener checks for.
                JSONArray jArray = new JSONArray(result);
                // A new fetch replaces the list it fills.
                (SermonData.sortMode == 0 ? SermonData.topVideoA : SermonData.topVideoB).clear();

                // Extract data from json and store into ArrayList as class objects
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    SermonItem sermonItem = new SermonItem();
                    sermonItem.subType = json_data.getString("ItemSubTypeID");
                    // Sub-types "6" and "7" are kept as video; for example, entries typed 5, 6 and
                    // 7 yield two items.
                    if (sermonItem.subType.equals("6") || sermonItem.subType.equals("7")) {     // not possible for "ItemSubTypeID" = 5
                        sermonItem.id = json_data.getString("ItemID");
                        sermonItem.title = json_data.getString("ItemTitle");
                        // Type "6" entries get the url "unKnown" without CompleteURL being read,
                        // so only type "7" needs that key. Both types need videoID and
                        // videoSiteID, and a missing key throws, which keeps only the entries
                        // added before it.
                        sermonItem.url = sermonItem.subType.equals("6") ? "unKnown" : json_data.getString("CompleteURL");
                        sermonItem.videoId = json_data.getString("videoID");
                        sermonItem.videoSiteId = json_data.getString("videoSiteID");
                        sermonItem.author = json_data.getString("Author");
                        sermonItem.pubDate = json_data.getString("PubDate");
                        sermonItem.church = json_data.getString("LocalChurchName");

                        // sortMode is read at completion, so the results go to the list that
                        // matches the mode at that moment, not when the task started.
                        if(SermonData.sortMode == 0)
                            SermonData.topVideoA.add(sermonItem);
                        else
                            SermonData.topVideoB.add(sermonItem);
                    }

                }
                // Setup and Handover data to recyclerview
                if(SermonData.sortMode == 0)
                    adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topVideoA, false);
                else
                    adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topVideoB, false);
                // The new adapter replaces any earlier one and becomes the one the search listener
                // filters.
                recyclerView.setAdapter(adapter);
            }
            catch (JSONException e)
            {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }
}
