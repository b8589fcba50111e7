/*
 * ButterKnife binding that fills progressBar from the layout and clears it on unbind. The
 * one-argument constructor binds against the activity's decor view.
 */
package camera.scanner.v3.processing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProcressingActivity_ViewBinding implements Unbinder {
    private ProcressingActivity target;

    @UiThread
    public ProcressingActivity_ViewBinding(ProcressingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProcressingActivity_ViewBinding(ProcressingActivity target, View source) {
        this.target = target;

        // Fails with an error naming the field if the view is missing or of another type.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ProcressingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw.
        this.target = null;

        target.progressBar = null;
    }
}
