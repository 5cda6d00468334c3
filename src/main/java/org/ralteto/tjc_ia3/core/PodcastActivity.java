/*
 * Downloads a podcast RSS feed, turns it into a list of PodcastItem, and shows it in a filterable
 * RecyclerView. FeedLoadTask fetches the feed off the UI thread and calls parseFeed. On success it
 * builds a PodcastAdapter over the podcasts list, and the search box then filters through that
 * adapter. The toolbar reloads the feed, toggles the language through LocaleHelper and
 * SermonData.sortMode with a restart, or returns to MainActivity. Playback lives in the adapter,
 * so onPause, searching and refreshing all ask it to stop.
 */
package org.ralteto.tjc_ia3.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beliefs.BaseActivity;
import app.beliefs.PodcastItem;
import app.beliefs.SermonData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ralteto.tjc_ia3.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import locale.LocaleHelper;

public class PodcastActivity extends BaseActivity {
	/**
	 * Written by the background task and read in onPostExecute; null until the first successful
	 * load.
	 */
	private List<PodcastItem> podcasts;
	private RecyclerView recyclerView; //RecyclerView for the podcast rss feed
	/**
	 * Null until a load succeeds, which is why each use checks it first; every successful load
	 * replaces it.
	 */
	private PodcastAdapter adapter;
	private SearchView searchView;

	/**
	 * Channel-level values that parseFeed stores when a complete set of fields is found outside
	 * any item element.
	 */
	private String title;
	private String link;
	private String description;
	private String enclosure;
	private String image;
	Context context;

	/**
	 * Applies the locale, then finishes and restarts this activity from its own intent, with
	 * transitions set to 0 both times so the swap shows no animation.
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
		setContentView(R.layout.podcast_activity);

		context = this;

		//Enable the back button on the ToolBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		//Add a flag so that the phone will keep its screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//Initialize the RecyclerView
		recyclerView = findViewById(R.id.recyclerPodcast);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		searchView = findViewById(R.id.podcastSearch);

		//Load the feed
		new FeedLoadTask().execute((Void) null);

		//Initialize SearchView
		searchView.setQueryHint(getString(R.string.SearchPodcastBar));
		// Each change of the query filters the adapter's list; nothing is filtered until a load
		// has created the adapter. Returning false leaves default handling to the SearchView.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			// Runs the activity's onPause by hand, so the adapter stops playback before the rows
			// are filtered.
			@Override
			public boolean onQueryTextChange(String newText) {
				//Stop the previous playing audio
				onPause();

				if (adapter != null) adapter.getFilter().filter(newText);
				return false;
			}
		});
	}

	//Inflate the ToolBar Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.language_menu, menu);

		// setting initial locale
		if(SermonData.sortMode==0){
			// sortMode 0 means English: the locale is set to "en" and the first menu item shows
			// the Chinese icon, the language a tap switches to. Any other value works the other
			// way round.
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
		switch (item.getItemId()) {
			// Collapses the search box and starts a new load, whose onPostExecute installs a new
			// adapter.
			case R.id.action_refresh:
				//Stop the previous playing audio
				onPause();
				searchView.setIconified(true);
				new FeedLoadTask().execute((Void) null);
				return true;
			case R.id.action_settings:
				// sortMode is updated after the restart is requested; the new instance is created
				// only after this handler returns, so its onCreateOptionsMenu reads the new value.
				if(SermonData.sortMode==0){
					restartWithLanguage("zh", true);
					SermonData.sortMode=1;
				}
				else{
					restartWithLanguage("en", true);
					SermonData.sortMode=0;
				}
				return true;
			// Catches every other item, including the toolbar's up arrow. CLEAR_TOP brings back an
			// existing MainActivity and removes the activities above it, and finish drops this
			// one.
			default:	//The back button which redirects back to the main activity
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
		}
	}

	//Stop playing if user goes to other activity
	@Override
	protected void onPause() {
		super.onPause();
		// Also called directly by the search listener and the refresh action, so playback stops
		// whenever the list is about to change.
		if (adapter != null) adapter.stopIfPlaying();
	}

	//Class that extends AsyncTask for feed loading
	private class FeedLoadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Read from a string resource when the task is built on the UI thread; doInBackground may
		 * put a scheme in front of it.
		 */
		private String url;

		FeedLoadTask() {
			url = getString(R.string.podcastChannelStr);
		}

		//Declare and initialize the progress dialog before async task execution
		final ProgressDialog progressDialog;
		{
			// Built with the activity rather than the application context, because a dialog needs
			// the activity's window to attach to.
			progressDialog = new ProgressDialog(PodcastActivity.this);
		}

