package com.fendebex.toolkit.advance.allinone.CNA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fendebex.toolkit.advance.allinone.Utials.Utils;

/**
 * Phone-state receiver. A ringing call with its number goes to CallHelper, and the call status
 * stays set until the phone is idle again.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Android sends RINGING once without the number; only the one that carries it counts.
        if (state == null || (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && number == null)) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            new CallHelper(context, number);
        }
        new Utils(context).setCallStatus(!TelephonyManager.EXTRA_STATE_IDLE.equals(state));
    }
}
