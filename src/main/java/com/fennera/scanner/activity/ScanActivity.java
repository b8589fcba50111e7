/*
 * Lets the user pick an image, shows it in a crop view and saves the cropped result. onCreate
 * reads the retake flag and bucket name; without retake, init opens the system content picker when
 * the "selectContent" extra matches OPEN_MEDIA. The picked image is decoded at full size, written
 * out through ScannerUtil.getUri, recycled, then read back from that URI into the crop view. The
 * crop button saves into the bucket named by the intent, and the rotate button only advances an
 * angle counter.
 */
package com.fennera.scanner.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import camera.scanner.v3.BaseActivityV3;

import com.fennera.scanner.BaseActivity;
import com.fennera.scanner.dialog.ProgressDialogFragment;
import com.fennera.scanner.scannerUtil.ScannerUtil;
import com.q4u.scanner.R;

import java.io.File;
import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

public class ScanActivity extends BaseActivity {
    private static final int CODE_REQUEST_CAMERA = 2;
    /**
     * Request code for the content picker, matched in onActivityResult.
     */
    private static final int CODE_REQUEST_GALLERY = 1;

    private CropImageView polygonView;

    private LinearLayout layout_crop, layout_rotate, layout_delete;

    private Bitmap original;

    /**
     * Set from the "from_retake" extra; when true, onCreate opens no picker.
     */
    private boolean isRetake;

    /**
     * Bucket name from the intent, passed to bitmapToUri when a crop is saved.
     */
    private String mBucket;

    private ProgressDialogFragment progressDialogFragment;

    private int mCurrRotation = 0;

    private Uri fileUri;

    /**
     * The share and delete buttons both just close the screen; crop and rotate get the real
     * handlers.
     */
    private void initViews() {
        LinearLayout layout_share;

        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        LinearLayout layout_delete = (LinearLayout) findViewById(R.id.layout_delete);

        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_crop = (LinearLayout) findViewById(R.id.layout_crop);
        layout_rotate = (LinearLayout) findViewById(R.id.layout_rotate);
        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);

        layout_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RotateTask().execute();
            }
        });
        layout_crop.setOnClickListener(new ScanButtonClickListener());

        polygonView = (CropImageView) findViewById(R.id.polygonView1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        Intent mIntent = getIntent();
        if (mIntent != null) {
            isRetake = mIntent.getExtras().getBoolean("from_retake");
            mBucket = mIntent.getExtras().getString("_key_bucket_name_");
            // Only a non-retake launch reaches init(); the retake path reads "doc_path" and opens
            // nothing.
            if (isRetake) {
                String path = mIntent.getExtras().getString("doc_path");
            } else {
                init();
            }
        }
    }


    /**
     * Only OPEN_MEDIA starts the picker; any other "selectContent" value leaves the crop view
     * empty.
     */
    private void init() {
        switch (getPreferenceContent()) {
            case BaseActivityV3.OPEN_MEDIA:
                openMediaContent();
                break;
        }
    }

    public void openMediaContent() {
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which
        // getGalleryBitmap relies on when it opens a file descriptor.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, CODE_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bitmap stays null on cancel, on any other request code and on a read failure, so
        // postImagePick runs only with a decoded image.
        Bitmap bitmap = null;
        switch (requestCode) {
            case CODE_REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    try {
                        bitmap = getGalleryBitmap(data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(ScanActivity.this, "Could not open the picture", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        if (bitmap != null) {
            postImagePick(bitmap);
        }
    }

    /**
     * Saves the bitmap to a URI, recycles the in-memory copy so it must not be touched after this
     * line, then decodes it again from that URI; if reading back fails, the crop view receives
     * null.
     */
    protected void postImagePick(Bitmap bitmap) {
        Uri uri = ScannerUtil.getUri(ScanActivity.this, bitmap);
        bitmap.recycle();
        polygonView.setImageToCrop(getSelectedBitmap(uri));
    }



    private Bitmap getGalleryBitmap(Uri uri) throws IOException {
        Bitmap bm = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        AssetFileDescriptor fileDescriptor = null;
        fileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r");

        // A sample size of 1 decodes at full resolution, with no downsampling.
        options.inSampleSize = 1;

        // BitmapFactory returns null for data it cannot decode, and onActivityResult then skips
        // the image; an IOException from opening the descriptor reaches the caller, which shows a
        // toast.
        bm = BitmapFactory.decodeFileDescriptor(
                fileDescriptor.getFileDescriptor(), null, options);
        fileDescriptor.close();
        return bm;
    }

    /**
     * Reads the bitmap through ScannerUtil; an IOException is only printed and null is returned.
     */
    private Bitmap getSelectedBitmap(Uri uri) {
        Bitmap bitmap = null;

        try {
            bitmap = ScannerUtil.getBitmap(ScanActivity.this, uri);

            File imageFile = new File(uri.getPath());

        } catch (IOException e) {
            System.out.println("exception for getBitmap " + e);
        }

        return bitmap;
    }

    private int getPreferenceContent() {
        Intent myIntent = getIntent();
        // Returns 0 when the extra is absent.
        return myIntent.getIntExtra("selectContent", 0);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_scan;
    }

    /**
     * Shows a spinner for a 50 ms pause, then advances mCurrRotation by 90 after reducing it
     * modulo 360, so 270 goes to 360 and the next run goes from 0 to 90; the image in polygonView
     * is left unchanged.
     */
    private class RotateTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mProgressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar = new ProgressDialog(ScanActivity.this);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressBar.setTitle("Processing...");
            mProgressBar.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mCurrRotation = mCurrRotation % 360;
            float fromDegrees = mCurrRotation;
            mCurrRotation += 90;
            float toDegrees = mCurrRotation;
            if (mProgressBar != null) {
                mProgressBar.cancel();
            }
        }
    }

    /**
     * Crops only when canRightCrop() is true and crop() returns a bitmap, then saves it into
     * mBucket; the outcome is only printed and the screen stays open.
     */
    private class ScanButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Bitmap cropped = null;
            if (polygonView.canRightCrop()) {
                cropped = polygonView.crop();
                if (cropped != null) {
                    Uri uri = ScannerUtil.bitmapToUri(ScanActivity.this, cropped, mBucket);

                    if (uri == null) {
                        System.out.println("uris totally null");
                    } else {
                        System.out.println("uris totally not null");
                    }
                }
            }
        }
    }
}
