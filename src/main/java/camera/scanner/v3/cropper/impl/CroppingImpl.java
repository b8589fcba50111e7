/*
 * Runs the steps of picking, fixing and saving an image, and reports each result through
 * CroppingImplCallback rather than a return value. Choosing the camera creates a fixed temp file
 * in a hidden folder under public Pictures and keeps it in mTempFile. onCameraActivityResult and
 * deleteTempFile later use that file, so the camera branch of handleUserPreference must run first
 * on the same instance. Camera and retake images are rotated upright from their EXIF orientation,
 * and gallery picks are resolved to a file path and decoded through AppUtil.
 * prepareBitmapTransition writes a bitmap to a timestamped JPEG and passes back its Uri. Most
 * failures are caught and printed, and then no callback is made.
 */
package camera.scanner.v3.cropper.impl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.utils.AppUtil;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CroppingImpl {

    /**
     * Assigned only in the OPEN_CAMERA branch; it is null until that branch runs.
     */
    private File mTempFile;

    public interface CroppingImplCallback {
        void onCameraIntent(File file);

        void onGalleryIntent();

        void getCameraResult(Bitmap bitmap);

        void getGalleryResult(Bitmap bitmap);

        void onRetake(Bitmap bitmap);

        void getCroppedImage(Uri uri);

    }

    public void handleUserPreference(CroppingImplCallback callback, int choice) {
        throwException(callback);
        // There is no default case, so any other choice value does nothing.
        switch (choice) {

            // camera
            case BaseActivityV3.OPEN_CAMERA: {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".CamScannerTemp");
                if (!file.exists()) {
                    file.mkdir();
                }

                // The file name is fixed, so each camera request reuses and overwrites the same
                // file.
                mTempFile = new File(file, "scanner.png");
                callback.onCameraIntent(mTempFile);
                break;
            }
            // gallery
            case BaseActivityV3.OPEN_MEDIA: {
                callback.onGalleryIntent();
                break;
            }
        }
    }

    public void handleRetakeImage(CroppingImplCallback callback, String imagePath) {
        throwException(callback);
        File file = new File(imagePath);

        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags change the angle. Normal, missing or
            // flip/transpose tags stay at 0 and give an identity matrix. For example, ROTATE_90
            // gives postRotate(90), turning a 4000x3000 image into 3000x4000.
            int angle = 0;

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    angle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    angle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    angle = 270;
                    break;
                }
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getPath(), null);

            // If the file cannot be decoded, no callback is made.
            if (sourceBitmap != null) {
                Bitmap bmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                callback.onRetake(bmp);
            }
        } catch (Exception e) {
            System.out.println("exception handle retake image " + e);
        }

    }

    /**
     * This is the same EXIF rotation as handleRetakeImage, applied to mTempFile. It skips the
     * callback null check and catches only IOException.
     */
    public void onCameraActivityResult(CroppingImplCallback callback) {
        File file = mTempFile;
        try {
            Bitmap bmp;

            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = 0;

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    angle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    angle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    angle = 270;
                    break;
                }
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getPath(), null);

            if (sourceBitmap != null) {
                bmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                callback.getCameraResult(bmp);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void deleteTempFile() {
        deletePermenant(mTempFile);
    }

    /**
     * Deletes files and directories recursively. It returns true only if every entry was removed,
     * and false for null or missing files. The non-short-circuit & keeps deleting the remaining
     * children after one of them fails.
     */
    private boolean deletePermenant(File file) {
        System.out.println("");
        if (file != null) {
            if (file.exists()) {
                boolean deleted = true;
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    for (File child : children) {
                        deleted = deleted & deletePermenant(child);
                    }
                    deleted = deleted & file.delete();
                } else if (file.isFile()) {
                    deleted = deleted & file.delete();
                }
                return deleted;
            } else {
                return false;
            }
        }
        return false;
    }

    public void onGalleryActivityResult(CroppingImplCallback callback, Intent data) {
        throwException(callback);
        // Reads the file path from the DATA column. A null cursor, or one without a path, means no
        // callback at all.
        Uri selectedImageUri = data.getData();
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = MainApplication.getContext().getContentResolver().query(selectedImageUri, projection, null, null, null);
        if (cursor != null) {
            boolean found = cursor.moveToFirst();
            // getColumnIndex returns -1 when the provider has no DATA column; that case gives a
            // null path.
            int columnIndex = cursor.getColumnIndex(projection[1]);
            String selectedImagePath = found && columnIndex != -1 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (selectedImagePath != null)
                callback.getGalleryResult(getBitmap(selectedImagePath));
        }
    }

    /**
     * Decodes through AppUtil.decodeFile with a limit of 512 and turns any exception into null.
     */
    private Bitmap getBitmap(String selectedImagePath) {
        try {
            File imageFile = new File(selectedImagePath);
            return AppUtil.decodeFile(imageFile, 512);
        } catch (Exception e) {
            return null;
        }
    }


    public void prepareBitmapTransition(CroppingImplCallback callback, Bitmap bitmap) {
        throwException(callback);

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        OutputStream fOut = null;
        File tempLocation = new File(path + "/.CAM_SCAN_CROP_2");
        tempLocation.mkdirs();
        // Millisecond timestamps keep file names distinct between calls. A file with the same name
        // is deleted first so the write starts empty.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String fileName = timeStamp + ".jpg";
        File file = new File(tempLocation, fileName);

        if (file.exists())
            file.delete();

        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            callback.getCroppedImage(Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws IllegalArgumentException for a null callback before any work starts.
     * onCameraActivityResult and deleteTempFile do not call this check.
     */
    private void throwException(CroppingImplCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("CroppingImpl.CroppingImplCallback interface is not initialized in the presenter");
    }
}
