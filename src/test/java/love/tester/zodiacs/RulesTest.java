/*
 * Pins down rules that need no user interaction. It covers TextMatcher's percentage similarity and
 * AppHelper's name check. It also covers the sign ZodiacActivity picks for each day of a year, and
 * the compatibility index, message and key it gives for two signs.
 */
package love.tester.zodiacs;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import love.tester.zodiacs.activities.ZodiacActivity;
import love.tester.zodiacs.utils.AppHelper;
import love.tester.zodiacs.utils.TextMatcher;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void similarityOfEqualDisjointAndEmptyTexts() {
        TextMatcher matcher = new TextMatcher();
        assertEquals(100, matcher.calculateSimilarity("Anna", "Anna"), 0);
        assertEquals(0, matcher.calculateSimilarity("abc", "xyz"), 0);
        // Two empty texts count as equal (100), but an empty text against a non-empty one scores
        // 0.
        assertEquals(100, matcher.calculateSimilarity("", ""), 0);
        assertEquals(0, matcher.calculateSimilarity("", "Bob"), 0);
        assertEquals(75, matcher.calculateSimilarity("Danielle", "Daniel"), 0);
    }

    @Test
    public void namesAreLettersAndSpaces() {
        AppHelper helper = new AppHelper(RuntimeEnvironment.getApplication());
        assertFalse(helper.isValidName(""));
        assertFalse(helper.isValidName("   "));
        assertFalse(helper.isValidName("R2D2"));
        // Digits and hyphens both fail, while spaces inside and around letters pass. A blank
        // string fails like an empty one.
        assertFalse(helper.isValidName("Ann-Marie"));
        assertTrue(helper.isValidName(" Anna Lee "));
    }

    @Test
    public void everyDayOfTheYearGetsTheSignThatStartsAfterThePreviousEnds() {
        ZodiacActivity zodiac = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        ImageView image = new ImageView(zodiac);
        // The last day of each month's first sign; sign m starts the month (Capricorn is 0).
        int[] lastDay = {19, 18, 20, 20, 20, 20, 20, 21, 22, 22, 22, 20};
        // 2000 is a leap year, so 29 February is checked as well.
        Calendar day = new GregorianCalendar(2000, 0, 1);
        while (day.get(Calendar.YEAR) == 2000) {
            int d = day.get(Calendar.DAY_OF_MONTH), m = day.get(Calendar.MONTH);
            int expected = d <= lastDay[m] ? m : (m + 1) % 12;
            // setZodiacImage returns the sign index it chose. The message "day/month", with months
            // from 1, names the failing date.
            assertEquals(d + "/" + (m + 1), expected, zodiac.setZodiacImage(d, m, image));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Test
    public void compatibilityDependsOnDistanceOnly() {
        ZodiacActivity zodiac = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        int[] byDistance = {2, 5, 3, 6, 2, 4, 1};
        for (int a = 0; a < 12; a++) {
            for (int b = 0; b < 12; b++) {
                // The distance is measured around the circle of 12 signs, so it runs from 0 to 6.
                // For example, signs 0 and 11 give min(11, 1) = 1, so byDistance[1] = 5.
                int distance = Math.min(Math.abs(a - b), 12 - Math.abs(a - b));
                assertEquals(a + "," + b, byDistance[distance], zodiac.getCompatibilityIndex(a, b));
            }
        }
        // Index 1 maps to this message, and index 6 maps to this key.
        assertEquals("Best for true love-soul mates and friendship", zodiac.getCompatibilityMessage(1));
        assertEquals("both_want_to_be_in_charge", zodiac.getCompatibilityKey(6));
    }
}
