/*
 * Shows an image in a cropping view, lets the user pick the crop area and sends the cropped result
 * on to the editing screen. onCreate builds a CroppingActivityPresenter from the launching intent,
 * using either a stored image path or a selection code, and passes itself as the CropperView. The
 * presenter then works through the CropperView methods here: the intent methods start the camera
 * or gallery, the result methods load a bitmap into the crop view, and getCroppedImage moves on to
 * EditActivityV3. Picker results come back through onActivityResult and return to the presenter,
 * and onDestroy releases the presenter and its temp file.
 */
package camera.scanner.v3.cropper.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.cropper.impl.CroppingImpl;
import camera.scanner.v3.cropper.presenter.CroppingActivityPresenter;
import camera.scanner.v3.cropper.view.CropperView;
import camera.scanner.v3.editing.ui.EditActivityV3;
import camera.scanner.v3.landing.ui.LandingActivityV3;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CroppingActivityV3 extends BaseActivityV3 implements CropperView {

    /**
     * Request codes only need to differ so onActivityResult can tell camera results from gallery
     * results.
     */
    private static final int REQUEST_CODE_CAMERA = 0x9;
    private static final int REQUEST_CODE_GALLERY = 0xa;
    /**
     * Extra key for the cropped image URI string sent to EditActivityV3; public so the receiving
     * screen can read it with the same key.
     */
    public static final String CROP_IMAGE_PATH = "_cropped_image_path";


    @BindView(R.id.cropImageView) CropImageView smartCrop;
    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;

    private CroppingActivityPresenter mPresenter;

    /**
     * Kept so getCroppedImage can copy the "intent_coming_from" and "_file_path" extras onto the
     * intent for the edit screen.
     */
    private Intent argument;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        bannerHeader((ViewGroup) findViewById(R.id.adsbanner));

        /* =======================================  Setting Toolbar  =======================================*/
        setUpToolBar(R.id.mToolBar, "Crop");

        // If reading the extras throws, the exception is ignored and mPresenter stays null, so
        // onDestroy has to check it.
        try {
            argument = getIntent();

            if (argument != null){
                int selectedContent=argument.getExtras().getInt("selectContent");

                // RECROP_DOC makes the presenter take the path string stored under
                // "_seclected_dir" instead of the selection code.
                if (selectedContent==LandingActivityV3.RECROP_DOC){
                    String cropImageUri=argument.getExtras().getString("_seclected_dir");
                    mPresenter = new CroppingActivityPresenter(this, new CroppingImpl(),cropImageUri);

                }else {
                    // Any other value goes to the presenter unchanged as the selection code.
                    mPresenter = new CroppingActivityPresenter(this, new CroppingImpl(), selectedContent);

                }
            }

        }catch (Exception e){

        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with RESULT_OK are routed by request code, a cancel from either picker closes
        // the screen, and any other result code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                mPresenter.onCameraActivityResult();
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                // Only the gallery result needs the returned intent, because the camera was told
                // in onCameraIntent to write its image to a file.
                mPresenter.onGalleryActivityResult(data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @OnClick(R.id.layout_back) public void onBackClick(View v) {
        showFullAds();
        finish();
    }

    /**
     * Progress is shown first and hidden in getCroppedImage, once the presenter reports where the
     * cropped image is.
     */
    @OnClick(R.id.layout_crop) public void onCropClick(View v) {
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        showProgress();
        showFullAds();

       Bitmap bitmap = smartCrop.crop();
       mPresenter.prepareBitmapTransition(bitmap);
    }

    @Override public int getLayoutID() {
        return R.layout.cropping_activity_v3;
    }

    @Override public void onRetake(Bitmap bitmap) {
        smartCrop.setImageToCrop(bitmap);
    }

    @Override  public void onCameraIntent(File outputFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Passing a file URI as EXTRA_OUTPUT makes the camera app write the full image to that
        // file instead of returning it in the result.
        Uri uri = Uri.fromFile(outputFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override public void getCameraResult(Bitmap bitmap) {
        smartCrop.setImageToCrop(bitmap);
    }

    @Override public void onGalleryIntent() {
        Intent intent = new Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }


    @Override public void getGalleryResult(Bitmap bitmap) {
        smartCrop.setImageToCrop(bitmap);
    }

    @Override  public void getCroppedImage(Uri imageUri) {

        Intent intent = new Intent(this, EditActivityV3.class);
        intent.putExtra(CROP_IMAGE_PATH, imageUri.toString());
        intent.putExtra("intent_coming_from", argument.getExtras().getString("intent_coming_from"));
        // The launching intent's "_file_path" extra is passed on under the new key
        // "_file_path_for_edit".
        intent.putExtra("_file_path_for_edit", argument.getExtras().getString("_file_path"));
        hideProgress();
        // Scene transitions exist only from Lollipop on, so older versions start the edit screen
        // without the shared-element animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, smartCrop, getString(com.wang.avi.R.string.app_name)).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override public void showProgress() {
        System.out.println("CroppingActivityV3.showProgress");
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();
    }

    @Override public void hideProgress() {
        progressBar.hide();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null when the intent was null or when onCreate hit an exception.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.deleteTempFile();
        }
    }
}
