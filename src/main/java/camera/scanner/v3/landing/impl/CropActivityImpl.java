/*
 * Holds the file given to prepareLanding; saveImageRotation deletes that file and passes its name
 * to the callback, so the callback can write a new image under the same name. If prepareLanding
 * was never called, or the file is already gone, saving does nothing.
 */
package camera.scanner.v3.landing.impl;

import java.io.File;

public class CropActivityImpl {
    private File mFile;

    public CropActivityImpl() {
    }

    public void prepareLanding(CropImplCallBack cropImplCallBack, File file){
        this.mFile = file;
    }

    public void saveImageRotation(CropImplCallBack landingPageCallBack){
        //Presenter callback should not be null
        throwException(landingPageCallBack);
        // The callback is checked before this test, so a null callback throws even when there is
        // no file to delete.
        if (mFile!=null && mFile.exists()){
            String imageName = mFile.getName();
            mFile.delete();
            landingPageCallBack.saveRotatedBitmap(imageName);
        }
    }
    private void throwException(CropImplCallBack cropImplCallBack){
        if (cropImplCallBack==null){
            throw new IllegalArgumentException("CropActivityImpl.CropImplCallBack interface is not initialized in the presenter");
        }
    }
    public interface CropImplCallBack {

        void saveRotatedBitmap(String imageName);
    }
}
