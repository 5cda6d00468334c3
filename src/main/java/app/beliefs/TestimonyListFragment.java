/*
 * Shows one testimony list, audio or video as the subclass's constructor chooses, in a
 * RecyclerView with a search box. onCreateView either starts a background fetch of the API address
 * from the string resources, or shows the list already held in the static SermonData for the
 * current sort mode. The task reads the whole response on a worker thread. On the main thread it
 * parses the response as a JSON array, refills that same shared list with the matching items and
 * hands it to a new TestimonyAdapter. Search text reaches the adapter's filter only once an
 * adapter exists.
 */
package app.beliefs;

import android.app.Fragment;
import android.app.ProgressDialog;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralteto.tjc_ia3.R;

/**
 * A testimony list from the web API, built like the sermon lists: each sort mode keeps its own
 * list and fetched flag in SermonData, fetched once and reused by later views until a refresh
 * clears the flag. The audio list keeps subtypes 5 and 7, the video list 6 and 7.
 */
public abstract class TestimonyListFragment extends Fragment {
    /**
     * Set once by the subclass; it picks the list, the fetched flag, the API string and the kept
     * subtype, and decides whether the video fields are read.
     */
    private final boolean audio;
    private RecyclerView recyclerView;
    private TestimonyAdapter adapter;

    protected TestimonyListFragment(boolean audio) {
        this.audio = audio;
    }

    /**
     * Sort mode 0 selects the A lists and any other value the B lists; the list returned is the
     * shared static one, so filling it also fills what later views reuse.
     */
    private List<SermonItem> cachedList() {
        if (SermonData.sortMode == 0) {
            return audio ? SermonData.testimonyAudioA : SermonData.testimonyVideoA;
        }
        return audio ? SermonData.testimonyAudioB : SermonData.testimonyVideoB;
    }

    /**
     * Chooses by the same sortMode test as cachedList, so the flag and the list stay paired.
     */
    private boolean isFetched() {
        if (SermonData.sortMode == 0) {
            return audio ? SermonData.testimonyAudioFetched : SermonData.testimonyVideoFetched;
        }
        return audio ? SermonData.testimonyAudioBFetched : SermonData.testimonyVideoBFetched;
    }

    private void setFetched() {
        if (SermonData.sortMode == 0) {
            if (audio) SermonData.testimonyAudioFetched = true;
            else SermonData.testimonyVideoFetched = true;
        } else {
            if (audio) SermonData.testimonyAudioBFetched = true;
            else SermonData.testimonyVideoBFetched = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the sermon list layout, which supplies the ids recycleSermon and sermonSearch
        // used below.
        View rootView = inflater.inflate(R.layout.fragment_sermon_audio, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = rootView.findViewById(R.id.recycleSermon);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), layoutManager.getOrientation()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // As for the sermons, the flag is set when the fetch starts.
        if (!isFetched() || SermonData.needsRefresh()) {
            // The chosen URL becomes urls[0] in doInBackground.
            new FetchTestimoniesTask().execute(getString(audio ? R.string.top200TestimonyAApiStr : R.string.top200TestimonyVApiStr));
            setFetched();
        } else {
            showList();
        }

        SearchView searchView = rootView.findViewById(R.id.sermonSearch);
        searchView.setQueryHint(getString(R.string.SearchSermonBar));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // no adapter yet when the fetch failed
                if (adapter != null) adapter.getFilter().filter(newText);
                // Returning false leaves the SearchView to do its default handling as well.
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
     * Builds a fresh adapter over the shared list each time; both the cached path and a finished
     * fetch come through here.
     */
    private void showList() {
        adapter = new TestimonyAdapter(getActivity(), cachedList(), audio);
        recyclerView.setAdapter(adapter);
    }

    /** Reads the list from the API; a failure gives its error text, which then fails to parse. */
    private class FetchTestimoniesTask extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is created in onCreateView, with the fragment's activity as
         * its context.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.downloadSermonMsg));
            // Not cancelable, so it stays on screen until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Timeouts are in milliseconds: 15 s to read and 10 s to connect.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                try {
                    // Any status but 200 returns the literal "unsuccessful", which is not a JSON
                    // array, so onPostExecute ends in a toast.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "unsuccessful";
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    // Lines are joined with no separator; the dropped line breaks do not change
                    // how JSON parses.
                    for (String line; (line = reader.readLine()) != null; ) {
                        result.append(line);
                    }
                    return result.toString();
                } finally {
                    // Runs after either return above, so the connection is closed on the non-200
                    // path too.
                    connection.disconnect();
                }
            } catch (IOException e) {
                // The exception text takes the same route as a bad response: the parse fails and
                // it is shown in a toast.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes even when the parse fails.
            progressDialog.dismiss();
            try {
                JSONArray items = new JSONArray(result);
                // Cleared before parsing; a JSONException partway through leaves the items added
                // so far in the shared list, and no new adapter is set.
                List<SermonItem> list = cachedList();
                list.clear();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject json = items.getJSONObject(i);
                    String subType = json.getString("ItemSubTypeID");
                    // For example, the audio list keeps "5" and "7" and skips "6", while the video
                    // list keeps "6" and "7" and skips "5".
                    if (!subType.equals("7") && !subType.equals(audio ? "5" : "6")) {
                        continue;
                    }
                    SermonItem item = new SermonItem();
                    item.subType = subType;
                    item.id = json.getString("ItemID");
                    item.title = json.getString("ItemTitle");
                    item.author = json.getString("Author");
                    item.pubDate = json.getString("PubDate");
                    item.church = json.getString("LocalChurchName");
                    // Subtype 6 gets the fixed url "unKnown" without reading CompleteURL; subtypes
                    // 5 and 7 must carry that key.
                    item.url = subType.equals("6") ? "unKnown" : json.getString("CompleteURL");
                    // Video items also need videoID and videoSiteID; a missing key throws
                    // JSONException and ends the loop.
                    if (!audio) {
                        item.videoId = json.getString("videoID");
                        item.videoSiteId = json.getString("videoSiteID");
                    }
                    list.add(item);
                }
                showList();
            } catch (JSONException e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
