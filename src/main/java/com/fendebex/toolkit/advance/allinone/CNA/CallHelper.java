/*
 * Starts SpeakService in the foreground to announce an incoming call's number, with no SMS
 * message. It does so only when utils.getCallStatus() is false, the stored call setting allows
 * announcing, and SpeakService is not already running.
 */
package com.fendebex.toolkit.advance.allinone.CNA;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.SpeakService;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

public class CallHelper {

    private SpeakService speakService;
    public CallHelper(Context context, String phoneNumber) {
        Utils utils = new Utils(context);
        AppsInfo callInfo = utils.getCallApp();

        // When SpeakService is already running, this call is not announced at all.
        if (!utils.getCallStatus() && callInfo.isAnnounceCall() && !Utils.isMyServiceRunning(SpeakService.class, context)) {
            Intent intent = new Intent(context, SpeakService.class);
            intent.putExtra("Action", Utils.ActionInterface.ActionAnnounceCall);
            intent.putExtra("number", phoneNumber);
            ContextCompat.startForegroundService(context, intent);
        }
    }
}
