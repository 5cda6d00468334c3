package locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the language the user chose and applies it to a context's resources, so that a screen
 * loads its strings in that language. The choice persists across restarts.
 */
public class LocaleHelper {
    private static final String LANGUAGE = "language";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("locale", Context.MODE_PRIVATE);
    }

    /** Stores the language ("en", "zh") and applies it to the context at once. */
    public static Context setLocale(Context context, String language) {
        preferences(context).edit().putString(LANGUAGE, language).apply();
        return update(context, language);
    }

    /**
     * Applies the stored language to the context and returns it for attachBaseContext. Until a
     * language is chosen, the device's own stays.
     */
    public static Context applyLocale(Context context) {
        String language = preferences(context).getString(LANGUAGE, null);
        return language == null ? context : update(context, language);
    }

    private static Context update(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
