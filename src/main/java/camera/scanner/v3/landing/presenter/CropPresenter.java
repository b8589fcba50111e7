/*
 * Relays between the page view screen and CropActivityImpl: the constructor starts the impl, whose
 * saveRotatedBitmap callback is passed on to the view.
 */
package camera.scanner.v3.landing.presenter;

import camera.scanner.v3.landing.impl.CropActivityImpl;
import camera.scanner.v3.landing.view.CropActivityView;

import java.io.File;

public class CropPresenter implements CropActivityImpl.CropImplCallBack {

    private CropActivityView view;
    private CropActivityImpl impl;

    /**
     * Hands the shown page to the impl.
     */
    public CropPresenter(CropActivityView view, CropActivityImpl impl, File file) {
        this.view = view;
        this.impl = impl;
        impl.prepareLanding(this, file);
    }

    /**
     * Releases the screen, so the presenter no longer holds it once the activity ends.
     */
    public void onDestroy() {
        view = null;
    }

    @Override
    public void saveRotatedBitmap(String imageName) {
        view.saveRotatedBitmap(imageName);
    }
}
