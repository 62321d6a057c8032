/*
 * Shows a read-only screen of phone lifetime counters: call counts and times, received and
 * transmitted byte counts, a reconditioned flag with its timestamp, and an activation timestamp.
 * onCreate builds one non-selectable ListPreference per value under titled categories and sends a
 * raw OEM RIL request for each group, while onResume requests the call and byte groups again. Each
 * request passes its sub-ID as the reply Message.what, so mHandler can route each reply to the
 * decoder for that group. The decoders read little-endian fields from the reply bytes and rewrite
 * the matching preference's title and summary.
 */
package com.android.RTN;

import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Display the following information about phone call RTN.
 */
public class RTN_View extends PreferenceActivity {
	/**
	 * Function IDs go into the first request byte and sub-IDs into the second. Sub-IDs also become
	 * Message.what, so every sub-ID must stay distinct across both functions for the handler
	 * switch to tell replies apart.
	 */
	static final int OEM_FUNCTION_ID_HIDDENMENU = 0x51;    		
	static final int OEM_FUNCTION_ID_CALL = 0x0B; 

	static final int OEM_HIDDEN_GET_ESNMEID = 3;        
	
	static final int OEM_HIDDEN_GET_LIFEBYTE = 11;
	static final int OEM_HIDDEN_GET_RECONDITIONED = 12; 
	static final int OEM_HIDDEN_GET_ACTIVATIONDATE = 13; 
	static final int OEM_HIDDEN_GET_MSID = 15; 

	static final int OEM_CALL_GET_LIFETIMECALL = 10;    

	private static final String LOG_TAG = RTN_View.class.getSimpleName();

	/**
	 * Assigned in onCreate before any request is sent, and getOemData dereferences it for every
	 * request.
	 */
	private Phone mPhone = null;
	private ListPreference LIFETIMETIMERPref;
	private ListPreference LIFETIMECALLPref;
	private ListPreference LIFEBYTEPref;
    private ListPreference LIFEBYTETOTALPref;
    private ListPreference RECONDITIONEDPref;
    private ListPreference RECONDITIONED_DatePref;
    private ListPreference ACTIVATIONDATEPref;
    
