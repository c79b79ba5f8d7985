/*
 * Connects SettingActivity's three LinearLayout fields to their views and clears them again on
 * unbind. The one-argument constructor searches the window's decor view.
 */
package com.fendebex.toolkit.advance.allinone;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type.
    target.disableOptimization = Utils.findRequiredViewAsType(source, R.id.disableOptimization, "field 'disableOptimization'", LinearLayout.class);
    target.allowstartupManager = Utils.findRequiredViewAsType(source, R.id.allowstartupManager, "field 'allowstartupManager'", LinearLayout.class);
    target.allowNotfication = Utils.findRequiredViewAsType(source, R.id.allowNotfication, "field 'allowNotfication'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Unbinding works once; a second call throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disableOptimization = null;
    target.allowstartupManager = null;
    target.allowNotfication = null;
  }
}
