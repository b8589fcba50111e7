/*
 * Shows one scanned page, loaded from the path passed in the intent, and lets the user share,
 * export, recrop, rotate and save it. Rotating keeps a new bitmap in rotatedBitmap and sets
 * isBitmapChanged. That flag reveals the save menu item and makes back and retake ask for
 * confirmation. Saving writes the bitmap as a new JPEG in the same folder, deletes the old file,
 * and moves currentFile and mFilePath to the new one. saveRotatedBitmap is the CropActivityView
 * callback; it writes the rotated bitmap as PNG into the folder named in the intent.
 */
package camera.scanner.v3.landing.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.landing.impl.CropActivityImpl;
import camera.scanner.v3.landing.presenter.CropPresenter;
import camera.scanner.v3.landing.view.CropActivityView;
import camera.scanner.v3.processing.ProcressingActivity;

import com.q4u.scanner.R;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class LandingActivityV3 extends BaseActivityV3 implements CropActivityView {

    @BindView(R.id.content_image)
    ImageView content_image;
    @BindView(R.id.layout_share)
    LinearLayout layout_share;
    @BindView(R.id.layout_rotate)
    LinearLayout layout_rotate;
    @BindView(R.id.layout_retake)
    LinearLayout layout_retake;
    @BindView(R.id.layout_menu)
    LinearLayout layout_menu;
    @BindView(R.id.layout_back)
    LinearLayout layout_back;
    @BindView(R.id.layout_export)
    LinearLayout layout_export;
    @BindView(R.id.layout_Progress)
    LinearLayout layout_Progress;
    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;

    /**
     * Sent as the "selectContent" extra in retakeClicked so the cropper can tell this request
     * apart.
     */
    public static final int RECROP_DOC = 7;
    private File currentFile;
    private Bitmap rotatedBitmap;
    private String mFolderName,mFilePath;
    private HashSet<File> croppedImage;
    private CropPresenter mPresenter;
    private int rlposition;
    /**
     * Set by every rotation and cleared only after a successful save; it drives the save item's
     * visibility and the confirmation prompts.
     */
    private boolean isBitmapChanged =false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fills the @BindView fields, so it must run before any of those views is touched,
        // including the Picasso load below.
        ButterKnife.bind(this);
        bannerHeader((ViewGroup) findViewById(R.id.adsbanner));
        Intent intent= getIntent();
        if (intent!=null) {
            try {
                Bundle bundle= intent.getExtras();

                // If the extras or this key are missing, the exception below is caught and
                // currentFile, mPresenter and croppedImage stay null.
                mFilePath = bundle.getString("_seclected_dir");
                mFolderName = bundle.getString("_selected_folder_name");
                currentFile = new File(mFilePath);
                // The presenter gets this activity as its view, a new CropActivityImpl, and the
                // page file.
                mPresenter = new CropPresenter(this, new CropActivityImpl(), currentFile);
                croppedImage = new HashSet<>();
                croppedImage.add(currentFile);
                setUpToolBar(R.id.mToolBar, currentFile.getName());

            } catch (Exception e) {
                System.out.println("here is the exception "+e);
            }

        }
        // Picasso decodes the file off the main thread and then sets the result on content_image;
        // rotateClicked later reads the bitmap back from that view.
        Picasso.with(this).load(currentFile).into(content_image);
        showFullAds();
    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_crop;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    /*
    * On clicking the submit button
    * */


    @OnClick(R.id.layout_share)
    public void submitClicked(View view) {
        Uri fileUri = Uri.fromFile(currentFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        showFullAds();
    }


    @OnClick(R.id.layout_retake)
    public void retakeClicked(View view) {
        //do the changes for image
        if(isBitmapChanged) showMessageOKCancel("Alert!","Please save the rotated document first!",
                (dialog, which) -> dialog.dismiss());
        else
            startActivity(new Intent(this, CroppingActivityV3.class)
                .putExtra("selectContent", RECROP_DOC).putExtra("_seclected_dir", mFilePath));
        showFullAds();
    }

    @OnClick(R.id.layout_menu)
    public void menuClicked(View view) {
    }


    @OnClick(R.id.layout_back)
    public void backClicked(View view) {
        //do the click for back
        if(isBitmapChanged){
            // Confirming here finishes the activity without saving, so the rotated bitmap is
            // dropped.
            showMessageOKCancel("Alert!","Please save or else all progress will be lost !", (dialoginterface, i) -> finish());
        }
        else{
            finish();
        }
        showFullAds();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.landing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       //to save the new image to the directory
        if(item.getItemId() == R.id.action_save && rotatedBitmap != null){
            // The old page is deleted only once the new one is written.
            File file = new File(currentFile.getParentFile(), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // compress returns false on failure. Throwing here skips the delete and the state
                // changes below, so the original file and the unsaved flag are kept.
                if (!rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                    throw new IOException("Could not write " + file);
                out.flush();
                currentFile.delete();
                currentFile = file;
                processingLoader(ProcressingActivity.class, 750);
                // Clearing the flag stops back and retake from prompting. invalidateOptionsMenu
                // then makes onPrepareOptionsMenu run again.
                isBitmapChanged =false;
                invalidateOptionsMenu();
                mFilePath = currentFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showFullAds();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This only ever shows the item; while nothing has changed, its visibility is whatever the
        // menu resource sets.
        if(isBitmapChanged)
            menu.findItem(R.id.action_save).setVisible(true);
        return true;
    }

    @OnClick(R.id.layout_rotate)
    public void rotateClicked(View view) {
        isBitmapChanged =true;
        invalidateOptionsMenu();
        // This takes the bitmap currently on screen, which is already rotated after an earlier
        // tap, so the turns add up. With the view's rotation property at 0, each tap adds 90
        // degrees and four taps return to the original orientation.
        Bitmap bitmap = ((BitmapDrawable)content_image.getDrawable()).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(90+ content_image.getRotation());
        // A 90-degree turn swaps the dimensions, so a 400x300 bitmap becomes 300x400; filtering is
        // off.
        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        content_image.setImageBitmap(rotatedBitmap);
        showFullAds();
    }

    @Override
    public void saveRotatedBitmap(String imageName) {
        // The target folder is built from the app's scanner directory and the folder name from the
        // intent extras. The file name comes from CropActivityImpl, which has just deleted the
        // file of that name.
        String mFolderPath = BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/" + mFolderName;
        File file = new File(mFolderPath, imageName);
        boolean isFileSaved =false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // This is set once compress and flush return without an exception; the boolean result
            // of compress is not looked at.
            isFileSaved = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("is file saved ::  "+ (isFileSaved?"YES":"NO"));
    }

    @OnClick(R.id.layout_export)
    public void onExportClicked(View view) {

        ArrayList<String> urls = new ArrayList<>();
        // The page is made readable by all users so the receiving app can read it through the
        // plain file Uri.
        currentFile.setReadable(true, false);
        Uri uri = Uri.fromFile(currentFile);
        urls.add(uri.toString());
        HashSet<File> paths = new HashSet<>();
        File file = new File(uri.getPath());
        paths.add(file);
        // ShareDetails receives the Uri string list, a set with the page's File, and the dialog
        // title.
        Intent in = new Intent(this, ShareDetails.class);
        in.putExtra("shareList",urls);
        in.putExtra("hashset", paths);
        in.putExtra("title", "Export as");
        startActivity(in);
        showFullAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed before the bitmap is recycled. After recycle the pixel memory
        // is freed, and the field is nulled so the bitmap is not used again.
        mPresenter.onDestroy();
        if(rotatedBitmap!=null){
            rotatedBitmap.recycle();
            rotatedBitmap =null;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same confirmation rule as the on-screen back button.
        if(isBitmapChanged){
            showMessageOKCancel("Alert!","Please save or else all progress will be lost !", (dialoginterface, i) ->
                super.onBackPressed());
        }
        else super.onBackPressed();
    }

}
