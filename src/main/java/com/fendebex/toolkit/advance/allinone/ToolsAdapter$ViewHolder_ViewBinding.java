/*
 * Connects a ToolsAdapter row holder's icon, title and layout fields to their views, and nulls
 * them on unbind.
 */
package com.fendebex.toolkit.advance.allinone;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ToolsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ToolsAdapter.ViewHolder target;

  @UiThread
  public ToolsAdapter$ViewHolder_ViewBinding(ToolsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is of another type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", AppCompatImageView.class);
    target.AppName = Utils.findRequiredViewAsType(source, R.id.AppName, "field 'AppName'", TextView.class);
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.AppName = null;
    target.main_layout = null;
  }
}
