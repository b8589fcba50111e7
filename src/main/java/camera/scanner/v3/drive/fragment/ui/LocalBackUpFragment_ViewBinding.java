/*
 * Connects a LocalBackUpFragment to its inflated views through ButterKnife. The constructor finds
 * the grid, the empty-state text and the swipe-refresh layout in the source view and stores them
 * on the fragment. It also forwards grid item clicks and long clicks to the fragment's handlers.
 * unbind clears those fields and detaches both listeners, and it may run only once per binding.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.q4u.scanner.R;

public class LocalBackUpFragment_ViewBinding implements Unbinder {
    private LocalBackUpFragment target;

    /**
     * Keeps the grid so unbind can still detach its listeners after the fragment's gridView field
     * has been nulled.
     */
    private View view2131296513;

    @UiThread
    public LocalBackUpFragment_ViewBinding(final LocalBackUpFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent from source; the description names the field and both
        // handlers for that error message.
        view = Utils.findRequiredView(source, R.id.gridView, "field 'gridView', method 'onItemClick', and method 'onItemLongClick'");
        target.gridView = Utils.castView(view, R.id.gridView, "field 'gridView'", GridView.class);
        view2131296513 = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the adapter view and position reach the fragment; the clicked item view and
                // row id are dropped.
                target.onItemClick(parent, position);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Returning true consumes the long press, so no ordinary item click follows it.
                return target.onItemLongClick(parent, position);
            }
        });
        target.noBackUp = Utils.findRequiredViewAsType(source, R.id.noBackUp, "field 'noBackUp'", TextView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalBackUpFragment target = this.target;
        // A second unbind fails here because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.noBackUp = null;
        target.swipeRefresh = null;

        ((AdapterView<?>) view2131296513).setOnItemClickListener(null);
        ((AdapterView<?>) view2131296513).setOnItemLongClickListener(null);
        view2131296513 = null;
    }
}
