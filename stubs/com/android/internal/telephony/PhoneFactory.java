// Stand-in for the phone's radio, a device that is not here: getDefaultPhone() hands out one Phone
// that answers each raw request from a table of replies keyed by the request's bytes in hex. The
// table is filled by answer(), or from the properties file (request hex = reply hex) named by the
// system property "radio". A request that the table lacks is refused with REQUEST_NOT_SUPPORTED.
package com.android.internal.telephony;

import android.os.AsyncResult;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

public class PhoneFactory {
    private static final HexFormat HEX = HexFormat.of();
    private static final Map<String, byte[]> sReplies = new HashMap<>();

    private static final Phone sPhone = (data, response) -> {
        byte[] reply = sReplies.get(HEX.formatHex(data));
        CommandException exception = reply != null ? null
                : new CommandException(CommandException.Error.REQUEST_NOT_SUPPORTED);
        AsyncResult.forMessage(response, reply, exception);
        response.sendToTarget();
    };

    static {
        String file = System.getProperty("radio");
        if (file != null) {
            Properties answers = new Properties();
            try (Reader reader = new FileReader(file)) {
                answers.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            answers.stringPropertyNames().forEach(request -> answer(request, answers.getProperty(request)));
        }
    }

    public static Phone getDefaultPhone() {
        return sPhone;
    }

    /** Sets the radio's reply to a request, both in hex; a null reply leaves the request unanswered. */
    public static void answer(String request, String reply) {
        String key = request.toLowerCase();
        if (reply == null) {
            sReplies.remove(key);
        } else {
            sReplies.put(key, HEX.parseHex(reply.replaceAll("\\s", "")));
        }
    }
}
