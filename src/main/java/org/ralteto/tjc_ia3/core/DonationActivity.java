/*
 * Shows the donation page named by the donatewebsiteStr resource in a WebView that has JavaScript,
 * DOM and database storage, zoom and geolocation turned on. A progress dialog covers the first
 * load and is dismissed when a page finishes or a resource error occurs. After each page, the
 * WebViewClient sets the back and forward menu items, captured in onCreateOptionsMenu, to match
 * the WebView history. Those items then call goBack and goForward when enabled.
 */
package org.ralteto.tjc_ia3.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.beliefs.BaseActivity;

import org.ralteto.tjc_ia3.R;

public class DonationActivity extends BaseActivity {
    private WebView webView;
    private MenuItem forwardItem;
    private MenuItem backItem;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Declared final so the anonymous WebViewClient can dismiss it, whether the page finishes
        // or fails.
        final ProgressDialog progressDialog = new ProgressDialog(DonationActivity.this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.donation_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webView2);

        //Config the Webview
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true); // Enable zoom support
        //Allow the page to open a new window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        // Geolocation is switched on through a second getSettings() call, which applies to the
        // same WebView.
        webView.getSettings().setGeolocationEnabled(true);

        //Progress Dialog
        progressDialog.setMessage(getString(R.string.loading_website));
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {
            // backItem and forwardItem come only from onCreateOptionsMenu, so this callback
            // expects the menu to exist by the time a page finishes.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (webView.canGoBack()) {
                    backItem.setEnabled(true);
                    // An alpha of 255 is fully opaque; 130 (about 51%) dims the icon while the
                    // item is disabled.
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

            // This request-based callback also runs for failed subresources, so any resource error
            // closes the progress dialog. No message is shown to the user.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Defers to the default, which returns false and lets this WebView load the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.loadUrl(getString(R.string.donatewebsiteStr));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu, menu);
        // Keeps references so onPageFinished can enable or dim these items as the history changes.
        forwardItem = menu.findItem(R.id.action_forward);
        backItem = menu.findItem(R.id.action_back);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Dimmed items do nothing. Other items, such as Up, go to the superclass handler.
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
