/*
 * Binds CloudRetrieveActivity's seven view fields and three click handlers through ButterKnife.
 * The one-argument constructor searches the window's decor view. The two-argument one looks up
 * every id in the given source, throwing if one is missing or of the wrong type, and assigns the
 * fields. It then attaches debounced click listeners to the login, sign-out and load-backup views.
 * unbind clears the fields and those listeners and may run only once.
 */
package camera.scanner.v3.drive.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.q4u.scanner.R;

public class CloudRetrieveActivity_ViewBinding implements Unbinder {
    private CloudRetrieveActivity target;

    /**
     * These three views are held here so unbind can detach their listeners after the activity's
     * fields are nulled.
     */
    private View view2131296651;
    private View view2131296842;
    private View view2131296787;

    @UiThread
    public CloudRetrieveActivity_ViewBinding(CloudRetrieveActivity target) {
        // The decor view is the window's root, so every view in the activity's layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CloudRetrieveActivity_ViewBinding(final CloudRetrieveActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds and casts in one step, throwing when the id is absent or
        // the type differs.
        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tablayout'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.bottom_menu_layout, "field 'layout_bottom'", LinearLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
        // Views with handlers are found and cast in separate steps so the raw view can also get a
        // listener.
        view = Utils.findRequiredView(source, R.id.mLoginLayout, "field 'mLoginLayout' and method 'onLoginClicked'");
        target.mLoginLayout = Utils.castView(view, R.id.mLoginLayout, "field 'mLoginLayout'", LinearLayout.class);
        view2131296651 = view;
        // A debouncing listener drops a click that arrives while an earlier click's debounce is
        // still pending, so a quick double tap reaches onLoginClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLoginClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.signOut, "field 'signOut' and method 'onLogoutClicked'");
        target.signOut = Utils.castView(view, R.id.signOut, "field 'signOut'", RelativeLayout.class);
        view2131296842 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLogoutClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_loadBackUp, "field 'rl_loadBackUp' and method 'loadBackUp'");
        target.rl_loadBackUp = Utils.castView(view, R.id.rl_loadBackUp, "field 'rl_loadBackUp'", RelativeLayout.class);
        view2131296787 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // loadBackUp takes no argument, so the clicked view is not passed on.
                target.loadBackUp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudRetrieveActivity target = this.target;
        // A second unbind throws here because the target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tablayout = null;
        target.pager = null;
        target.layout_bottom = null;
        target.appBarLayout = null;
        target.mLoginLayout = null;
        target.signOut = null;
        target.rl_loadBackUp = null;

        // Listeners are removed before the references are dropped so the views no longer call into
        // the activity.
        view2131296651.setOnClickListener(null);
        view2131296651 = null;
        view2131296842.setOnClickListener(null);
        view2131296842 = null;
        view2131296787.setOnClickListener(null);
        view2131296787 = null;
    }
}
