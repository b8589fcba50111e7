/*
 * Wires a MainActivityV3 to its layout. The constructor copies eight views into the activity's
 * fields, attaches click listeners to ten drawer and login entries that forward to the activity's
 * handler methods, and reads three login strings from resources. The ten clickable views are kept
 * in this object only so that unbind can detach their listeners later. unbind must run once,
 * before the activity is discarded, and it empties both the activity's bound fields and this
 * object.
 */
package camera.scanner.v3.dashboard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.q4u.scanner.R;

public class MainActivityV3_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how unbind detects and rejects a second call.
   */
  private MainActivityV3 target;

  private View googleLoginView;
  private View myDocsView;
  private View shareView;
  private View proView;
  private View cloudBackUpView;
  private View scanBarCodeView;
  private View moreAppsView;
  private View aboutUsView;
  private View rateUsView;
  private View feedbackView;

  @UiThread
  public MainActivityV3_ViewBinding(MainActivityV3 target) {
    // Uses the whole window's decor view as the lookup root, so it can only find the views once
    // the activity's content view has been set; called earlier, the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivityV3_ViewBinding(final MainActivityV3 target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, quoting the field or method description,
    // when the id is absent from the source hierarchy. The typed variant also throws when the view
    // has a different class, so a layout mismatch shows up at bind time rather than as a later
    // NullPointerException.
    target.fab = Utils.findRequiredView(source, R.id.fab, "field 'fab'");
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.bottom_menu_layout, "field 'layout_bottom'", LinearLayout.class);
    target.tv_login_status = Utils.findRequiredViewAsType(source, R.id.tv_login_status, "field 'tv_login_status'", TextView.class);
    target.tv_userID = Utils.findRequiredViewAsType(source, R.id.tv_userID, "field 'tv_userID'", TextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    // Only onGoogleLogin receives the clicked view; the other nine handlers take no arguments.
    view = Utils.findRequiredView(source, R.id.layout_google, "method 'onGoogleLogin'");
    googleLoginView = view;
    // A debouncing listener ignores a click that arrives before the previously accepted click has
    // been processed, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGoogleLogin(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_myDocs, "method 'openMyDocs'");
    myDocsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openMyDocs();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_share, "method 'shareApp'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_pro, "method 'removeAds'");
    proView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.removeAds();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_cloudBackUp, "method 'cloudBackUp'");
    cloudBackUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cloudBackUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_scanBarCode, "method 'scanBarCode'");
    scanBarCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scanBarCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_moreApps, "method 'moreApps'");
    moreAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.moreApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_about_us, "method 'aboutUs'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_rateus, "method 'rateUS'");
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.rateUS();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_feedback, "method 'feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.feedback();
      }
    });

    // The strings come from the source view's context, so they follow that context's current
    // locale and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.string_logout = res.getString(R.string.google_logout);
    target.string_login = res.getString(R.string.google_login);
    target.quick_login_with = res.getString(R.string.quickly_login);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityV3 target = this.target;
    // Failing fast here avoids calling setOnClickListener on view fields that the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.mPager = null;
    target.mTabLayout = null;
    target.drawer = null;
    target.layout_bottom = null;
    target.tv_login_status = null;
    target.tv_userID = null;
    target.userImage = null;

    // Clearing the listener removes each view's reference to the anonymous listener, which holds
    // the activity.
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    myDocsView.setOnClickListener(null);
    myDocsView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    proView.setOnClickListener(null);
    proView = null;
    cloudBackUpView.setOnClickListener(null);
    cloudBackUpView = null;
    scanBarCodeView.setOnClickListener(null);
    scanBarCodeView = null;
    moreAppsView.setOnClickListener(null);
    moreAppsView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
