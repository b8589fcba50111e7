/*
 * Finds CroppingActivityV3's views by id and connects its click handlers, in the manner of
 * ButterKnife's generated bindings. The constructor fills smartCrop and progressBar and links
 * layout_back and layout_crop to onBackClick and onCropClick through debouncing listeners. unbind
 * undoes this by clearing the fields and listeners, and it can run only once.
 */
package camera.scanner.v3.cropper.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CroppingActivityV3_ViewBinding implements Unbinder {
  private CroppingActivityV3 target;

  private View layoutBackView;
  private View layoutCropView;

  @UiThread
  public CroppingActivityV3_ViewBinding(CroppingActivityV3 target) {
    // The window's decor view is used as the search root, so any id in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CroppingActivityV3_ViewBinding(CroppingActivityV3 target, View source) {
    this.target = target;

    // A required lookup throws if the view is missing or has the wrong type; the quoted text names
    // the field in that error.
    target.smartCrop = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'smartCrop'", CropImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onBackClick'");
    // The clicked views are kept only so unbind can remove their listeners.
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_crop, "method 'onCropClick'");
    layoutCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCropClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CroppingActivityV3 target = this.target;
    // target is cleared before the fields, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartCrop = null;
    target.progressBar = null;

    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    layoutCropView.setOnClickListener(null);
    layoutCropView = null;
  }
}
