/*
 * Builds the RTN activity and checks its whole preference tree: one category titled RTN that holds
 * a single View entry opening RTN_View.
 */
package com.android.RTN;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RTNTest {
    @Test
    public void menuHoldsViewEntryThatOpensRtnView() {
        PreferenceScreen root = Robolectric.buildActivity(RTN.class).setup().get().getPreferenceScreen();
        assertEquals(1, root.getPreferenceCount());
        PreferenceCategory category = (PreferenceCategory) root.getPreference(0);
        assertEquals("RTN", category.getTitle());
        assertEquals(1, category.getPreferenceCount());
        Preference view = category.getPreference(0);
        assertEquals("View", view.getTitle());
        // Only the target class is compared, so the intent's action, flags and extras go
        // unchecked.
        assertEquals(RTN_View.class.getName(), view.getIntent().getComponent().getClassName());
    }
}
