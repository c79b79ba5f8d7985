/*
 * Holds the title, icon resource and activity class for each home-grid tool; BuildList makes the
 * three fixed entries in display order.
 */
package com.fendebex.toolkit.advance.allinone.Model;

import android.content.Context;

import com.fendebex.toolkit.advance.allinone.CNA.CNAActivity;
import com.fendebex.toolkit.advance.allinone.FlashLight.FlashLightActivity;
import com.fendebex.toolkit.advance.allinone.R;

import java.util.ArrayList;

/**
 * One tool of the home grid: its title, icon and the activity that it opens.
 */
public class ToolKit {
    private String mTittle;
    private int mIcon;
    private Class<?> aClass;

    public ToolKit(String mTittle, int mIcon, Class<?> aClass) {
        this.mTittle = mTittle;
        this.mIcon = mIcon;
        this.aClass = aClass;
    }

    /**
     * Titles come from string resources, so they follow the current configuration's language. The
     * list order is the grid order: flash light, announcer, touch locker.
     */
    public static ArrayList<ToolKit> BuildList(Context context) {
        ArrayList<ToolKit> list = new ArrayList<>();
        list.add(new ToolKit(context.getString(R.string.flash_light), R.drawable.ic_flash_light, FlashLightActivity.class));
        list.add(new ToolKit(context.getString(R.string.call_sms_announcer), R.drawable.ic_announcer, CNAActivity.class));
        // The touch locker entry opens an activity from the com.fendebex.phonelock package.
        list.add(new ToolKit(context.getString(R.string.touch_locker), R.drawable.ic_touch_locker, com.fendebex.phonelock.MainActivity.class));
        return list;
    }

    public String getmTittle() {
        return mTittle;
    }

    public int getmIcon() {
        return mIcon;
    }

    public Class<?> getaClass() {
        return aClass;
    }
}
