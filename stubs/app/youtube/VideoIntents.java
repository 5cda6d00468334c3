// Stand-in, built into the app, for the YouTube player library's intent helper, which no package
// registry serves: it builds the intent that opens a video in the YouTube app. Callers fall back
// to the browser's watch page when no app takes it.
package youtube;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoIntents {
    public static Intent createPlayVideoIntent(Context context, String videoId, boolean fullscreen,
                                               boolean finishOnEnd) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .setPackage("com.google.android.youtube")
                .putExtra("force_fullscreen", fullscreen)
                .putExtra("finish_on_ended", finishOnEnd);
    }
}
