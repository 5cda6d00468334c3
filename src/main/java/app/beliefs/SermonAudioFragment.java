/*
 * Shows a searchable list of audio sermons fetched from a web API, and keeps the results in
 * SermonData so that later views can reuse them. onCreateView picks the shared list for the
 * current SermonData.sortMode (topAudioA for 0, topAudioB otherwise). It either binds that list at
 * once or starts FetchAudioSermonsTask. The task shows a blocking progress dialog and downloads
 * the JSON text on a background thread. Then, on the main thread, it parses the text, refills the
 * matching shared list and binds a new SermonRecyclerAdapter. The search box filters whichever
 * adapter is bound when the text changes.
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

public class SermonAudioFragment extends Fragment
{
    protected RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SermonRecyclerAdapter adapter;

    private View rootView;
    private SearchView searchView;
    public boolean initialLoad = true;


    private List<SermonItem> sermonList = new ArrayList<SermonItem>();
    private Context context;


    public static SermonAudioFragment newInstance() {

        return new SermonAudioFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        layoutManager = new LinearLayoutManager(getActivity());
        rootView = inflater.inflate(R.layout.fragment_sermon_audio, container, false);
        recyclerView = rootView.findViewById(R.id.recycleSermon);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if(SermonData.sortMode == 0)
        {
            // A fetch starts when this list has never been requested or needsRefresh returns true.
            // The flag is set as soon as the task starts, not when it finishes, so later view
            // creations bind the shared list, whatever it then holds, unless needsRefresh returns
            // true.
            if(!SermonData.audioAFetched || SermonData.needsRefresh())
            {
                new FetchAudioSermonsTask().execute();
                SermonData.audioAFetched = true;
            }
            else
            {
                // No fetch is needed, so the list filled by an earlier task is bound at once.
                adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topAudioA, true);
                recyclerView.setAdapter(adapter);
           }
        }
        else
        {
            if(!SermonData.audioBFetched || SermonData.needsRefresh())
            {
                new FetchAudioSermonsTask().execute();
                SermonData.audioBFetched = true;
            }
            else
            {
                adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topAudioB, true);
                recyclerView.setAdapter(adapter);
            }
        }

        searchView = rootView.findViewById(R.id.sermonSearch);
        searchView.setQueryHint(getString(R.string.SearchSermonBar));

        // Filtering follows every text change; submit returns false and adds nothing, since the
        // list is already filtered by then.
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
    * An inner class, so it reaches the fragment's getActivity, getString and recyclerView. Its
    * field initialisers call getActivity and getString, so it must be constructed while the
    * fragment is attached, as it is in onCreateView.
    */
   public class FetchAudioSermonsTask extends AsyncTask<String, String, String>
   {
        ProgressDialog pd = new ProgressDialog(getActivity());
        String apiUrl = getString(R.string.top200SermonAApiStr);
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
                // Read timeout is 15000 ms and connect timeout 10000 ms. Exceeding either throws
                // an IOException, which the catch below turns into the returned string.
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

            // Every outcome returns a String: the body on status 200, "unsuccessful" for any other
            // status, or an exception's text. onPostExecute tells these apart only by whether the
            // text parses as a JSON array.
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
                    // readLine strips line breaks, so the lines are joined without them. JSON
                    // parsing is unaffected, since line breaks in valid JSON only appear as
                    // whitespace between tokens.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every exit from this try, including the early returns.
                connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing so that it closes even when parsing fails.
            pd.dismiss();

            try
            {

                // Non-JSON results such as "unsuccessful" or an exception text throw here, before
                // the clear below. A failed fetch therefore leaves the previous list untouched,
                // shows the error in a toast, and leaves adapter null if none was bound before.
                JSONArray jArray = new JSONArray(result);
                // A new fetch replaces the list it fills.
                (SermonData.sortMode == 0 ? SermonData.topAudioA : SermonData.topAudioB).clear();

                // Extract data from json and store into ArrayList as class objects
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    SermonItem sermonItem = new SermonItem();
                    sermonItem.subType = json_data.getString("ItemSubTypeID");
                    // Only sub-types "5" and "7" are kept as audio; for example, ten entries of
                    // which three are "6" yield seven items. A kept entry that lacks any key read
                    // below throws JSONException, which ends the loop with only the entries added
                    // so far.
                    if (sermonItem.subType.equals("5") || sermonItem.subType.equals("7")) {
                        sermonItem.videoId            = "0            ";
                        sermonItem.videoSiteId        = "0";
                        sermonItem.url                = json_data.getString("CompleteURL");
                        sermonItem.id                 = json_data.getString("ItemID");
                        sermonItem.title              = json_data.getString("ItemTitle");
                        sermonItem.subType            = json_data.getString("ItemSubTypeID");
                        sermonItem.author             = json_data.getString("Author");
                        sermonItem.pubDate            = json_data.getString("PubDate");
                        sermonItem.church             = json_data.getString("LocalChurchName");

                        // sortMode is read again at completion, not at start, so the results go to
                        // whichever list matches the mode at that moment.
                        if(SermonData.sortMode == 0)
                            SermonData.topAudioA.add(sermonItem);
                        else
                            SermonData.topAudioB.add(sermonItem);
                    }

                }
                // Setup and Handover data to recyclerview
                if(SermonData.sortMode == 0)
                    adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topAudioA, true);
                else
                    adapter = new SermonRecyclerAdapter(getActivity(), SermonData.topAudioB, true);

                // The new adapter replaces any earlier one, and the search listener filters this
                // one from now on.
                recyclerView.setAdapter(adapter);
            }
            catch (JSONException e)
            {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

}
