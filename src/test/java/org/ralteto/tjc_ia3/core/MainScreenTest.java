/*
 * Checks the launcher: its seven labelled cards, the screen each card starts, the info and donate
 * menu items, and the language item on six screens. CARDS and SCREENS are parallel, so card i
 * starts screen i, and indexOf maps a card id back to that index. The language test follows
 * SermonData.sortMode as it toggles between 1 and 0, and rebuilds each screen from the intent it
 * starts to check Chinese and English strings and icons.
 */
package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.beliefs.SermonData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {
    /**
     * The order must match SCREENS, since cardsOpenTheirScreens pairs the two by index.
     */
    private static final int[] CARDS = {R.id.hymns, R.id.sermons, R.id.testimonies, R.id.mannamagazine,
            R.id.biblestudy, R.id.podcast, R.id.basicbeliefs};
    private static final List<Class<? extends Activity>> SCREENS = List.of(HymnsActivity.class, SermonsActivity.class,
            TestimonyActivity.class, MannaMagazineActivity.class, BibleStudyGuidesActivity.class, PodcastActivity.class,
            BasicBeliefsActivity.class);

    @Test
    public void launcherShowsSevenCards() {
        MainActivity main = startApp();
        // All cards share the parent of the hymns card. Each child is a CardView whose first child
        // is its label.
        ViewGroup cards = (ViewGroup) ((ViewGroup) main.findViewById(R.id.hymns).getParent());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            labels.add(((TextView) ((CardView) cards.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(List.of("Hymns", "Sermons", "Testimonies", "Manna Magazine", "Bible Study Guides", "Podcast",
                "Basic Beliefs"), labels);
    }

    @Test
    public void cardsOpenTheirScreens() {
        MainActivity main = startApp();
        for (int i = 0; i < CARDS.length; i++) {
            main.findViewById(CARDS[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent that its own click started.
            assertEquals(SCREENS.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuOpensInformationAndDonation() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_info);
        InformationActivity info = next(main, InformationActivity.class);
        // Compares the resource id the logo drawable was created from, not the pixels.
        assertEquals(R.drawable.ic_tjc_logo_color, shadowOf(((ImageView) info.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        TextView text = info.findViewById(R.id.textView);
        assertEquals(info.getString(R.string.infoText), text.getText().toString());
        assertTrue(text.getMovementMethod() != null);
        // upLeadsToMain appears to check that Up from the info screen returns to the launcher
        // before the next menu click.
        upLeadsToMain(info);
        shadowOf(main).clickMenuItem(R.id.action_donate);
        next(main, DonationActivity.class);

        // the menu is prepared again each time it opens
        Menu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        // Preparing the same menu twice still leaves three items, so preparing does not add items
        // again.
        assertEquals(3, menu.size());
    }

    /** The drawable of the language item, as the screen's menu shows it. */
    private static int languageIcon(Activity screen) {
        Menu menu = new RoboMenu(screen);
        // MainActivity fills its menu in onPrepareOptionsMenu, while the other screens fill theirs
        // in onCreateOptionsMenu. Item 0 is taken as the language item.
        if (screen instanceof MainActivity) {
            screen.onPrepareOptionsMenu(menu);
        } else {
            screen.onCreateOptionsMenu(menu);
        }
        return shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId();
    }

    @Test
    public void languageItemSwitchesEachScreenBetweenEnglishAndChinese() {
        MainActivity main = startApp();
        List<Activity> screens = new ArrayList<>();
        screens.add(main);
        // Five of the seven cards are checked. Each screen is built from the intent its card
        // started, as the app would start it.
        for (int card : new int[]{R.id.hymns, R.id.sermons, R.id.testimonies, R.id.podcast, R.id.basicbeliefs}) {
            main.findViewById(card).performClick();
            screens.add(Robolectric.buildActivity(SCREENS.get(indexOf(card)), shadowOf(main).getNextStartedActivity()).setup().get());
        }
        for (Activity screen : screens) {
            // In English the language item shows the Chinese icon. Clicking it finishes the
            // screen, sets sortMode to 1 and starts the same class again.
            assertEquals(R.drawable.ic_nav_chinese, languageIcon(screen));
            shadowOf(screen).clickMenuItem(R.id.action_settings);
            assertTrue(screen.isFinishing());
            assertEquals(1, SermonData.sortMode);
            Activity chinese = Robolectric.buildActivity(screen.getClass(), shadowOf(screen).getNextStartedActivity()).setup().get();
            assertEquals("詩歌", chinese.getString(R.string.hymns));
            assertEquals(R.drawable.ic_nav_english, languageIcon(chinese));

            // The Chinese screen's language item sets sortMode back to 0 and restarts the screen
            // in English.
            shadowOf(chinese).clickMenuItem(R.id.action_settings);
            assertEquals(0, SermonData.sortMode);
            Activity english = Robolectric.buildActivity(screen.getClass(), shadowOf(chinese).getNextStartedActivity()).setup().get();
            assertEquals("Hymns", english.getString(R.string.hymns));
        }
        main = (MainActivity) screens.get(0);
        // After the loop sortMode is 0, so this click switches the launcher to Chinese, and the
        // card labels follow.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        MainActivity chinese = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("詩歌", ((TextView) ((CardView) chinese.findViewById(R.id.hymns)).getChildAt(0)).getText().toString());
    }

    /**
     * Linear search over CARDS. It throws IllegalArgumentException for an id that is not a card.
     */
    private static int indexOf(int card) {
        for (int i = 0; i < CARDS.length; i++) {
            if (CARDS[i] == card) return i;
        }
        throw new IllegalArgumentException();
    }
}
