/*
 * Butter Knife view binding for ModifyBargainFirstPersonActivity. The constructor looks up each
 * annotated view, either in the activity's decor view or in a given root, and assigns it to the
 * matching activity field. It routes clicks on the person and save views to onViewClicked through
 * debouncing listeners. unbind clears every field, detaches both listeners and may run only once.
 */
package com.galvomex.agent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.galvomex.agent.R;

public class ModifyBargainFirstPersonActivity_ViewBinding implements Unbinder {
  private ModifyBargainFirstPersonActivity target;

  /**
   * Holds the person view so unbind can remove its click listener.
   */
  private View view2131232290;

  /**
   * Holds the save view for the same reason.
   */
  private View view2131232590;

  @UiThread
  public ModifyBargainFirstPersonActivity_ViewBinding(ModifyBargainFirstPersonActivity target) {
    // Without an explicit root, lookups start from the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyBargainFirstPersonActivity_ViewBinding(final ModifyBargainFirstPersonActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type; the quoted text names the field in that error.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", BGABadgeTextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    // person and save are fetched untyped first so that the same view can both be cast into the
    // field and get the click listener.
    view = Utils.findRequiredView(source, R.id.person, "field 'person' and method 'onViewClicked'");
    target.person = Utils.castView(view, R.id.person, "field 'person'", TextView.class);
    view2131232290 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding the first one to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.excuse = Utils.findRequiredViewAsType(source, R.id.excuse, "field 'excuse'", TextView.class);
    target.proportion = Utils.findRequiredViewAsType(source, R.id.proportion, "field 'proportion'", EditText.class);
    target.paidmoney = Utils.findRequiredViewAsType(source, R.id.paidmoney, "field 'paidmoney'", EditText.class);
    target.edBz = Utils.findRequiredViewAsType(source, R.id.ed_bz, "field 'edBz'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    view2131232590 = view;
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
    ModifyBargainFirstPersonActivity target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.back = null;
    target.title = null;
    target.message = null;
    target.text = null;
    target.report = null;
    target.edit = null;
    target.right = null;
    target.person = null;
    target.startTime = null;
    target.time = null;
    target.excuse = null;
    target.proportion = null;
    target.paidmoney = null;
    target.edBz = null;
    target.save = null;

    // Detaching the listeners stops the views from keeping this binding, and through it the
    // activity, reachable.
    view2131232290.setOnClickListener(null);
    view2131232290 = null;
    view2131232590.setOnClickListener(null);
    view2131232590 = null;
  }
}
