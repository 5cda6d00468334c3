package org.ralteto.tjc_ia3;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.core.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void launcherShowsSevenCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        cards = (ViewGroup) cards.getChildAt(0);
        int count = 0;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof CardView) count++;
        }
        assertEquals(7, count);
    }
}
