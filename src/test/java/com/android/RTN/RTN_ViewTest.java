package com.android.RTN;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;

import com.android.internal.telephony.PhoneFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RTN_ViewTest {
    private static final String CALLS = "0b0a0004";
    private static final String BYTES = "510b0004";
    private static final String RECONDITIONED = "510c0004";
    private static final String ACTIVATION = "510d0004";

    /**
     * Runs before each test, so every test starts with all four answered and overrides single
     * replies by calling answer again.
     */
    @Before
    public void answerAllFour() {
        // calls 12 (out 7, in 5); time 7384 s (out 3600 s, in 3784 s); reserved 0
        PhoneFactory.answer(CALLS, "0c000000 07000000 05000000 d81c0000 100e0000 c80e0000 00000000");
        // current RX 1000, TX 2000; total RX 5000000000, TX 6000000000
        PhoneFactory.answer(BYTES, "e8030000 d0070000 00f2052a01000000 00bca06501000000");
        // reconditioned, 2016-03-04 05:06:07
        PhoneFactory.answer(RECONDITIONED, "01 e007 03 04 05 06 07");
        // activated 2015-12-25 13:45:30
        PhoneFactory.answer(ACTIVATION, "df07 0c 19 0d 2d 1e");
    }

    /**
     * Joins title and summary with " | "; string concatenation turns a null summary into the text
     * "null".
     */
    private static String shown(RTN_View view, int index) {
        Preference pref = view.getPreferenceScreen().getPreference(index);
        return pref.getTitle() + " | " + pref.getSummary();
    }

    @Test
    public void showsTheRadioRepliesAndRefreshesCallsAndBytesOnResume() {
        ActivityController<RTN_View> controller = Robolectric.buildActivity(RTN_View.class).setup();
        RTN_View view = controller.get();
        // 7384 s is 2 h (7200 s) plus 184 s, which shows as 3M with seconds dropped; likewise out
        // 3600 s gives 1H:0M and in 3784 s gives 1H:3M.
        assertEquals("Total Call Time : 2H:3M  | Out. time : 1H:0M In. time : 1H:3M", shown(view, 1));
        assertEquals("Total Call Count : 12 | Outgoing counts : 7  Incoming counts : 5", shown(view, 2));
        assertEquals("Current | RX : 1000 bytes TX:2000 bytes", shown(view, 4));
        assertEquals("Total | RX : 5000000000 bytes TX:6000000000 bytes", shown(view, 5));
        assertEquals("Status : YES | 03/04/2016/ 05:06:07", shown(view, 7));
        // The activation date is the entry's title, and its summary stays null.
        assertEquals("12/25/2015/ 13:45:30 | null", shown(view, 9));

        PhoneFactory.answer(CALLS, "0d000000 08000000 05000000 d81c0000 100e0000 c80e0000 00000000");
        PhoneFactory.answer(BYTES, "e9030000 d0070000 00f2052a01000000 00bca06501000000");
        // The reconditioned reply changes too, yet the expected text stays the same, so only calls
        // and bytes are asked for again on resume.
        PhoneFactory.answer(RECONDITIONED, "00 e107 03 04 05 06 07");
        controller.pause().resume();
        // Replies come back as messages on the main looper, so they must be run before the new
        // values can appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Total Call Count : 13 | Outgoing counts : 8  Incoming counts : 5", shown(view, 2));
        assertEquals("Current | RX : 1001 bytes TX:2000 bytes", shown(view, 4));
        assertEquals("Status : YES | 03/04/2016/ 05:06:07", shown(view, 7));
    }

    @Test
    public void unansweredRequestKeepsThePlaceholder() {
        PhoneFactory.answer(ACTIVATION, null);
        PhoneFactory.answer(RECONDITIONED, null);
        RTN_View view = Robolectric.buildActivity(RTN_View.class).setup().get();
        assertEquals("00/00/0000/ 00:00:00 | null", shown(view, 9));
        assertEquals("Status : | null", shown(view, 7));
        // Calls are still answered, so one refused request does not block the others.
        assertEquals("Total Call Count : 12 | Outgoing counts : 7  Incoming counts : 5", shown(view, 2));
    }
}
