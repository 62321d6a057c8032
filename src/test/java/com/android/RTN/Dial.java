package com.android.RTN;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the phone's part when the user dials *#*#code#*#* (code from -Dcode, 786 by
 * default) and prints every screen that opens. Run it by name: mvn test -Dtest=Dial
 */
@RunWith(RobolectricTestRunner.class)
public class Dial {
    @Test
    public void dial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String code = System.getProperty("code", "786");
        System.out.println("dialled *#*#" + code + "#*#*");

        sendSecretCode(app, code);

        // The activity manager starts what was asked for; the user opens each entry of each screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("nothing opened");
        }
        for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
            PreferenceActivity activity = Robolectric.buildActivity(Class.forName(next.getComponent()
                    .getClassName()).asSubclass(PreferenceActivity.class), next).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            print(activity, activity.getPreferenceScreen(), "");
        }
    }

    /** The dialer's part: the secret code goes to each receiver that the package manager resolves. */
    static void sendSecretCode(Application app, String code) throws Exception {
        Intent secretCode = new Intent(HiddenmenuBroadcastReceiver.SECRET_CODE_ACTION,
                Uri.parse("android_secret_code://" + code));
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(secretCode, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, secretCode);
        }
    }

    private static void print(Activity activity, PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            System.out.println(indent + pref.getTitle() + (pref.getSummary() == null ? "" : "\n" + indent + "  " + pref.getSummary()));
            if (pref instanceof PreferenceGroup) {
                print(activity, (PreferenceGroup) pref, indent + "  ");
            }
            if (pref.getIntent() != null) {
                activity.startActivity(pref.getIntent());
            }
        }
    }
}
