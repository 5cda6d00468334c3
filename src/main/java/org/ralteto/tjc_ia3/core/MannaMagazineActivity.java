/*
 * Shows a web page in an in-app WebView with back and forward menu buttons. onCreate configures
 * the WebView, shows a progress dialog and loads the address held in the mmStr string resource.
 * When a page finishes loading, the WebViewClient dismisses the dialog and then enables or dims
 * the back and forward items to match the WebView's history. onCreateOptionsMenu stores those two
 * items in fields that the page callback and onOptionsItemSelected use, so the menu has to exist
 * before the first page finishes.
 */
package org.ralteto.tjc_ia3.core;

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

public class MannaMagazineActivity extends BaseActivity {
    private MenuItem backItem;
    private MenuItem forwardItem;
    private WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        // A local captured by the client below, so only onPageFinished can dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        super.onCreate(bundle);
        setContentView(R.layout.mannamagazine_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.webView = findViewById(R.id.webView2);
        WebSettings settings = this.webView.getSettings();
        // Turns on JavaScript, DOM storage and database storage for the site's scripts, and lets
        // pages open windows; zoom uses the built-in controls.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        progressDialog.setMessage(getString(R.string.loading_website));
        progressDialog.show();
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // onPageFinished can run for each page and redirect, so the dismissal is guarded.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Alpha 255 draws the icon fully opaque and 130 dims it to about half, marking the
                // item as unavailable.
                if (MannaMagazineActivity.this.webView.canGoBack()) {
                    MannaMagazineActivity.this.backItem.setEnabled(true);
                    MannaMagazineActivity.this.backItem.getIcon().setAlpha(255);
                } else {
                    MannaMagazineActivity.this.backItem.setEnabled(false);
                    MannaMagazineActivity.this.backItem.getIcon().setAlpha(130);
                }
                if (MannaMagazineActivity.this.webView.canGoForward()) {
                    MannaMagazineActivity.this.forwardItem.setEnabled(true);
                    MannaMagazineActivity.this.forwardItem.getIcon().setAlpha(255);
                    // Returning here skips the disabling lines below.
                    return;
                }
                MannaMagazineActivity.this.forwardItem.setEnabled(false);
                MannaMagazineActivity.this.forwardItem.getIcon().setAlpha(130);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Shows the failure description in a long toast; the load is not retried.
                Toast.makeText(MannaMagazineActivity.this.getApplicationContext(), "Error:" + description, Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link loads in this same WebView, and returning true stops the system from
                // handing it to an external browser.
                webView.loadUrl(url);
                return true;
            }
        });
        this.webView.loadUrl(getString(R.string.mmStr));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu, menu);
        this.forwardItem = menu.findItem(R.id.action_forward);
        this.backItem = menu.findItem(R.id.action_back);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // A disabled item is passed to the superclass, which also handles the Up button.
        if (itemId == R.id.action_back && menuItem.isEnabled()) {
            this.webView.goBack();
            return true;
        }
        if (itemId == R.id.action_forward && menuItem.isEnabled()) {
            this.webView.goForward();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
