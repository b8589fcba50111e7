package camera.scanner.v3.cropper.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import camera.scanner.v3.cropper.impl.CroppingImpl;
import camera.scanner.v3.cropper.view.CropperView;

import java.io.File;

/**
 * Keeps one CroppingImpl for the screen's life: the camera result and deleteTempFile need the
 * temp file that handleUserPreference chose.
 */
public class CroppingActivityPresenter implements CroppingImpl.CroppingImplCallback {

    private CropperView view;
    private CroppingImpl impl;

    /**
     * Re-crop of a saved page.
     */
    public CroppingActivityPresenter(CropperView view, CroppingImpl impl, String imagePath) {
        this.view = view;
        this.impl = impl;
        impl.handleRetakeImage(this, imagePath);
    }

    /**
     * choice 4 opens the camera, 5 the gallery.
     */
    public CroppingActivityPresenter(CropperView view, CroppingImpl impl, int choice) {
        this.view = view;
        this.impl = impl;
        impl.handleUserPreference(this, choice);
    }

    public void onCameraActivityResult() {
        impl.onCameraActivityResult(this);
    }

    public void onGalleryActivityResult(Intent data) {
        impl.onGalleryActivityResult(this, data);
    }

    public void prepareBitmapTransition(Bitmap bitmap) {
        impl.prepareBitmapTransition(this, bitmap);
    }

    /**
     * Called after onDestroy, so it does not touch the view.
     */
    public void deleteTempFile() {
        impl.deleteTempFile();
    }

    public void onDestroy() {
        view = null;
    }

    @Override
    public void onCameraIntent(File file) {
        view.onCameraIntent(file);
    }

    @Override
    public void onGalleryIntent() {
        view.onGalleryIntent();
    }

    @Override
    public void getCameraResult(Bitmap bitmap) {
        view.getCameraResult(bitmap);
    }

    @Override
    public void getGalleryResult(Bitmap bitmap) {
        view.getGalleryResult(bitmap);
    }

    @Override
    public void onRetake(Bitmap bitmap) {
        view.onRetake(bitmap);
    }

    @Override
    public void getCroppedImage(Uri uri) {
        view.getCroppedImage(uri);
    }
}
