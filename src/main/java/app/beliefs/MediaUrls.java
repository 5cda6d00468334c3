package app.beliefs;

import android.net.Uri;

import java.io.File;

/** Turns a stored media url into one that MediaPlayer and java.net.URL can open. */
public class MediaUrls {
    /** A downloaded item's url is the path of its local file, which becomes a file: url. */
    public static String resolveUrl(String url) {
        return url.startsWith("/") ? Uri.fromFile(new File(url)).toString() : url;
    }
}
