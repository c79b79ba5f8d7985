/*
 * Intent subclass that tags which kind of announcement to perform, stored as an int extra under
 * "Action".
 */
package com.fendebex.toolkit.advance.allinone.Utials;

import android.content.Context;
import android.content.Intent;

public class CustomIntent extends Intent {

      /**
       * These codes match the values in Utils.ActionInterface, so both classes read and write the
       * same numbers.
       */
      String Action = "Action";
      int ActionAnnounceWhtsapp = 1;
      int ActionAnnounceOtherApps = 2;

      int ActionAnnounceSms = 3;
      int ActionAnnounceCall = 4;




    public CustomIntent(Context context, Class<?> cls) {
        super(context, cls);
    }
    public void AnnounceCall()
    {
        putExtra(Action,this.ActionAnnounceCall);
    }
    public void AnnounceSmS()
    {
        putExtra(Action,this.ActionAnnounceSms);
    }


    public void AnnounceWhatsapp()
    {
        putExtra(Action,this.ActionAnnounceWhtsapp);
    }
    public void AnnounceOtherApps()
    {
        putExtra(Action,this.ActionAnnounceOtherApps);
    }

    // Always reads the "Action" extra, ignoring the given name and default.
    @Override
    public int getIntExtra(String name, int defaultValue) {
        return super.getIntExtra(Action, -1);
    }
}
