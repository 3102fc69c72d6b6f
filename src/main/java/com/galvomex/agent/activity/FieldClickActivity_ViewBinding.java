/*
 * Binds a FieldClickActivity's views from a root view into the activity's fields, and sends clicks
 * on three of them (back, type and submit) to the activity's onViewClicked. The two-argument
 * constructor looks up each required view by id, casts it where a type is needed and stores it on
 * the target. It keeps the three clickable views in fields of its own so unbind can detach their
 * listeners later. unbind clears every field it set; a second call throws because target is
 * already null.
 */
package com.galvomex.agent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.galvomex.agent.R;
import com.galvomex.agent.widget.NoScrollGridView;

public class FieldClickActivity_ViewBinding implements Unbinder {
  private FieldClickActivity target;

  /**
   * Holds the back view so unbind can remove its click listener; the next two fields do the same
   * for the type and submit views.
   */
  private View view2131230835;

  private View view2131232994;

  private View view2131232981;

  @UiThread
  public FieldClickActivity_ViewBinding(FieldClickActivity target) {
    // The window's decor view is the root, so the id lookups search the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FieldClickActivity_ViewBinding(final FieldClickActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookup throws if the id is absent or the view has another type, so a
    // layout without any of these ids fails here.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view2131230835 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls onViewClicked once.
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
    view = Utils.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'onViewClicked'");
    target.tvType = Utils.castView(view, R.id.tv_type, "field 'tvType'", TextView.class);
    view2131232994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View, so no cast is made.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", NoScrollGridView.class);
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.tvCurrentAddress = Utils.findRequiredViewAsType(source, R.id.tv_current_address, "field 'tvCurrentAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view2131232981 = view;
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
    FieldClickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call hits the guard above.
    this.target = null;

    target.left = null;
    target.back = null;
    target.title = null;
    target.message = null;
    target.text = null;
    target.report = null;
    target.edit = null;
    target.right = null;
    target.tvType = null;
    target.line = null;
    target.gridview = null;
    target.ivMap = null;
    target.tvCurrentAddress = null;
    target.tvSubmit = null;

    // Removing the listeners drops the anonymous classes that reference the activity, so the views
    // stop holding it.
    view2131230835.setOnClickListener(null);
    view2131230835 = null;
    view2131232994.setOnClickListener(null);
    view2131232994 = null;
    view2131232981.setOnClickListener(null);
    view2131232981 = null;
  }
}
