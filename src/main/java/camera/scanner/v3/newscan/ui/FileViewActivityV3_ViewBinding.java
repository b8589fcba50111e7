/*
 * Binds the activity's annotated fields to views in its layout by id and routes the grid's item
 * click and long click to the activity's onItemClick and onItemLongClick. A required id that is
 * missing makes binding fail. unbind reverses this by nulling the fields and detaching the grid
 * listeners, and it can only run once.
 */
package camera.scanner.v3.newscan.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class FileViewActivityV3_ViewBinding implements Unbinder {
  private FileViewActivityV3 target;

  private View gridViewSource;

  @UiThread
  public FileViewActivityV3_ViewBinding(FileViewActivityV3 target) {
    // Uses the window's decor view as the root to search for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileViewActivityV3_ViewBinding(final FileViewActivityV3 target, View source) {
    this.target = target;

    View view;
    target.fab = Utils.findRequiredView(source, R.id.fab, "field 'fab'");
    // The grid is looked up once and used both for the field and for the two listeners.
    view = Utils.findRequiredView(source, R.id.gv, "field 'gridView', method 'onItemClick', and method 'onItemLongClick'");
    target.gridView = Utils.castView(view, R.id.gv, "field 'gridView'", GridView.class);
    // Kept separately so unbind can still detach the listeners after the target's gridView field
    // is nulled.
    gridViewSource = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the parent and position are passed on; the item view and id are dropped.
        target.onItemClick(parent, position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        return target.onItemLongClick(parent, position);
      }
    });
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.bottom_menu_layout, "field 'layout_bottom'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pBar, "field 'progressBar'", AVLoadingIndicatorView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileViewActivityV3 target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.gridView = null;
    target.layout_bottom = null;
    target.progressBar = null;
    target.swipeRefresh = null;

    ((AdapterView<?>) gridViewSource).setOnItemClickListener(null);
    ((AdapterView<?>) gridViewSource).setOnItemLongClickListener(null);
    gridViewSource = null;
  }
}
