/*
 * Connects HouseTypeActivity's bound fields to views found under a root view. Clicks on back and
 * txt_conform are routed to the activity's onViewClicked. unbind undoes this by nulling every
 * field and detaching both click listeners, and a second unbind is rejected.
 */
package com.galvomex.agent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.galvomex.agent.R;

public class HouseTypeActivity_ViewBinding implements Unbinder {
  private HouseTypeActivity target;

  /**
   * Kept so unbind can remove the listeners installed on these two views.
   */
  private View backView;
  private View txtConformView;

  @UiThread
  public HouseTypeActivity_ViewBinding(HouseTypeActivity target) {
    // Uses the window's decor view as root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseTypeActivity_ViewBinding(final HouseTypeActivity target, View source) {
    this.target = target;

    View view;
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    // findRequiredView fails with the given description when the id is absent, which names both
    // the field and the click method that need it.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener suppresses a second click arriving right after the first, so a quick
    // double tap calls onViewClicked once.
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
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.txtNotice = Utils.findRequiredViewAsType(source, R.id.txt_notice, "field 'txtNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_conform, "field 'txtConform' and method 'onViewClicked'");
    target.txtConform = Utils.castView(view, R.id.txt_conform, "field 'txtConform'", TextView.class);
    txtConformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound so the field is set, although the activity shown does not read it.
    target.layoutOption = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'layoutOption'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseTypeActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call is detected.
    this.target = null;

    target.left = null;
    target.back = null;
    target.title = null;
    target.message = null;
    target.text = null;
    target.report = null;
    target.edit = null;
    target.right = null;
    target.gridview = null;
    target.txtNotice = null;
    target.txtConform = null;
    target.layoutOption = null;

    // Removing the listeners drops the anonymous classes that hold the activity as target.
    backView.setOnClickListener(null);
    backView = null;
    txtConformView.setOnClickListener(null);
    txtConformView = null;
  }
}