		@Override
		protected Boolean doInBackground(Void... voids) {

			// An empty or null address fails at once, and onPostExecute then shows the error
			// toast.
			if (TextUtils.isEmpty(url)) {
				return false;
			}

			try {
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;
				URL feedUrl = new URL(url);
				InputStream inputStream = feedUrl.openConnection().getInputStream();
				// parseFeed closes the stream itself in its finally block.
				podcasts = parseFeed(inputStream);
				return true;
			} catch (IOException | XmlPullParserException e) {
				// Network and XML errors both end here and make the task report failure.
				Log.e("PodcastActivity", "Error", e);
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(getString(R.string.downloadPodcastMsg));
			// Not cancelable, so the dialog stays up and blocks the list until the load ends.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			progressDialog.dismiss();

			if (success) {
				// The new adapter over the freshly parsed list replaces any previous one, so
				// onPause and the search box act on it from now on.
				adapter = new PodcastAdapter(getApplicationContext(), podcasts, true);
				recyclerView.setAdapter(adapter);
			} else {
				// The same message is shown for an empty address, a network failure and a parse
				// failure.
				Toast.makeText(context,
						"Enter a valid Rss feed url"
						, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Walks the feed once with a pull parser, keeping the fields read so far in locals. Each time
	 * title, link, description, enclosure and image are all non-null, they become a PodcastItem
	 * inside an item, or the channel fields outside one. pubDate is not needed for that. The
	 * stream is closed even when parsing throws.
	 */
	public List<PodcastItem> parseFeed(InputStream inputStream) throws
			XmlPullParserException, IOException {

		boolean isItem = false;

		List<PodcastItem> items = new ArrayList<>();

		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			// With namespace processing off, prefixed names arrive whole, so the image tag is
			// matched by the literal name "itunes:image".
			xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xmlPullParser.setInput(inputStream, null);

			// Moves to the root element's start tag, so the loop starts inside the document.
			xmlPullParser.nextTag();

			String mTitle = null, mLink = null, mPubdate = null, mDescription = null, mEnclosure = null, mImage = null;
			while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {

				int eventType = xmlPullParser.getEventType();
				String name = xmlPullParser.getName();

				// Text and whitespace events have no name and are skipped; an element's text is
				// read below, right after its start tag.
				if(null == name) continue;

				if(eventType == XmlPullParser.END_TAG) {
					if(name.equalsIgnoreCase("item")) {
						isItem = false;
					}
					continue;
				}

				// Only the item start tag switches the mode; its children arrive as separate start
				// tags on later passes.
				if (eventType == XmlPullParser.START_TAG && name.equalsIgnoreCase("item")) {
					isItem = true;
					continue;
				}

				String result = "";
				// The first attribute is read here, at the start tag, which the next call leaves.
				String attribute = xmlPullParser.getAttributeCount() > 0 ? xmlPullParser.getAttributeValue(0) : null;
				// For an element with text, the text is kept and nextTag moves to its end tag. An
				// empty element, such as a self-closing enclosure, gives END_TAG here and leaves
				// result empty.
				if (xmlPullParser.next() == XmlPullParser.TEXT) {
					result = xmlPullParser.getText();
					xmlPullParser.nextTag();
				}

				// Each element overwrites its local. The description loses every shortest run from
				// '<' to '>', so "<p>Hi</p>" becomes "Hi".
				if (name.equalsIgnoreCase("title")) {
					mTitle = result;
				} else if (name.equalsIgnoreCase("link")) {
					mLink = result;
				} else if(name.equalsIgnoreCase("pubDate")) {
					// The feed's date is parsed with English names, so day and month words match
					// on any device locale. It is then shown as full month name, two-digit day and
					// four-digit year in the default locale. A date that fails to parse leaves
					// mPubdate as it was.
					DateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
					DateFormat rssDateFormatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
					try {
						Date dateObj = rssDateFormatter.parse(result);
						mPubdate = formatter.format(dateObj);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (name.equalsIgnoreCase("description")) {
					//Remove HTML Tags from Description
					mDescription = result.replaceAll("\\<.*?>", "");
				} else if (name.equalsIgnoreCase("enclosure")) {
					// Only the first attribute is read, so the address must be that tag's first
					// attribute. A new enclosure also clears the image, so an item is complete
					// only once an image tag follows its enclosure.
					if(attribute != null) {
						mEnclosure = attribute;
						mImage = null;
					}
				} else if (name.equalsIgnoreCase("itunes:image")) {
					if(attribute != null) {
						mImage = attribute;
					}
				}

				// mPubdate may still be null when the item is built.
				if(null != mTitle && null != mLink && null != mDescription && null != mEnclosure &&
						null != mImage) {
					if (isItem) {
						PodcastItem PodcastItem = new PodcastItem(mTitle, mLink, mDescription, mEnclosure, mImage, mPubdate);
						items.add(PodcastItem);
					} else {
						title = mTitle;
						link = mLink;
						description = mDescription;
						enclosure = mEnclosure;
						image = mImage;
					}

					// mImage is kept, and isItem is cleared, so tags that follow within the same
					// item count as channel-level until the next item start tag.
					mTitle = null;
					mLink = null;
					mPubdate = null;
					mDescription = null;
					mEnclosure = null;
					isItem = false;
				}
			}
		} finally {
			// Runs whether parsing returned or threw, so callers never close the stream
			// themselves.
			inputStream.close();
		}
		return items;
	}
}
