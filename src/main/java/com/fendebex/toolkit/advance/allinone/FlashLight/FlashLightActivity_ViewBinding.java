/*
 * Wires FlashLightActivity's views and clicks. The constructor looks up the back button, the
 * StartFlashAlert image and the title by id, stores them in the activity's fields, and routes
 * clicks on the first two to onViewClicked. unbind undoes all of it. The two clicked views are
 * also kept in this object's own fields, so unbind can remove their listeners after the activity's
 * fields are cleared.
 */
package com.fendebex.toolkit.advance.allinone.FlashLight;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendebex.toolkit.advance.allinone.R;

public class FlashLightActivity_ViewBinding implements Unbinder {
  private FlashLightActivity target;

  private View viewBack;

  private View viewStartFlash;

  @UiThread
  public FlashLightActivity_ViewBinding(FlashLightActivity target) {
    // Uses the window's decor view as the root to search, so all three ids must be in the
    // activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlashLightActivity_ViewBinding(final FlashLightActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this field and method if the id is missing, so a
    // layout without R.id.back cannot bind silently.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // Both listeners forward to the same onViewClicked, whose switch on the view id chooses the
    // action; the debouncing listener filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.StartFlashAlert, "field 'startFlash' and method 'onViewClicked'");
    target.startFlash = Utils.castView(view, R.id.StartFlashAlert, "field 'startFlash'", AppCompatImageView.class);
    viewStartFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashLightActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.startFlash = null;
    target.title = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewStartFlash.setOnClickListener(null);
    viewStartFlash = null;
  }
}
