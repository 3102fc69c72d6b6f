/*
 * Connects a CurrentLocationActivity to its layout. Each bound field is looked up by id and cast
 * to its declared type, and the back and locate buttons also get click listeners that pass the
 * view to the activity's onViewClicked. unbind clears every field and detaches both listeners.
 * backView and ibLocationView are kept so those listeners can still be removed after the
 * activity's fields are set to null.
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

import com.baidu.mapapi.map.MapView;
import com.galvomex.agent.R;

public class CurrentLocationActivity_ViewBinding implements Unbinder {
  private CurrentLocationActivity target;

  private View backView;

  private View ibLocationView;

  @UiThread
  public CurrentLocationActivity_ViewBinding(CurrentLocationActivity target) {
    // With no source given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurrentLocationActivity_ViewBinding(final CurrentLocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step. It throws if the id is missing or the
    // view is not of the given class.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    // Clickable views are found and cast in separate steps because the same view is also stored
    // for removing its listener later.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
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
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", MapView.class);
    view = Utils.findRequiredView(source, R.id.ib_location, "field 'ibLocation' and method 'onViewClicked'");
    target.ibLocation = Utils.castView(view, R.id.ib_location, "field 'ibLocation'", ImageView.class);
    ibLocationView = view;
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
    CurrentLocationActivity target = this.target;
    // Calling unbind twice throws instead of failing later on the views that are already null.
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
    target.mapview = null;
    target.ibLocation = null;

    // Removing the listeners drops their reference to the activity, so the views do not keep it
    // alive.
    backView.setOnClickListener(null);
    backView = null;
    ibLocationView.setOnClickListener(null);
    ibLocationView = null;
  }
}
