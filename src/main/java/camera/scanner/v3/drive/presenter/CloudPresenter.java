/*
 * Sits between a CloudView and CloudImpl. setUpFragments passes the presenter itself as the
 * callback, and the adapter returned through it is forwarded to the view. onDestroy drops the
 * view, so a callback arriving afterwards would dereference null.
 */
package camera.scanner.v3.drive.presenter;

import android.support.v4.app.FragmentManager;

import camera.scanner.v3.drive.impl.CloudImpl;
import camera.scanner.v3.drive.view.CloudView;

public class CloudPresenter implements CloudImpl.CloudImplCallback {
    private CloudView mView;
    private CloudImpl impl;

    public CloudPresenter(CloudView mView, CloudImpl impl) {
        if (mView == null)
            throw new IllegalStateException("View must implement CloudView interface");
        this.mView = mView;
        this.impl = impl;
    }

    public void setUpFragments(FragmentManager fm) {
        impl.setUpFragments(this, fm);
    }

    @Override
    public void onFragmentSetUpDone(Object object) {
        mView.onFragmentSetUpDone(object);
    }

    public void onDestroy() {
        mView = null;
    }

}
