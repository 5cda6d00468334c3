/*
 * Shows the page named by the bsgStr string resource in a WebView that has JavaScript, DOM and
 * database storage, and zoom turned on. A progress dialog stays up until a page finishes loading.
 * The WebViewClient keeps every link inside the WebView. After each page it sets the back and
 * forward menu items, found in onCreateOptionsMenu, to match the WebView history. Those items then
 * call goBack and goForward, and a failed load shows its description in a toast.
 */
package org.ralteto.tjc_ia3.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.beliefs.BaseActivity;

import org.ralteto.tjc_ia3.R;

public class BibleStudyGuidesActivity extends BaseActivity {
    private WebView webView;
    private MenuItem forwardItem;
    private MenuItem backItem;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Declared final so the anonymous WebViewClient below can dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(BibleStudyGuidesActivity.this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.biblestudyguides_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webView1);

        //Config the Webview
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //database storage api
        webSettings.setDatabaseEnabled(true);
        //DOM storage api
        webSettings.setDomStorageEnabled(true);
        // Enable zoom support
        webSettings.setSupportZoom(true);
        //Allow the page to open a new window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);

        //Progress Dialog
        progressDialog.setMessage(getString(R.string.loading_website));
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {

            // backItem and forwardItem are set only in onCreateOptionsMenu, so this callback
            // expects the menu to exist by the time a page finishes.
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // enable or dim the back/forward items to match the history
                if (webView.canGoBack()) {
                    backItem.setEnabled(true);
                    // An alpha of 255 is fully opaque; 130 is about half (130/255 ≈ 51%), which
                    // dims the icon of a disabled item.
                    backItem.getIcon().setAlpha(255);
                } else {
                    backItem.setEnabled(false);
                    backItem.getIcon().setAlpha(130);
                }
                if (webView.canGoForward()) {
                    forwardItem.setEnabled(true);
                    forwardItem.getIcon().setAlpha(255);
                } else {
                    forwardItem.setEnabled(false);
                    forwardItem.getIcon().setAlpha(130);
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "Error:" + description, Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link in this WebView instead
                // of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(getString(R.string.bsgStr));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu, menu);
        // Keeps references to the items so onPageFinished can enable or dim them.
        forwardItem = menu.findItem(R.id.action_forward);
        backItem = menu.findItem(R.id.action_back);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A disabled item does nothing. Other items, such as Up, go to the superclass handler.
        if (id == R.id.action_back && item.isEnabled()) {
            webView.goBack();
            return true;
        } else if (id == R.id.action_forward && item.isEnabled()) {
            webView.goForward();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
