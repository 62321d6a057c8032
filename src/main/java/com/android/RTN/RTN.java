/*
 * Builds a preference screen in code: a root screen holding one "RTN" category, which holds one
 * entry that opens RTN_View through an explicit VIEW intent.
 */
package com.android.RTN;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class RTN extends PreferenceActivity {
    private static final String LOG_TAG = "RTN";
    private Phone mPhone = null;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.mPhone = PhoneFactory.getDefaultPhone();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("RTN");
        root.addPreference(inlinePrefCat);
        // The nested screen acts as a clickable entry; because an intent is set on it, tapping it
        // starts RTN_View.
        PreferenceScreen rtnviewscreenPref = getPreferenceManager().createPreferenceScreen(this);
        rtnviewscreenPref.setKey("rview_preference");
        rtnviewscreenPref.setTitle(R.string.View);
        Intent i = new Intent().setAction("android.intent.action.VIEW").setClass(this, RTN_View.class);
        rtnviewscreenPref.setIntent(i);
        inlinePrefCat.addPreference(rtnviewscreenPref);
        // The root screen built above replaces whatever this activity showed, so every item must
        // be added to it here.
        setPreferenceScreen(root);
    }
}
