package com.android.RTN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiddenmenuBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Does what the dialer does with a secret code: hands it to each receiver that resolves. */
    private int dial(String code) throws Exception {
        Intent intent = new Intent(HiddenmenuBroadcastReceiver.SECRET_CODE_ACTION,
                Uri.parse("android_secret_code://" + code));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
        return receivers.size();
    }

    @Test
    public void secretCode786OpensRtnInANewTask() throws Exception {
        assertEquals(1, dial("786"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RTN.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void otherCodesReachNoTarget() {
        HiddenmenuBroadcastReceiver receiver = new HiddenmenuBroadcastReceiver();
        receiver.onReceive(app, new Intent(HiddenmenuBroadcastReceiver.SECRET_CODE_ACTION,
                Uri.parse("android_secret_code://TEST_HISTORY")));
        assertNull(shadowOf(app).getNextStartedActivity());

        receiver.onReceive(app, new Intent(HiddenmenuBroadcastReceiver.SECRET_CODE_ACTION,
                Uri.parse("android_secret_code://DEBUG")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertNull(started.getComponent());
    }

    @Test
    public void bootCompletedIsOnlyLogged() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("HiddenMenuBroadcastReceiver").stream()
                .anyMatch(log -> log.msg.equals("Boot completed intent received")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
