package attrs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Looks attributes up in a context's theme, following references. */
public class AttrResolver {
    /** The attribute's value, or null when the theme does not set it. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** As resolve, but an attribute that the theme does not set is an error that names it. */
    public static TypedValue resolveRequired(Context context, int attr, String name) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException("The theme does not set the attribute " + name);
        }
        return value;
    }

    /** resolveRequired in the view's own context, naming the attribute by its resource name. */
    public static TypedValue resolveRequiredForView(View view, int attr) {
        return resolveRequired(view.getContext(), attr, view.getResources().getResourceEntryName(attr));
    }
}
