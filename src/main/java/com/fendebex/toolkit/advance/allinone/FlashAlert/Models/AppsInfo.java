/*
 * A plain mutable holder for one app's entry: two strings, PackegName and AppName, plus five
 * boolean flags, all read and written through getters and setters that do no checks, so a null
 * passed to a setter is stored and returned as is.
 */
package com.fendebex.toolkit.advance.allinone.FlashAlert.Models;

public class AppsInfo {
    private boolean flashOnCall = false;
    /**
     * Starts non-null, as AppName does, until a setter or the three-argument constructor replaces
     * it.
     */
    private String PackegName = "";
    private String AppName = "";

    private boolean announceCall = false;
    private boolean announceSmsContent = false;
    private boolean FlashOnSms = false;
    private boolean announceSenderName = false;

    public AppsInfo() {
    }

    /**
     * Sets only flashOnCall and the two names; the four other flags keep their false defaults, the
     * same as after the no-argument constructor.
     */
    public AppsInfo(boolean flashOnCall, String packegName, String appName) {
        this.flashOnCall = flashOnCall;
        PackegName = packegName;
        AppName = appName;
    }

    public boolean isAnnounceSenderName() {
        return announceSenderName;
    }

    public void setAnnounceSenderName(boolean announceSenderName) {
        this.announceSenderName = announceSenderName;
    }

    public boolean isFlashOnCall() {
        return flashOnCall;
    }

    public void setFlashOnCall(boolean flashOnCall) {
        this.flashOnCall = flashOnCall;
    }

    public String getPackegName() {
        return PackegName;
    }

    public void setPackegName(String packegName) {
        PackegName = packegName;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public boolean isAnnounceCall() {
        return announceCall;
    }

    public void setAnnounceCall(boolean announceCall) {
        this.announceCall = announceCall;
    }

    public boolean isAnnounceSmsContent() {
        return announceSmsContent;
    }

    public void setAnnounceSmsContent(boolean announceSmsContent) {
        this.announceSmsContent = announceSmsContent;
    }

    public boolean isFlashOnSms() {
        return FlashOnSms;
    }

    public void setFlashOnSms(boolean flashOnSms) {
        FlashOnSms = flashOnSms;
    }
}
