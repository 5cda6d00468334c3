package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches that land outside the dialog's content area to the dialog itself.
 */
public class DialogTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int rectLeft;
    private final int rectTop;
    private final int touchSlop;

    public DialogTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        rectLeft = rect.left;
        rectTop = rect.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The touched view must contain an android.R.id.content child.
        View contentView = view.findViewById(android.R.id.content);

        // Offsets the content bounds by the rect's top-left, so the bounds and the event
        // coordinates share one origin.
        float x1 = rectLeft + contentView.getLeft();
        float x2 = rectLeft + contentView.getLeft() + contentView.getWidth();
        float y1 = rectTop + contentView.getTop();
        float y2 = rectTop + contentView.getTop() + contentView.getHeight();

        RectF rectF = new RectF(x1, y1, x2, y2);
        if (rectF.contains(event.getX(), event.getY())) {
            // dont intercept the event; pass down to decorView
            return false;
        } else {
            // Works on a copy so changing the action leaves the original event untouched.
            MotionEvent copy = MotionEvent.obtain(event);
            // A release outside the content is reported as ACTION_OUTSIDE, and as one click for
            // accessibility services.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                copy.setAction(MotionEvent.ACTION_OUTSIDE);
                view.performClick();
            }
            // Pass the event down to the dialog's onTouchEvent
            return dialog.onTouchEvent(copy);
        }
    }
}
