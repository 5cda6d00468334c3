package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import attrs.AttrResolver;

/**
 * Helper utility class for resolving theme colors and managing alpha blending
 */
public class ThemeColors {
    
    /**
     * Apply alpha to a color
     */
    public static int withAlpha(int color, int alpha) {
        // Scales the color's existing alpha rather than replacing it. For example, alpha 128 on an
        // opaque color gives 128, but on a color with alpha 128 gives (128*128)/255 = 64, rounded
        // down by integer division.
        return ColorUtils.setAlphaComponent(color, (alpha * Color.alpha(color)) / 255);
    }
    
    /**
     * Resolve color attribute from theme
     */
    public static int resolveColorAttrOr(Context context, int attr, int defaultValue) {
        TypedValue tv = AttrResolver.resolve(context, attr);
        // A null result means the attribute is not defined in the theme, so the caller's default
        // is used.
        return tv != null ? resolveColorValue(context, tv) : defaultValue;
    }
    
    /**
     * Resolve color attribute by attribute ID and name
     */
    public static int resolveColorByName(Context context, int attr, String name) {
        TypedValue tv = AttrResolver.resolveRequired(context, attr, name);
        return resolveColorValue(context, tv);
    }
    
    /**
     * Resolve color from View
     */
    public static int resolveViewColor(View view, int attr) {
        Context context = view.getContext();
        TypedValue tv = AttrResolver.resolveRequiredForView(view, attr);
        return resolveColorValue(context, tv);
    }
    
    /**
     * Resolve View color attribute with fallback
     */
    public static int resolveViewColorOr(View view, int attr, int defaultValue) {
        // Uses the view's context, which carries any theme overlay applied to that view.
        Context context = view.getContext();
        return resolveColorAttrOr(context, attr, defaultValue);
    }
    
    /**
     * Resolve ColorStateList from attribute
     */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue tv = AttrResolver.resolve(context, attr);
        if (tv == null) return null;
        
        // A resource reference takes precedence over inline data. An inline value of 0 is treated
        // as absent, so fully transparent black yields null.
        if (tv.resourceId != 0) {
            return ContextCompat.getColorStateList(context, tv.resourceId);
        } else if (tv.data != 0) {
            return ColorStateList.valueOf(tv.data);
        }
        return null;
    }
    
    /**
     * Check if color is light (luminance > 0.5)
     */
    public static boolean isLightColor(int color) {
        // 0 is never reported as light, whatever its luminance.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }
    
    /**
     * Blend foreground color over background
     */
    public static int compositeColor(int background, int foreground) {
        // ColorUtils takes the foreground first, so the arguments are swapped here.
        return ColorUtils.compositeColors(foreground, background);
    }
    
    /**
     * Blend two colors with alpha ratio
     */
    public static int blendColors(int baseColor, int overlayColor, float ratio) {
        // Ratio scales the overlay's own alpha. For example, 0.5 on an opaque overlay gives
        // round(127.5) = 128. Ratio must stay within 0..1, or the alpha falls outside 0..255 and
        // setAlphaComponent rejects it.
        final int alpha = Math.round(ratio * Color.alpha(overlayColor));
        int transparentOverlay = ColorUtils.setAlphaComponent(overlayColor, alpha);
        return compositeColor(baseColor, transparentOverlay);
    }
    
    /**
     * Blend view colors with alpha
     */
    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float ratio) {
        int background = resolveViewColor(view, backgroundAttr);
        int overlay = resolveViewColor(view, overlayAttr);
        return blendColors(background, overlay, ratio);
    }
    
    // Private helper methods
    
    private static int resolveColorValue(Context context, TypedValue tv) {
        // A reference is looked up through the context. Otherwise the data holds a literal ARGB
        // color.
        if (tv.resourceId != 0) {
            return ContextCompat.getColor(context, tv.resourceId);
        }
        return tv.data;
    }
}
