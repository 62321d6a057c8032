/*
 * Checks how the hidden-menu receiver reacts to broadcasts. Secret code 786, sent the way a dialer
 * would, must open RTN in a new task. The DEBUG and TEST_HISTORY hosts must start a main-action
 * intent that names no component. An unknown code must start nothing, and boot completed must only
 * be logged. Started intents are popped one at a time from the application's Robolectric shadow.
 */
package com.android.RTN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HiddenmenuBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void secretCode786OpensRtnInANewTask() throws Exception {
        // The receiver is found through the package manager; if none resolves for this host,
        // nothing starts and the next line fails on a null intent.
        Dial.sendSecretCode(app, "786");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RTN.class.getName(), started.getComponent().getClassName());
        // Exact equality means FLAG_ACTIVITY_NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void listedCodesReachNoTargetAndUnknownCodesOpenNothing() {
        // Calling onReceive directly skips package-manager resolution, so these hosts are tested
        // whatever filter the receiver is registered with.
        HiddenmenuBroadcastReceiver receiver = new HiddenmenuBroadcastReceiver();
        for (String host : new String[] {"DEBUG", "TEST_HISTORY"}) {
            receiver.onReceive(app, new Intent(HiddenmenuBroadcastReceiver.SECRET_CODE_ACTION,
                    Uri.parse("android_secret_code://" + host)));
            // Each host must start at least one intent, because the pop otherwise returns null and
            // the next line fails.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_MAIN, started.getAction());
            assertNull(started.getComponent());
        }

        receiver.onReceive(app, new Intent(HiddenmenuBroadcastReceiver.SECRET_CODE_ACTION,
                Uri.parse("android_secret_code://1234")));
        // Both listed hosts' intents were already popped, so anything left here came from code
        // 1234.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootCompletedIsOnlyLogged() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast only reaches the receiver once queued main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("HiddenMenuBroadcastReceiver").stream()
                .anyMatch(log -> log.msg.equals("Boot completed intent received")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
