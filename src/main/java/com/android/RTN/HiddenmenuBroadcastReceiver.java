/*
 * Handles secret-code broadcasts by opening a menu activity, and holds a handler that reads a mode
 * byte from the radio through a raw OEM request. onReceive checks for the SECRET_CODE action,
 * takes the host of the intent's data URI, and starts RTN for "786" or a bare MAIN intent for a
 * fixed list of other hosts; any other host is ignored. getOemData builds a four-byte request and
 * attaches a GET_DATA_DONE reply message. mHandler then stores the reply's first byte in mode_ID
 * and publishes recognised values to the net.cdma.configurable.mode system property.
 */
package com.android.RTN;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.util.Log;

import com.android.internal.telephony.Phone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HiddenmenuBroadcastReceiver extends BroadcastReceiver {
    /**
     * Message code that getOemData attaches to its request, so the radio's answer is routed to the
     * GET_DATA_DONE branch of mHandler.
     */
    private static final int GET_DATA_DONE = 1998;
    private static final String LOG_TAG = "HiddenMenu";
    /**
     * These three constants form the first two bytes of the OEM request: the main command byte,
     * then the sub-command that reads the mode.
     */
    static final int OEM_HIDDEN_GET_KOREA_MODE = 18;
    static final int OEM_HIDDEN_SET_KOREA_MODE = 19;
    static final int OEM_MAIN_CMD_HIDDEN = 81;
    public static final String SECRET_CODE_ACTION = "android.provider.Telephony.SECRET_CODE";
    /**
     * Replies under this code are only checked for an error or an empty result and are then
     * dropped.
     */
    private static final int VERIFY_DATA_DONE = 1999;
    private static KeyguardManager.KeyguardLock keyguardLock = null;
    private static KeyguardManager keyguardManager = null;
    private static PowerManager.WakeLock mWl = null;
    /**
     * First byte of the last successful GET_DATA_DONE reply; it is updated even when the value
     * matches no known mode.
     */
    private byte mode_ID;
    private Phone mPhone = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the receiver, so
     * replies are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            String selectedmode = new String();
            String sysprop = new String();
            switch (msg.what) {
                case GET_DATA_DONE:
                    Log.i(LOG_TAG, "Verify response incoming!!,Get data Done");
                    AsyncResult ar = (AsyncResult) msg.obj;
                    // On an exception or a null result the handler returns without touching the
                    // property, which keeps its earlier value.
                    if (ar.exception != null) {
                        Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                        return;
                    }
                    if (ar.result == null) {
                        Log.i(LOG_TAG, "ar.result == NULL! - No answer for response");
                        return;
                    }
                    byte[] data = (byte[]) ar.result;
                    // Java bytes are signed, so a reply byte of 0xFF arrives as -1 and takes the
                    // Mode_Off branch.
                    mode_ID = data[0];
                    if (mode_ID == 0) {
                        Log.i(LOG_TAG, ": KOREA");
                        selectedmode = Byte.toString(mode_ID);
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg ,selectedmode = " + selectedmode);
                        // The property holds the decimal text of the byte: mode 9 is stored as "9"
                        // and -1 as "-1". It is read back only for logging.
                        SystemProperties.set("net.cdma.configurable.mode", selectedmode);
                        sysprop = SystemProperties.get("net.cdma.configurable.mode");
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg, sysprop = " + sysprop);
                        return;
                    } else if (mode_ID == 2) {
                        Log.i(LOG_TAG, ": Sprint_TestBed");
                        selectedmode = Byte.toString(mode_ID);
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg ,selectedmode = " + selectedmode);
                        SystemProperties.set("net.cdma.configurable.mode", selectedmode);
                        sysprop = SystemProperties.get("net.cdma.configurable.mode");
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg, sysprop = " + sysprop);
                        return;
                    } else if (mode_ID == 9) {
                        Log.i(LOG_TAG, ": India Mode");
                        selectedmode = Byte.toString(mode_ID);
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg ,selectedmode = " + selectedmode);
                        SystemProperties.set("net.cdma.configurable.mode", selectedmode);
                        sysprop = SystemProperties.get("net.cdma.configurable.mode");
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg, sysprop = " + sysprop);
                        return;
                    } else if (mode_ID == -1) {
                        Log.i(LOG_TAG, ": Mode_Off");
                        selectedmode = Byte.toString(mode_ID);
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg ,selectedmode = " + selectedmode);
                        SystemProperties.set("net.cdma.configurable.mode", selectedmode);
                        sysprop = SystemProperties.get("net.cdma.configurable.mode");
                        Log.i(LOG_TAG, "Inside Hiddenmenu handlemsg, sysprop = " + sysprop);
                        return;
                    } else {
                        return;
                    }
                case VERIFY_DATA_DONE:
                    Log.i(LOG_TAG, "Verify response incoming!!,verify data");
                    AsyncResult ar2 = (AsyncResult) msg.obj;
                    if (ar2.exception != null) {
                        Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                        return;
                    } else if (ar2.result == null) {
                        Log.i(LOG_TAG, "ar.result == NULL! - No answer");
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * DataOutputStream writes big-endian, so the request is the four bytes 0x51, 0x12, 0x00, 0x04
     * (81, 18, then the short 4).
     */
    private void getOemData() {
        Log.i("HiddenMenuBroadcastReceiver", "getoemdata()");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_GET_KOREA_MODE);
            dos.writeShort(4);
        } catch (IOException e) {
            return;
        }
        // The radio's answer comes back to mHandler as a GET_DATA_DONE message, whose obj the
        // handler reads as an AsyncResult.
        this.mPhone.invokeOemRilRequestRaw(bos.toByteArray(), this.mHandler.obtainMessage(GET_DATA_DONE));
    }

    public void onReceive(Context context, Intent intent) {
        // Only the secret-code and boot-completed actions are acted on; all other actions fall
        // through silently.
        if (intent.getAction().equals(SECRET_CODE_ACTION)) {
            Intent newIntent = new Intent("android.intent.action.MAIN");
            // The code typed by the user arrives as the host of the data URI, for example a URI
            // whose host is "786".
            String host = intent.getData().getHost();
            Log.i(LOG_TAG, "host is " + host);
            // For "786" the intent is pointed at RTN. For a listed host it keeps only its MAIN
            // action and has no target class.
            if (!host.equals("786")) {
                if (!host.equals("DEBUG") && !host.equals("AKEY") && !host.equals("OTKSL") && !host.equals("TESTMODE") && !host.equals("VZWLTETEST") && !host.equals("NAMBASIC") && !host.equals("GPSCLRX") && !host.equals("SCRTN") && !host.equals("EMERGENCYNUM") && !host.equals("HIDDENMENUENABLE") && !host.equals("TTY") && !host.equals("PUTIL") && !host.equals("OTATEST") && !host.equals("FORCE") && !host.equals("REVAMODE") && !host.equals("MRD") && !host.equals("HYBRIDMODE") && !host.equals("DUN_title") && !host.equals("DNSSET") && !host.equals("LTEMODE") && !host.equals("SMSTEST") && !host.equals("DATACONN") && !host.equals("TLAUNCHER") && !host.equals("TEST_HISTORY")) {
                    // An unlisted host returns here, before any activity is started.
                    return;
                }
            } else {
                newIntent.setClass(context, RTN.class);
            }
            // A receiver's Context has no activity task, so starting an activity without
            // FLAG_ACTIVITY_NEW_TASK fails.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Log.i("HiddenMenuBroadcastReceiver", "Boot completed intent received");
        }
    }
}