	@Override
	public void onResume() {    
		super.onResume();

		Log.i(LOG_TAG, "onResume");
		
		// Only the call and byte groups refresh here; the reconditioned and activation values are
		// requested once, in onCreate. On first launch onResume follows onCreate, so these two
		// groups are requested twice.
		getOemData(OEM_FUNCTION_ID_CALL,OEM_CALL_GET_LIFETIMECALL);
		getOemData(OEM_HIDDEN_GET_LIFEBYTE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");

		mPhone = PhoneFactory.getDefaultPhone();
		PreferenceScreen prefSet = getPreferenceManager().createPreferenceScreen(
				this);

		PreferenceCategory prefcallTimer = new PreferenceCategory(this);
		prefcallTimer.setTitle("Life timer / calls ");
		prefSet.addPreference(prefcallTimer);
		
		LIFETIMETIMERPref = new ListPreference(this);
		LIFETIMETIMERPref.setKey("LIFETIMETIMERPref");
		LIFETIMETIMERPref.setTitle("Total Call Time :");					
		LIFETIMETIMERPref.setSelectable(false);
		prefSet.addPreference(LIFETIMETIMERPref);
		
		LIFETIMECALLPref = new ListPreference(this);
		LIFETIMECALLPref.setKey("LIFETIMETIMERPref");
		LIFETIMECALLPref.setTitle("Total Call Count :");					
		LIFETIMECALLPref.setSelectable(false);
		prefSet.addPreference(LIFETIMECALLPref);
		getOemData(OEM_FUNCTION_ID_CALL,OEM_CALL_GET_LIFETIMECALL);
	
		PreferenceCategory prefLifeByte = new PreferenceCategory(this);
		prefLifeByte.setTitle("Life Byte");
		prefSet.addPreference(prefLifeByte);
		
		LIFEBYTEPref = new ListPreference(this);
		LIFEBYTEPref.setTitle("Current");
		LIFEBYTEPref.setKey("LIFEBYTEPref");
		LIFEBYTEPref.setSelectable(false);
		prefSet.addPreference(LIFEBYTEPref);
		
		LIFEBYTETOTALPref = new ListPreference(this);
		LIFEBYTETOTALPref.setTitle("Total");
		LIFEBYTETOTALPref.setKey("LIFEBYTETOTALPref");
		LIFEBYTETOTALPref.setSelectable(false);
		prefSet.addPreference(LIFEBYTETOTALPref);
		getOemData(OEM_HIDDEN_GET_LIFEBYTE);
		
		PreferenceCategory prefReconditioned = new PreferenceCategory(this);
		prefReconditioned.setTitle("Reconditioned status");
		prefSet.addPreference(prefReconditioned);

		RECONDITIONEDPref = new ListPreference(this);
		RECONDITIONEDPref.setKey("RECONDITIONEDPref");
		RECONDITIONEDPref.setTitle("Status :");
		RECONDITIONEDPref.setSelectable(false);
		prefSet.addPreference(RECONDITIONEDPref);
		getOemData(OEM_HIDDEN_GET_RECONDITIONED);

		PreferenceCategory prefActivation = new PreferenceCategory(this);
		prefActivation.setTitle("Activation date");
		prefSet.addPreference(prefActivation);

		ACTIVATIONDATEPref = new ListPreference(this);
		ACTIVATIONDATEPref.setKey("ACTIVATIONDATEPref");
		// This placeholder stays on screen if the reply fails, is null or never arrives;
		// setActivationDateStatus overwrites it.
		ACTIVATIONDATEPref.setTitle("00/00/0000/ 00:00:00");
		ACTIVATIONDATEPref.setSelectable(false);
		prefSet.addPreference(ACTIVATIONDATEPref);
		getOemData(OEM_HIDDEN_GET_ACTIVATIONDATE);

		setPreferenceScreen(prefSet);
	}

	/** Handle Status, to handle error case.
	 * 
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that builds the activity,
			// which is the main thread, so the decoders update preferences on the UI thread.
			// Exceptions and null results are only logged and leave the preference text unchanged.
			AsyncResult ar = (AsyncResult) msg.obj;
			if (ar.exception != null) {
				Log.i(LOG_TAG, "AsyncResult Exception Occur!!!"
						+ ar.exception.toString());
			}
			else {
				if( ar.result == null) {
					Log.i(LOG_TAG, "NULL result!! at : " + msg.what);
				} else {
					// msg.what is the sub-ID given to obtainMessage in getOemData; any other value
					// falls to default and is dropped.
					switch(msg.what) {
					case (OEM_CALL_GET_LIFETIMECALL) : {
						byte [] buff = (byte[]) ar.result;
						Log.i(LOG_TAG, "OEM_HIDDEN_GET_LIFEBYTE " + buff.length);
						setLifeTimerCallStatus(buff);
						break;
					}
					case (OEM_HIDDEN_GET_LIFEBYTE) : {
						byte [] buff = (byte[]) ar.result;
						Log.i(LOG_TAG, "OEM_HIDDEN_GET_LIFEBYTE" + buff.length);
						setLifeByteStatus(buff);
						break;
					}
					case (OEM_HIDDEN_GET_RECONDITIONED) : {
						byte [] buff = (byte[]) ar.result;
						Log.i(LOG_TAG, "OEM_HIDDEN_GET_RECONDITIONED" + buff.length);
						setReconditionedStatus(buff);
						break;
					}
					case (OEM_HIDDEN_GET_ACTIVATIONDATE) : {
						byte [] buff = (byte[]) ar.result;
						Log.i(LOG_TAG, "OEM_HIDDEN_GET_ACTIVATIONDATE"+ buff.length);
						setActivationDateStatus(buff);
						break;
					}
					default: {
						break;
					}
					}
				}
			}
		}
	};
	
	/** Set Life Time timer / life time call 
	 * @param [B0-B3] total call count  [B4-B7] outgoing call count [B8-B11] incoming call count
	 * 		  [B12-B15] total call time [B16-B19] outgoing call time [B20-B23] incoming call time 
	 * 		  [B24-B27] reserved
	 */
	private void setLifeTimerCallStatus(byte[] data) {
		Log.i(LOG_TAG, "setLifeTimerCallStatus");
		// Reads seven consecutive little-endian 32-bit ints, so data must hold at least 28 bytes,
		// or byteArrayToInt throws ArrayIndexOutOfBoundsException, which nothing here catches.
		int idx = 0;
		int totalCallCnt = byteArrayToInt(data, idx);
		idx += 4;
		int totalOutgoingCallCnt = byteArrayToInt(data, idx);
		idx += 4; 
		int totalIncomingCallCnt = byteArrayToInt(data, idx);
		idx += 4; 
		int totalCallTime = byteArrayToInt(data, idx);
		idx += 4;
		int totalOutgoingCallTime = byteArrayToInt(data, idx);
		idx += 4;
		int totalIncomingCallTime = byteArrayToInt(data, idx);
		idx += 4;
		int reservedCallTime = byteArrayToInt(data, idx);

		// Times are treated as seconds and split into whole hours and leftover minutes, with the
		// seconds dropped. For example, 5000 gives 5000/3600 = 1 hour and 1400/60 = 23 minutes,
		// shown as 1H:23M.
		LIFETIMETIMERPref.setTitle(String.format("Total Call Time : %dH:%dM ", totalCallTime/3600, totalCallTime%3600/60));
		LIFETIMETIMERPref.setSummary(String.format("Out. time : %dH:%dM In. time : %dH:%dM", 
				totalOutgoingCallTime/3600, totalOutgoingCallTime%3600/60,
				totalIncomingCallTime/3600, totalIncomingCallTime%3600/60));

		LIFETIMECALLPref.setTitle(String.format("Total Call Count : %d", totalCallCnt));
		LIFETIMECALLPref.setSummary(String.format("Outgoing counts : %d  Incoming counts : %d", 
				totalOutgoingCallCnt, totalIncomingCallCnt));
	}

	/** Set Life byte information
	 * @param [B0-B3] current RX bytes [B4-B7] current TX bytes [B8-B15] total RX bytes [B16-B23] total TX bytes
	 */	
	private void setLifeByteStatus(byte[] data) {
		Log.i(LOG_TAG, "setLifeByteStatus");
		int idx = 0;
		// Two 4-byte counters are followed by two 8-byte totals, 24 bytes in all; the totals are
		// longs and print through %d.
		int currentReceived = byteArrayToInt(data, idx);
		idx += 4;
		int currentTransmitted = byteArrayToInt(data, idx);
		idx += 4; 
		long totalReceived = byteArrayToLong(data, idx);
		idx += 8;
		long totalTransmitted = byteArrayToLong(data, idx);
		
		LIFEBYTEPref.setSummary(String.format("RX : %d bytes TX:%d bytes", currentReceived, currentTransmitted));		 
		LIFEBYTETOTALPref.setSummary(String.format("RX : %d bytes TX:%d bytes", totalReceived, totalTransmitted));

	}	
		
	/** @param [B0] Reconditioned status,[B1-B2] year,[B3] month
	 *  	  [B4] day [B5] hour [B6] minute  [B7] second      
	 */	
	private void setReconditionedStatus(byte[] data) {

		Log.i(LOG_TAG, "setReconditionedStatus");
		int idx = 0;
		// Single bytes are sign-extended, so any field byte above 0x7F prints as a negative
		// number.
		int reconditionStatus = data[idx];
		idx += 1;
		// Addition binds tighter than shifting, so this builds the little-endian 16-bit year from
		// data[1] (low) and data[2] (high), then shifts it up 8 and back down 8, which leaves it
		// unchanged. For example, bytes 0x34, 0x12 give 0x1234 = 4660. The offsets are fixed here,
		// and idx is advanced only so that it reaches the month at offset 3.
		int year = ((((data[2] & 0xff) << 8) + (data[1] & 0xff) << 8))>> 8;
		idx += 2;
		int month = data[idx];
		idx += 1;
		int day = data[idx];
		idx += 1;
		int hour = data[idx];
		idx += 1;
		int minute = data[idx];
		idx += 1;
		int second = data[idx];

		// Any nonzero status byte, including a negative one, shows as YES.
		String yes_no = (reconditionStatus == 0) ? "NO" : "YES";
		RECONDITIONEDPref.setTitle("Status : " + yes_no);				    
		RECONDITIONEDPref.setSummary(String.format(
				"%02d/%02d/%04d/ %02d:%02d:%02d", month, day, year, hour, minute, second));
	}

	/** @param [B0-B1] year,[B2] month [B3] day [B4] hour [B5] minute  [B6] second      
	 */	
	private void setActivationDateStatus(byte[] data) {

		Log.i(LOG_TAG, "setActivationDateStatus");
		int idx = 0;
		// Decoded the same way as the reconditioned year, but from offsets 0 and 1, because this
		// reply has no leading status byte; seven bytes are read in all.
		int year = ((((data[1] & 0xff) << 8) + (data[0] & 0xff) << 8))>> 8; 
		idx += 2;
		int month = data[idx];
		idx += 1;
		int day = data[idx];
		idx += 1;
		int hour = data[idx];
		idx += 1;
		int minute = data[idx];
		idx += 1;
		int second = data[idx];

		ACTIVATIONDATEPref.setTitle(String.format("%02d/%02d/%04d/ %02d:%02d:%02d", month, day, year, hour, minute, second));
	}	

	private void getOemData(int oemid) {
		// Sends the request under the function ID 0x51, which the lifebyte, reconditioned and
		// activation queries share.
		getOemData(OEM_FUNCTION_ID_HIDDENMENU,oemid);
	}

	private void getOemData(int mainOemid,int subOemid) {
		// Builds a 4-byte request: the function ID byte, the sub-ID byte, then the short 4, which
		// DataOutputStream writes big-endian. For example, the reconditioned query is 0x51, 0x0C,
		// 0x00, 0x04; writeByte keeps only the low 8 bits of each ID.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(mainOemid);
			dos.writeByte(subOemid);
			dos.writeShort(4);
		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
			return;
		}

		Log.i(LOG_TAG, " getOemData with " + subOemid);

		// The reply Message carries only subOemid as what, so the main function ID never reaches
		// mHandler.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), 
				mHandler.obtainMessage(subOemid));           
	}

	/**
	 * Reads little-endian, with bytes[index] as the lowest byte, and masks each byte with 0xff to
	 * stop sign extension. For example, 0x10, 0x0E, 0x00, 0x00 gives 0x0E10 = 3600. A top byte of
	 * 0x80 or more sets the sign bit, so the result is negative.
	 */
	private static int byteArrayToInt(byte[] bytes, int index) {
		return (bytes[index + 3] & 0xff) << 24 
		| (bytes[index + 2] & 0xff) << 16
		| (bytes[index + 1] & 0xff) << 8
		| (bytes[index]     & 0xff);
	}

	/**
	 * Reads a little-endian 64-bit value. Each byte is cast to long before masking and shifting,
	 * so shifts of 32 and above act on a long and don't wrap the way int shifts would.
	 */
	private static long byteArrayToLong(byte[] bytes, int index) {
	    return
	        ((long) bytes[index + 7] & 0xff) << 56 |
	        ((long) bytes[index + 6] & 0xff) << 48 |
	        ((long) bytes[index + 5] & 0xff) << 40 |
	        ((long) bytes[index + 4] & 0xff) << 32 |
	        ((long) bytes[index + 3] & 0xff) << 24 |
	        ((long) bytes[index + 2] & 0xff) << 16 |
	        ((long) bytes[index + 1] & 0xff) << 8  |
	        ((long) bytes[index]     & 0xff);
	}
}
