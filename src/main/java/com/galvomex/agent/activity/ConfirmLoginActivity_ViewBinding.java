/*
 * Connects a ConfirmLoginActivity to its layout. The constructor looks up the close, OK and cancel
 * TextViews by id, stores them in the activity's fields and sends a click on any of them to the
 * activity's single onViewClicked handler, which tells them apart by the view it receives. unbind
 * reverses all of this. The three private View fields keep the clicked views so their listeners
 * can still be removed after the activity's own fields have been cleared.
 */
package com.galvomex.agent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvomex.agent.R;

public class ConfirmLoginActivity_ViewBinding implements Unbinder {
  private ConfirmLoginActivity target;

  private View tvCloseView;

  private View tvOkView;

  private View tvCancleView;

  @UiThread
  public ConfirmLoginActivity_ViewBinding(ConfirmLoginActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmLoginActivity_ViewBinding(final ConfirmLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so a renamed or removed view
    // fails here instead of later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the next frame, so a quick
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    tvCancleView = view;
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
    ConfirmLoginActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvOk = null;
    target.tvCancle = null;

    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
  }
}
