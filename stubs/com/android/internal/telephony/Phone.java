// Stand-in for the phone's radio interface, a device that is not here: only the raw OEM request
// that this app sends. PhoneFactory hands out the one implementation.
package com.android.internal.telephony;

import android.os.Message;

public interface Phone {
    void invokeOemRilRequestRaw(byte[] data, Message response);
}
