/*
 * Connects LandingActivityV3's annotated fields and click handlers to views under a given root.
 * Each required view is found by id, cast to the field's type and stored on the target. Six of
 * them get a DebouncingOnClickListener that forwards the click to the matching activity method.
 * unbind reverses this by nulling the target's fields and detaching each listener. A second unbind
 * throws, because target is already null.
 */
package camera.scanner.v3.landing.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LandingActivityV3_ViewBinding implements Unbinder {
  private LandingActivityV3 target;

  private View shareClickView;
  private View rotateClickView;
  private View retakeClickView;
  private View menuClickView;
  private View backClickView;
  private View exportClickView;

  @UiThread
  public LandingActivityV3_ViewBinding(LandingActivityV3 target) {
    // The window's decor view is the root, so lookups search the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LandingActivityV3_ViewBinding(final LandingActivityV3 target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error message when the view is missing or has the
    // wrong type.
    target.content_image = Utils.findRequiredViewAsType(source, R.id.content_image, "field 'content_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_share, "field 'layout_share' and method 'submitClicked'");
    target.layout_share = Utils.castView(view, R.id.layout_share, "field 'layout_share'", LinearLayout.class);
    // The clickable view is kept in its own field so unbind can detach the listener, because the
    // target's field is nulled first.
    shareClickView = view;
    // The debouncing listener drops a click that arrives right after another, so fast double taps
    // do not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_rotate, "field 'layout_rotate' and method 'rotateClicked'");
    target.layout_rotate = Utils.castView(view, R.id.layout_rotate, "field 'layout_rotate'", LinearLayout.class);
    rotateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rotateClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_retake, "field 'layout_retake' and method 'retakeClicked'");
    target.layout_retake = Utils.castView(view, R.id.layout_retake, "field 'layout_retake'", LinearLayout.class);
    retakeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retakeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_menu, "field 'layout_menu' and method 'menuClicked'");
    target.layout_menu = Utils.castView(view, R.id.layout_menu, "field 'layout_menu'", LinearLayout.class);
    menuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'backClicked'");
    target.layout_back = Utils.castView(view, R.id.layout_back, "field 'layout_back'", LinearLayout.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_export, "field 'layout_export' and method 'onExportClicked'");
    target.layout_export = Utils.castView(view, R.id.layout_export, "field 'layout_export'", LinearLayout.class);
    exportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClicked(p0);
      }
    });
    // These two views are bound to fields only and get no click handler.
    target.layout_Progress = Utils.findRequiredViewAsType(source, R.id.layout_Progress, "field 'layout_Progress'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LandingActivityV3 target = this.target;
    // Clearing target first makes any later unbind fail here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_image = null;
    target.layout_share = null;
    target.layout_rotate = null;
    target.layout_retake = null;
    target.layout_menu = null;
    target.layout_back = null;
    target.layout_export = null;
    target.layout_Progress = null;
    target.progressBar = null;

    // Removing each listener ends the anonymous class's reference to the activity that was
    // captured at bind time.
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    rotateClickView.setOnClickListener(null);
    rotateClickView = null;
    retakeClickView.setOnClickListener(null);
    retakeClickView = null;
    menuClickView.setOnClickListener(null);
    menuClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    exportClickView.setOnClickListener(null);
    exportClickView = null;
  }
}
