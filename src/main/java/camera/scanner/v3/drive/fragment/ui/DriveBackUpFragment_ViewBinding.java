/*
 * Generated Butter Knife binding: the constructor finds three views in the inflated layout by id
 * and stores them in the fragment's fields, and unbind nulls those fields again so the fragment no
 * longer holds the views.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.q4u.scanner.R;

/**
 * Binds the grid, empty-state text and refresh layout of a DriveBackUpFragment.
 */
public class DriveBackUpFragment_ViewBinding implements Unbinder {
    private DriveBackUpFragment target;

    @UiThread
    public DriveBackUpFragment_ViewBinding(DriveBackUpFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is of another class; the
        // quoted field name goes into that message.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
        target.noBackUp = Utils.findRequiredViewAsType(source, R.id.noBackUp, "field 'noBackUp'", TextView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DriveBackUpFragment target = this.target;
        // target is cleared on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.noBackUp = null;
        target.swipeRefresh = null;
    }
}
