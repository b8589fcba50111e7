/*
 * Links the dashboard view to MainImpl and acts as MainImpl's callback, passing each result on to
 * the view. The constructor sets up the fragments at once, so dashBoardSetUpCompleted reaches the
 * view before construction ends. onDestroy drops the view, and only the image callback checks for
 * that.
 */
package camera.scanner.v3.dashboard.presenter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

import camera.scanner.v3.dashboard.impl.MainImpl;
import camera.scanner.v3.dashboard.view.MainActivityView;

public class MainActivityPresenter implements MainImpl.MainImplCallback {

    private MainImpl impl;
    private MainActivityView activityView;

    public MainActivityPresenter(MainActivityView view, MainImpl impl, FragmentManager fragmentManager) {
        this.activityView = view;
        this.impl = impl;
        // Must come after activityView is set, because onDashBoardSetupDone calls the view during
        // this call.
        setUpFragments(fragmentManager);
    }

    public void isAlreadyLoggedIn() {
        // The answer comes back at once through isAlreadyLoggedIn(boolean) below.
        impl.isAlreadyLoggedIn(this);
    }

    @Override
    public void isAlreadyLoggedIn(boolean loggedIn) {
        activityView.isAlreadyLoggedIn(loggedIn);
    }

    private void setUpFragments(FragmentManager fm) {
        impl.setUpFragments(this, fm);
    }

    @Override
    public void onDashBoardSetupDone() {
        activityView.dashBoardSetUpCompleted();
    }

    public void loadUserImage(String url) {
        impl.loadUserImage(this, url);
    }

    @Override
    public void onUserImageLoad(Bitmap userImage, boolean success) {
        // The image task can finish after onDestroy has dropped the view.
        if (activityView != null) {
            activityView.userProfileFetched(userImage, success);
        }
    }

    public void clearDriveFolder() {
        // Passes straight through to MainImpl; nothing is reported back to the view.
        impl.clearDriveFolder();
    }

    public void onDestroy() {
        this.activityView = null;
    }
}
