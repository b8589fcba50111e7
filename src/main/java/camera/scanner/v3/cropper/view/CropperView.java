/*
 * Every method except showProgress and hideProgress is called by CroppingActivityPresenter, which
 * forwards each CroppingImpl result straight to the view.
 */
package camera.scanner.v3.cropper.view;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * What the crop presenter asks of CroppingActivityV3.
 */
public interface CropperView {
    void onRetake(Bitmap bitmap);

    void onCameraIntent(File outputFile);

    void getCameraResult(Bitmap bitmap);

    void onGalleryIntent();

    void getGalleryResult(Bitmap bitmap);

    void getCroppedImage(Uri imageUri);

    void showProgress();

    void hideProgress();
}
