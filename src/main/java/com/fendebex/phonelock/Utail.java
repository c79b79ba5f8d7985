/*
 * Wraps the private Locker_pref SharedPreferences file for two boolean flags: whether the locker
 * is enabled (default false) and whether the manufacturer permission prompt should still show
 * (default true).
 */
package com.fendebex.phonelock;

import android.content.Context;
import android.content.SharedPreferences;

public class Utail {
    private Context context;
    private String prefName="Locker_pref";
    private SharedPreferences sharedPreferences ;
    private String EnableLocker="EnableLocker";

    public Utail(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
    }
    public void enableLocker(boolean value){
        // apply writes to disk asynchronously, but reads through the same preferences see the new
        // value at once.
        sharedPreferences.edit().putBoolean(EnableLocker,value).apply();
    }
    public boolean isLockerEnabled(){
        return sharedPreferences.getBoolean(EnableLocker,false);
    }
    public void setOppo(boolean value){
        sharedPreferences.edit().putBoolean("Oppo",value).apply();
    }
    public boolean ShowOppo(){
        return sharedPreferences.getBoolean("Oppo",true);
    }

}
