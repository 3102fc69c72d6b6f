/*
 * Binds LookatDetailActivity's annotated fields to views found under a source view and routes
 * clicks on eight of them to its onViewClicked; unbind undoes all of it. The constructor must run
 * after the activity's layout is set, because every lookup is required and fails for an absent id.
 * unbind clears the fields and listeners so the views no longer hold the activity.
 */
package com.galvomex.agent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.galvomex.agent.R;

public class LookatDetailActivity_ViewBinding implements Unbinder {
  private LookatDetailActivity target;

  /**
   * The eight clickable views are kept so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View backView;
  private View qrView;
  private View qxView;
  private View scView;
  private View shView;
  private View qsView;
  private View dkView;
  private View deleteView;

  @UiThread
  public LookatDetailActivity_ViewBinding(LookatDetailActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's current layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookatDetailActivity_ViewBinding(final LookatDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another type. A layout change that drops or retypes one of these ids
    // therefore fails at bind time rather than later.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    // Each clickable view is found once, cast for the field and kept in view for the listener. The
    // description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled after
    // the previous one, so a fast double tap starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.lvLookAt = Utils.findRequiredViewAsType(source, R.id.lv_look_at, "field 'lvLookAt'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_qr, "field 'tvQr' and method 'onViewClicked'");
    target.tvQr = Utils.castView(view, R.id.tv_qr, "field 'tvQr'", TextView.class);
    qrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qx, "field 'tvQx' and method 'onViewClicked'");
    target.tvQx = Utils.castView(view, R.id.tv_qx, "field 'tvQx'", TextView.class);
    qxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sc, "field 'tvSc' and method 'onViewClicked'");
    target.tvSc = Utils.castView(view, R.id.tv_sc, "field 'tvSc'", TextView.class);
    scView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sh, "field 'tvSh' and method 'onViewClicked'");
    target.tvSh = Utils.castView(view, R.id.tv_sh, "field 'tvSh'", TextView.class);
    shView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qs, "field 'tvQs' and method 'onViewClicked'");
    target.tvQs = Utils.castView(view, R.id.tv_qs, "field 'tvQs'", TextView.class);
    qsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dk, "field 'tvDk' and method 'onViewClicked'");
    target.tvDk = Utils.castView(view, R.id.tv_dk, "field 'tvDk'", TextView.class);
    dkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The bottom bar is bound without a listener; initData only changes its visibility.
    target.llBottomTab = Utils.findRequiredViewAsType(source, R.id.ll_bottom_tab, "field 'llBottomTab'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookatDetailActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, any use of a bound view through the activity fails with a
    // NullPointerException.
    target.left = null;
    target.back = null;
    target.title = null;
    target.message = null;
    target.text = null;
    target.report = null;
    target.edit = null;
    target.right = null;
    target.lvLookAt = null;
    target.tvQr = null;
    target.tvQx = null;
    target.tvSc = null;
    target.tvSh = null;
    target.tvQs = null;
    target.tvDk = null;
    target.tvDelete = null;
    target.llBottomTab = null;

    // Removing each listener drops the anonymous listener that holds target, so the views stop
    // referencing the activity.
    backView.setOnClickListener(null);
    backView = null;
    qrView.setOnClickListener(null);
    qrView = null;
    qxView.setOnClickListener(null);
    qxView = null;
    scView.setOnClickListener(null);
    scView = null;
    shView.setOnClickListener(null);
    shView = null;
    qsView.setOnClickListener(null);
    qsView = null;
    dkView.setOnClickListener(null);
    dkView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
