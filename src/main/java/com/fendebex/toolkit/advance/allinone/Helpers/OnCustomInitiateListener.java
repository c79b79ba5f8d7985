/*
 * Adapts TextToSpeech.OnInitListener so the engine-ready callback also receives a stored
 * name-or-number and text. The setters can change both after construction, and whatever they hold
 * at the moment the engine calls onInit is passed on to onInitiate.
 */
package com.fendebex.toolkit.advance.allinone.Helpers;

import android.speech.tts.TextToSpeech;
import android.util.Log;

public abstract class OnCustomInitiateListener implements TextToSpeech.OnInitListener {


    private String nameOrNumber;
    private String textToSpeak;


    public OnCustomInitiateListener() {
        textToSpeak = "";
        nameOrNumber = "";
    }

    public OnCustomInitiateListener(String text, String nameOrNumber) {

        this.nameOrNumber = nameOrNumber;
        this.textToSpeak = text;
    }

    @Override
    public void onInit(int status) {

        Log.e("Tag", "OnCustomInitiateListener ");


        onInitiate(status, nameOrNumber, textToSpeak);

    }

    public abstract void onInitiate(int status, String nameOrNumber, String textToSpeak);

    public void setNameOrNumber(String nameOrNumber) {
        this.nameOrNumber = nameOrNumber;
    }

    public void setTextToSpeak(String textToSpeak) {
        this.textToSpeak = textToSpeak;
    }
}
