/*
 * Connects CNAActivity's views and listeners for ButterKnife. The constructor finds each required
 * view in the source hierarchy, casts it into the activity's field, and attaches listeners:
 * checked changes go to onCheckChange and clicks go to onViewClicked. It keeps its own reference
 * to every view that carries a listener, so that unbind can detach those listeners later. unbind
 * clears the activity's fields and listeners and works once per instance.
 */
package com.fendebex.toolkit.advance.allinone.CNA;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendebex.toolkit.advance.allinone.R;

/**
 * Holds the activity while bound; unbind sets it to null, which marks the binding as cleared.
 */
public class CNAActivity_ViewBinding implements Unbinder {
  private CNAActivity target;

  /**
   * Every view that got a listener is kept here, apart from the activity's fields, so its listener
   * can still be removed after those fields are nulled. AppName has no listener and is not kept.
   */
  private View announceCallRadioView;
  private View announceCallLayoutView;
  private View announceSmsRadioView;
  private View announceSmsSenderLayoutView;
  private View announceSmsContentRadioView;
  private View announceSmsContentLayoutView;
  private View otherAppsView;

  @UiThread
  public CNAActivity_ViewBinding(CNAActivity target) {
    // Binds against the window's decor view, so setContentView must already have run, as it does
    // in CNAActivity.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CNAActivity_ViewBinding(final CNAActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout; the description string names the field and
    // method so that error points to what needs the view.
    view = Utils.findRequiredView(source, R.id.AnnounceCallRadio, "field 'announceCallRadio' and method 'onCheckChange'");
    // Checks that the found view is a SwitchCompat before storing it in the activity field.
    target.announceCallRadio = Utils.castView(view, R.id.AnnounceCallRadio, "field 'announceCallRadio'", SwitchCompat.class);
    announceCallRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onCheckChange(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.AnnounceCallLayout, "field 'AnnounceCallLayout' and method 'onViewClicked'");
    target.AnnounceCallLayout = Utils.castView(view, R.id.AnnounceCallLayout, "field 'AnnounceCallLayout'", LinearLayout.class);
    announceCallLayoutView = view;
    // A debouncing listener drops a click that arrives before the previous click's handling is
    // reset, so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announceSmsRadio, "field 'announceSmsRadio' and method 'onCheckChange'");
    target.announceSmsRadio = Utils.castView(view, R.id.announceSmsRadio, "field 'announceSmsRadio'", SwitchCompat.class);
    announceSmsRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onCheckChange(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.announceSmsSenderLayout, "field 'announceSmsSenderLayout' and method 'onViewClicked'");
    target.announceSmsSenderLayout = Utils.castView(view, R.id.announceSmsSenderLayout, "field 'announceSmsSenderLayout'", LinearLayout.class);
    announceSmsSenderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound with a lookup and type check only; no listener is attached, so no view reference is
    // kept for unbind.
    target.AppName = Utils.findRequiredViewAsType(source, R.id.AppName, "field 'AppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.AnnounceSmsContentRadio, "field 'announceSmsContentRadio' and method 'onCheckChange'");
    target.announceSmsContentRadio = Utils.castView(view, R.id.AnnounceSmsContentRadio, "field 'announceSmsContentRadio'", SwitchCompat.class);
    announceSmsContentRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onCheckChange(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.announceSmsContentLayout, "field 'announceSmsContentLayout' and method 'onViewClicked'");
    target.announceSmsContentLayout = Utils.castView(view, R.id.announceSmsContentLayout, "field 'announceSmsContentLayout'", LinearLayout.class);
    announceSmsContentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The OtherApps button is bound like the rows and also routes its clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.OtherApps, "field 'OtherApps' and method 'onViewClicked'");
    target.OtherApps = Utils.castView(view, R.id.OtherApps, "field 'OtherApps'", Button.class);
    otherAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CNAActivity target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first. Then each stored view has its checked or click
    // listener removed and its reference dropped, so no view keeps calling into the activity.
    target.announceCallRadio = null;
    target.AnnounceCallLayout = null;
    target.announceSmsRadio = null;
    target.announceSmsSenderLayout = null;
    target.AppName = null;
    target.announceSmsContentRadio = null;
    target.announceSmsContentLayout = null;
    target.OtherApps = null;

    ((CompoundButton) announceCallRadioView).setOnCheckedChangeListener(null);
    announceCallRadioView = null;
    announceCallLayoutView.setOnClickListener(null);
    announceCallLayoutView = null;
    ((CompoundButton) announceSmsRadioView).setOnCheckedChangeListener(null);
    announceSmsRadioView = null;
    announceSmsSenderLayoutView.setOnClickListener(null);
    announceSmsSenderLayoutView = null;
    ((CompoundButton) announceSmsContentRadioView).setOnCheckedChangeListener(null);
    announceSmsContentRadioView = null;
    announceSmsContentLayoutView.setOnClickListener(null);
    announceSmsContentLayoutView = null;
    otherAppsView.setOnClickListener(null);
    otherAppsView = null;
  }
}
