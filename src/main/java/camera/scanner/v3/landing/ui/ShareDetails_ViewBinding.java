/*
 * Binds the two password-label TextViews of ShareDetails by view id, and clears them again on
 * unbind.
 */
package camera.scanner.v3.landing.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.q4u.scanner.R;

public class ShareDetails_ViewBinding implements Unbinder {
  private ShareDetails target;

  @UiThread
  public ShareDetails_ViewBinding(ShareDetails target) {
    // This form looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDetails_ViewBinding(ShareDetails target, View source) {
    this.target = target;

    target.tv_withPassword = Utils.findRequiredViewAsType(source, R.id.tv_withPassword, "field 'tv_withPassword'", TextView.class);
    target.tv_withoutPassword = Utils.findRequiredViewAsType(source, R.id.tv_withoutPassword, "field 'tv_withoutPassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDetails target = this.target;
    // Unbinding works once; target is nulled here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_withPassword = null;
    target.tv_withoutPassword = null;
  }
}
