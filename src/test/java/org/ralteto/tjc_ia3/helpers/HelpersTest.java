/*
 * Robolectric tests cover three helpers: ProcessName, ThemeColors and DialogTouchListener.
 * ProcessName looks up the process name for a pid and caches it. ThemeColors resolves theme
 * attributes with fallbacks or errors and does colour arithmetic. DialogTouchListener passes
 * touches that fall outside a dialog's content on to the dialog.
 */
package org.ralteto.tjc_ia3.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import dialog.DialogTouchListener;
import process.ProcessName;
import theme.ThemeColors;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static String processName(int pid) {
        // ProcessName caches the name and pid in static fields. They are reset here so each call
        // looks the name up again for the pid set on ShadowProcess.
        ReflectionHelpers.setStaticField(ProcessName.class, "cachedProcessName", null);
        ReflectionHelpers.setStaticField(ProcessName.class, "cachedPid", 0);
        ShadowProcess.setPid(pid);
        return ProcessName.getProcessName();
    }

    @Test
    public void processNameComesFromProcOrIsNull() throws Exception {
        int pid = (int) ProcessHandle.current().pid();
        String cmdline = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")));
        // /proc cmdline ends in NUL separators. trim drops them because they are below ' ',
        // leaving the bare name to compare.
        assertEquals(cmdline.trim(), processName(pid));
        assertNull(processName(-1));
        // Pids with no /proc entry, such as -1 or Integer.MAX_VALUE, give null.
        assertNull(processName(Integer.MAX_VALUE));
    }

    /** An activity of the app's theme. */
    private static Activity themed() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The theme must be set before attributes are resolved, or they are looked up in the
        // default theme.
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    @Test
    public void themeColoursResolveOrFallBack() {
        Context context = themed();
        assertEquals(0xFF1E4D8C, ThemeColors.resolveColorAttrOr(context, R.attr.colorPrimary, 0));
        assertEquals(0xFFE0A020, ThemeColors.resolveColorByName(context, R.attr.colorAccent, "colorAccent"));
        // navigationIcon is not a colour, so resolveColorAttrOr returns the given fallback. The
        // other resolvers throw an IllegalArgumentException naming the attribute, except
        // resolveColorStateList, which returns null.
        assertEquals(Color.RED, ThemeColors.resolveColorAttrOr(context, R.attr.navigationIcon, Color.RED));
        IllegalArgumentException named = assertThrows(IllegalArgumentException.class,
                () -> ThemeColors.resolveColorByName(context, R.attr.navigationIcon, "navigationIcon"));
        assertTrue(named.getMessage().contains("navigationIcon"));
        View view = new TextView(context);
        assertEquals(0xFF1E4D8C, ThemeColors.resolveViewColor(view, R.attr.colorPrimary));
        named = assertThrows(IllegalArgumentException.class, () -> ThemeColors.resolveViewColor(view, R.attr.navigationIcon));
        assertTrue(named.getMessage().contains("navigationIcon"));

        assertEquals(0xFFE0A020, ThemeColors.resolveColorStateList(context, R.attr.colorAccent).getDefaultColor());
        assertEquals(0xFF1E4D8C, ThemeColors.resolveColorStateList(context, R.attr.colorPrimary).getDefaultColor());
        assertNull(ThemeColors.resolveColorStateList(context, R.attr.navigationIcon));
    }

    @Test
    public void colourArithmetic() {
        assertTrue(ThemeColors.isLightColor(Color.WHITE));
        assertFalse(ThemeColors.isLightColor(Color.BLACK));
        // 0 is fully transparent black, which counts as not light.
        assertFalse(ThemeColors.isLightColor(0));
        // withAlpha scales the existing alpha rather than replacing it: 0x80 × 128 / 255 ≈ 64 =
        // 0x40.
        assertEquals(0x40FF0000, ThemeColors.withAlpha(0x80FF0000, 128));
        // Half-transparent black over white gives 255 × (1 − 128/255) = 127 = 0x7F per channel,
        // the same grey as an even blend.
        assertEquals(0xFF7F7F7F, ThemeColors.compositeColor(Color.WHITE, 0x80000000));
        assertEquals(0xFF7F7F7F, ThemeColors.blendColors(Color.WHITE, Color.BLACK, 0.5f));
    }

    @Test
    public void touchesOutsideTheDialogContentGoToTheDialog() {
        List<Integer> received = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous Dialog records every action that reaches its onTouchEvent.
        Dialog dialog = new Dialog(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                received.add(event.getAction());
                return true;
            }
        };
        dialog.setContentView(new TextView(activity));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the decor at 300×200 gives the content view real bounds to test
        // against.
        decor.layout(0, 0, 300, 200);
        View content = decor.findViewById(android.R.id.content);
        Rect rect = new Rect(5, 7, 0, 0);
        DialogTouchListener listener = new DialogTouchListener(dialog, rect);
        // The rect's left and top, 5 and 7, shift the point where the content is tested, so the
        // centre point is offset by the same amounts.
        float insideX = 5 + content.getLeft() + content.getWidth() / 2f;
        float insideY = 7 + content.getTop() + content.getHeight() / 2f;

        // A touch inside the content returns false and reaches the dialog not at all.
        assertFalse(listener.onTouch(decor, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, insideX, insideY, 0)));
        assertTrue(received.isEmpty());
        assertTrue(listener.onTouch(decor, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, insideY + content.getHeight(), 0)));
        assertTrue(listener.onTouch(decor, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // The UP below the content reaches the dialog as ACTION_OUTSIDE, while the DOWN at (1,1)
        // arrives as ACTION_DOWN.
        assertEquals(List.of(MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_DOWN), received);
    }
}
