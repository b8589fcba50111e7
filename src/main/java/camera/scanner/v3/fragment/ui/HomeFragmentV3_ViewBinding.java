/*
 * Connects the views of a fragment layout to the fields of a HomeFragmentV3 and routes item clicks
 * and long clicks from its list and grid to the fragment's handler methods. The constructor looks
 * up each view by id, casts it, stores it on the target and attaches anonymous listeners to the
 * two AdapterViews. unbind reverses this by nulling the fragment's fields and detaching those
 * listeners. The object is single use: construct it once per bound layout, then call unbind
 * exactly once, because a second call throws IllegalStateException.
 */
package camera.scanner.v3.fragment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragmentV3_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound, and unbind uses null here to detect a repeated call.
   */
  private HomeFragmentV3 target;

  /**
   * Kept so unbind can still detach listeners after the fragment's listView field has been
   * cleared.
   */
  private View viewList;

  private View viewGrid;

  @UiThread
  public HomeFragmentV3_ViewBinding(final HomeFragmentV3 target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when R.id.list is missing from the source
    // layout.
    view = Utils.findRequiredView(source, R.id.list, "field 'listView', method 'onItemClick', and method 'onItemLongClick'");
    target.listView = Utils.castView(view, R.id.list, "field 'listView'", ListView.class);
    viewList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The list's single click passes all four arguments, while its long click below passes
        // only parent and position, so the fragment must offer both overloads.
        target.onItemClick(parent, itemView, position, id);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The returned boolean is the fragment's answer to whether the long click was consumed.
        return target.onItemLongClick(parent, position);
      }
    });
    view = Utils.findRequiredView(source, R.id.grid, "field 'gridView', method 'onItemClick', and method 'onItemLongClick'");
    target.gridView = Utils.castView(view, R.id.grid, "field 'gridView'", GridView.class);
    viewGrid = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The grid uses the opposite pairing to the list: the two-argument click handler and the
        // four-argument long-click handler.
        target.onItemClick(parent, position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        return target.onItemLongClick(parent, itemView, position, id);
      }
    });
    // These views need no listeners, so each is found and cast to its type in one step.
    target.iv_lets_start = Utils.findRequiredViewAsType(source, R.id.iv_lets_start, "field 'iv_lets_start'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
    target.swipeRefreshList = Utils.findRequiredViewAsType(source, R.id.swipeRefreshList, "field 'swipeRefreshList'", SwipeRefreshLayout.class);
    target.swipeRefreshGrid = Utils.findRequiredViewAsType(source, R.id.swipeRefreshGrid, "field 'swipeRefreshGrid'", SwipeRefreshLayout.class);
    target.noItemFound = Utils.findRequiredViewAsType(source, R.id.noItemFound, "field 'noItemFound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragmentV3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so any later call fails the check above rather than
    // touching the fragment again.
    this.target = null;

    target.listView = null;
    target.gridView = null;
    target.iv_lets_start = null;
    target.progressBar = null;
    target.swipeRefreshList = null;
    target.swipeRefreshGrid = null;
    target.noItemFound = null;

    ((AdapterView<?>) viewList).setOnItemClickListener(null);
    ((AdapterView<?>) viewList).setOnItemLongClickListener(null);
    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes, which capture target.
    viewList = null;
    ((AdapterView<?>) viewGrid).setOnItemClickListener(null);
    ((AdapterView<?>) viewGrid).setOnItemLongClickListener(null);
    viewGrid = null;
  }
}
