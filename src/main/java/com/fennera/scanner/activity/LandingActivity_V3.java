/*
 * Shows one scanned page image and offers actions on it: share, rotate, add a note, and a popup
 * menu with home-screen shortcut, delete, export to gallery and PDF/JPG export. onCreate picks the
 * image path from the launching intent, either through the shortcut extras or a plain string
 * extra, and every action then reads that shared docPath. Rotation runs a short AsyncTask whose
 * onPostExecute saves a rotated copy, deletes the old file and points docPath at the copy.
 * Shortcut creation writes docPath, section and relativePos back into a launch intent for this
 * same activity, which getShortCutPath reads on the next start.
 */
package com.fennera.scanner.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennera.scanner.gallerydata.EffectManager;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.pdf.PDFUtils;
import com.fennera.scanner.scannerUtil.CamScannerUtils;
import com.q4u.scanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class LandingActivity_V3 extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout layout_share, layout_rotate, layout_note, layout_retake, layout_menu;
    private ImageView content_image;

    /**
     * Path of the page on screen; share, note, shortcut, delete and export all read it, and
     * RotateTask replaces it with the rotated copy's path once that copy is saved.
     */
    private String docPath;
    /**
     * Cumulative rotation in degrees, raised by 90 per rotate and reduced modulo 360 before each
     * step, so it runs 0, 90, 180, 270, 360, then back to 0 as the next start.
     */
    private int mCurrRotation = 0;
    /**
     * Filled only by getShortCutPath or getMediaDataPath and copied into shortcut intents; on a
     * launch through getPath it keeps its default of 0.
     */
    private int relativePos;
    private int section,position;
    private boolean isShortcut;
    private MediaData selectedDoc;

    /**
     * Reads the "isShortcut" boolean extra, which Bundle.getBoolean reports as false when absent,
     * and caches it in the field of the same name.
     */
    private boolean isShortcut() {
        Intent myIntent = getIntent();
        if (myIntent != null) {
            isShortcut = myIntent.getExtras().getBoolean("isShortcut");
        } else {
            isShortcut = false;
        }
        return isShortcut;
    }

    /**
     * Besides returning the path, this sets section and relativePos from the intent, so a shortcut
     * built later from this screen carries the same values; a missing path becomes "" rather than
     * null.
     */
    private String getShortCutPath() {
        Intent myIntent = getIntent();
        String path = null;
        if (myIntent != null) {
            path = myIntent.getExtras().getString("_selected_image_path_");

            // section and relativePos index into getSortedMap().
            section = myIntent.getExtras().getInt("section");
            relativePos = myIntent.getExtras().getInt("relativepos");
            if (path == null) {
                path = "";
            }
        }
        return path;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);

        // The path must be known before Picasso loads it below, so it is resolved first; only
        // shortcut launches also restore section and relativePos.
        if (isShortcut()) {
            docPath = getShortCutPath();
        } else {
            docPath = getPath();
        }

        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        layout_rotate = (LinearLayout) findViewById(R.id.layout_rotate);
        layout_note = (LinearLayout) findViewById(R.id.layout_note);
        layout_retake = (LinearLayout) findViewById(R.id.layout_retake);
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);

        content_image = (ImageView) findViewById(R.id.content_image);

        layout_share.setOnClickListener(this);
        layout_rotate.setOnClickListener(this);
        layout_note.setOnClickListener(this);
        layout_retake.setOnClickListener(this);
        layout_menu.setOnClickListener(this);

        // Loads the file at docPath into the image view; RotateTask later reads this drawable's
        // bitmap as the source for each rotated copy.
        Picasso.with(this).load(new File(docPath)).into(content_image);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_share:

                // Sends the one file with an empty subject and a fixed text line.
                share(LandingActivity_V3.this, "", "Scanned Images:", docPath);

                break;
            case R.id.layout_rotate:

                // All rotation work, including saving the new file, happens when this task's
                // onPostExecute runs.
                new RotateTask().execute();
                break;
            case R.id.layout_note:

                // The note screen gets the current path under the "_path" key.
                startActivity(new Intent(this, AddTagActivity.class)
                        .putExtra("_path", docPath));

                break;
            case R.id.layout_menu:

                PopupMenu popup = new PopupMenu(this, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu_landing, popup.getMenu());
                // Force icons to show
                CamScannerUtils.setForceShowIcon(popup);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.create_shortcut:
                                System.out.println("1146 1");
                                // The full image is decoded, squashed to 100x100 without keeping
                                // aspect ratio, then rescaled to launcher icon size inside
                                // ShortcutIcon; a read failure is only printed and no shortcut is
                                // made.
                                Bitmap mBitmap = null;
                                try {
                                    mBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(
                                            getContentResolver(), Uri.fromFile(new File(docPath))), 100, 100, false);
                                    ShortcutIcon(mBitmap);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case R.id.delete:

                                AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity_V3.this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Delete");
                                builder.setMessage("Are you sure you want to delete this file");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The file is taken from the path part of the parsed
                                        // docPath before being removed from the media store and
                                        // disk.
                                        File file = new File(Uri.parse(docPath).getPath());
                                        delete(file);
                                        // The screen closes after the delete call whatever its
                                        // result, since the page it showed is meant to be gone.
                                        finish();
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();

                                break;
                            case R.id.export_gallery:
                                // Exports a full-size copy of the current image as a PNG named by
                                // the current time in milliseconds, for example 1700000000000.png,
                                // into the "mToolScanner" folder.
                                GPUImage mGpu = new GPUImage(LandingActivity_V3.this);
                                Bitmap exportBitmap = null;
                                try {
                                    exportBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(docPath)));

                                    mGpu.saveToPictures(exportBitmap, "mToolScanner", System.currentTimeMillis() + ".png", new GPUImage.OnPictureSavedListener() {

                                        @Override
                                        public void onPictureSaved(Uri uri) {
                                            // The success toast waits for GPUImage's save
                                            // callback; only a failure to read the source image
                                            // reaches the catch below.
                                            Toast.makeText(LandingActivity_V3.this, "Exported To Gallery", Toast.LENGTH_SHORT).show();
                                            System.out.println("1128  " + uri);

                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(LandingActivity_V3.this, "Export failed", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case R.id.export_pdf:
                                // PDF, protected PDF and JPG export all go through the chooser
                                // dialog built in savingDialog.
                                savingDialog();

                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
        }
    }

    /**
     * Builds a three-way chooser: tapping an option stores 1 (PDF), 2 (JPG) or 3 (password PDF) in
     * rlposition, highlights that row and clears the other two. OK then runs the export for the
     * stored choice. Pressing OK does not dismiss the dialog.
     */
    private void savingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity_V3.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_saving, null);
        builder.setView(view);

        final RelativeLayout rl_PDF = (RelativeLayout) view.findViewById(R.id.rl_PDF);
        final RelativeLayout rl_JPG = (RelativeLayout) view.findViewById(R.id.rl_JPG);
        final RelativeLayout rl_PDF_S = (RelativeLayout) view.findViewById(R.id.rl_PDF_S);
        final EditText et_password = (EditText) view.findViewById(R.id.et_password);
        RadioButton rb_PDF = (RadioButton) view.findViewById(R.id.rb_PDF);
        RadioButton rb_PDF_S = (RadioButton) view.findViewById(R.id.rb_PDF_S);
        RadioButton rb_JPG = (RadioButton) view.findViewById(R.id.rb_JPG);

        RelativeLayout rl_OK = (RelativeLayout) view.findViewById(R.id.rl_OK);

        rl_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rlposition = 1;
                et_password.setVisibility(View.GONE);
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.et_rounded_bg));
                rl_JPG.setBackgroundDrawable(null);
                rl_PDF_S.setBackgroundDrawable(null);
            }
        });
        rl_JPG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rlposition = 2;
                et_password.setVisibility(View.GONE);
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.et_rounded_bg));
                rl_PDF_S.setBackgroundDrawable(null);
                rl_PDF.setBackgroundDrawable(null);
            }
        });

        rl_PDF_S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlposition = 3;
                // The password field is shown only for the protected-PDF option and hidden again
                // when either other option is tapped.
                et_password.setVisibility(View.VISIBLE);
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.et_rounded_bg));
                rl_PDF.setBackgroundDrawable(null);
                rl_JPG.setBackgroundDrawable(null);
            }
        });

        // With rlposition still 0, because no option was tapped yet, OK does nothing.
        rl_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlposition == 1) {
                    // Decodes the whole file at full resolution for the PDF.
                    PDFUtils.createPDF(LandingActivity_V3.this,BitmapFactory.decodeFile(docPath));

                } else if (rlposition == 2) {
                    CamScannerUtils.saveToGallery(LandingActivity_V3.this, Collections.singletonList(docPath));
                } else if (rlposition == 3) {
                    System.out.println("here is the sout length " + et_password.getText().toString().length());
                    // An empty password blocks the protected export and only shows a toast; any
                    // non-empty text is passed on as the PDF password.
                    if (et_password.getText().toString().length() > 0) {
                        System.out.println("here is the sout length 1 ");
                        PDFUtils.createProtectedPDF(LandingActivity_V3.this,BitmapFactory.decodeFile(docPath),et_password.getText().toString());
                    } else {
                        System.out.println("here is the sout length 2");
                        Toast.makeText(LandingActivity_V3.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Kept as a field, not a local, so its value outlives a single dialog; it starts at 0, which
     * matches no option.
     */
    private int rlposition;

    /**
     * Builds a launcher icon by scaling the page image to the system icon size and drawing the
     * inflated shortcut layout over it, then asks the launcher to add a home-screen shortcut that
     * reopens this activity on the same page.
     */
    private void ShortcutIcon(Bitmap icon) {

        // The dimension is in pixels and is truncated to an int, giving a square iconSize by
        // iconSize bitmap.
        int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(icon, iconSize, iconSize, false);
        Canvas iconCanvas = new Canvas(scaledBitmap);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout myLayoutView = (LinearLayout) inflater.inflate(R.layout.shortcut, null, false);
        myLayoutView.setDrawingCacheEnabled(true);
        // The layout is never attached to a window, so it has to be measured and laid out by hand
        // at exactly iconSize before its drawing cache holds anything to copy.
        myLayoutView.measure(View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY));
        myLayoutView.layout(0, 0, myLayoutView.getMeasuredWidth(), myLayoutView.getMeasuredHeight());
        Bitmap cacheBitmap = myLayoutView.getDrawingCache();
        // Drawing at 0,0 over the scaled image lets the layout act as an overlay on the page
        // thumbnail.
        iconCanvas.drawBitmap(cacheBitmap, 0, 0, new Paint());
        //Intent to invoke when clicked to the icon of home screen
        Intent launchIntent = new Intent();
        launchIntent.setClass(LandingActivity_V3.this, LandingActivity_V3.class);
        // NEW_TASK with CLEAR_TASK makes a tap on the shortcut start a fresh task holding only
        // this screen.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // These keys are the ones isShortcut and getShortCutPath read, so the relaunched screen
        // reopens the same file with the same section and relativePos.
        launchIntent.putExtra("isShortcut", true);
        launchIntent.putExtra("_selected_image_path_", docPath);
        launchIntent.putExtra("relativepos", relativePos);
        launchIntent.putExtra("section", section);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "shortcut");
        System.out.println("0346 checking");
        // Uses the launcher's install-shortcut broadcast; every shortcut made here is labelled
        // "shortcut".
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        // The toast follows the broadcast right away and does not depend on whether a launcher
        // acted on it.
        Toast.makeText(LandingActivity_V3.this, "Shortcut Created Successfully", Toast.LENGTH_SHORT).show();

    }

    /**
     * Reads the same "_selected_image_path_" key as a Parcelable MediaData rather than a string,
     * and also sets section and relativePos; a missing object yields "".
     */
    private String getMediaDataPath() {
        Intent myIntent = getIntent();
        String path = null;
        if (myIntent != null) {
            MediaData mMediaData = myIntent.getExtras().getParcelable("_selected_image_path_");
            section = myIntent.getExtras().getInt("section");
            relativePos = myIntent.getExtras().getInt("relativepos");
            path = mMediaData != null ? mMediaData.getPath() : "";
        }
        return path;
    }

    /**
     * Returns null when there is no intent or no string extra under the key, unlike
     * getShortCutPath, which turns a missing path into "".
     */
    private String getPath() {
        Intent myIntent = getIntent();
        String path = null;
        path = myIntent != null ? myIntent.getStringExtra("_selected_image_path_") : null;
        return path;
    }

    /**
     * Like getMediaDataPath, but stores the "position" extra instead of section and relativePos.
     */
    private String getNewPath() {
        Intent myIntent = getIntent();
        String path = null;
        if (myIntent != null) {
            MediaData mMediaData = myIntent.getExtras().getParcelable("_selected_image_path_");
            position = myIntent.getExtras().getInt("position");
            path = mMediaData != null ? mMediaData.getPath() : "";
        }
        return path;
    }

    /**
     * Rotates the displayed page by 90 degrees per run and saves the result as a new file that
     * replaces the old one.
     */
    private class RotateTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mProgressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar = new ProgressDialog(LandingActivity_V3.this);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressBar.setTitle("Processing...");
            mProgressBar.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The background step is only a 50 ms pause with the spinner showing; the bitmap
                // rotation and save run on the main thread in onPostExecute.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reducing first keeps the start angle within 0 to 270. For example, after four taps
            // the counter is 360; the fifth run animates from 0 to 90 rather than from 360 to 450.
            mCurrRotation = mCurrRotation % 360;
            float fromDegrees = mCurrRotation;
            mCurrRotation += 90;
            float toDegrees = mCurrRotation;
            // The pivot is the view's centre in pixels, using integer halves of its width and
            // height.
            final RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees,
                    content_image.getWidth() / 2,
                    content_image.getHeight() / 2);
            rotateAnim.setDuration(500);
            // Without fillAfter the view would snap back to its unrotated look when the animation
            // ends.
            rotateAnim.setFillAfter(true);
            // The file to remove is the page shown now; the rotated copy becomes the page.
            File file = new File(Uri.parse(docPath).getPath());
            // The drawable is the one Picasso loaded in onCreate and is not replaced, so it
            // rotates by the cumulative toDegrees, not by 90. For example, the second tap saves
            // the original turned 180 degrees and the fourth saves it turned 360.
            Bitmap bmp = ((BitmapDrawable) content_image.getDrawable()).getBitmap();
            Matrix matrix = new Matrix();
            matrix.postRotate(toDegrees);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
            GPUImage mGpu = new GPUImage(LandingActivity_V3.this);
            final String rotatedName = System.currentTimeMillis() + ".png";
            // The copy goes into a subfolder named after the current file's parent folder. For a
            // page at /x/Docs/a.png, it is saved under mToolScanner/Docs, and since the new file's
            // parent is again Docs, repeated rotations keep using that same folder.
            mGpu.saveToPictures(rotatedBitmap, "mToolScanner/" + file.getParentFile().getName(), rotatedName, new GPUImage.OnPictureSavedListener() {

                @Override
                public void onPictureSaved(Uri uri) {
                    // The animation, deletion of the old file, path update and spinner dismissal
                    // all wait for the save callback, so the old file is only removed once the
                    // copy exists.
                    content_image.startAnimation(rotateAnim);
                    delete(file);
                    // saveToPictures wrote the copy at Pictures/<folder>/<name>.
                    docPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "mToolScanner/" + file.getParentFile().getName() + "/" + rotatedName).getPath();
                    if (mProgressBar != null) {
                        mProgressBar.cancel();
                    }
                }
            });
        }
    }

    /**
     * Splits gallery images into runs of the same calendar day, keyed 0, 1, 2 and so on in list
     * order. Key 0 holds the first image's run, whether from today or an earlier day; no key holds
     * an empty list. Only adjacent images merge, so a day that appears twice with another day
     * between gets two keys. An empty gallery gives an empty map.
     */
    private HashMap<Integer, List<MediaData>> getSortedMap() {
        List<MediaData> mList = EffectManager.getAllGalleryImages(this);
        System.out.println("here is the mList " + mList.size());

        HashMap<Integer, List<MediaData>> sortedMap = new HashMap<>();
        List<MediaData> sortedList = null;
        // The first comparison is against the current time, so images from today join the first
        // run without starting a new one.
        String dateToCompare = Long.toString(System.currentTimeMillis());
        Integer j = 0;
        sortedList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {

            if (isSameDay(dateToCompare, mList.get(i).getDate())) {
                sortedList.add(mList.get(i));
            } else {
                // Skips storing the initial empty list when the very first image is not from
                // today.
                if (!sortedList.isEmpty()) {
                    sortedMap.put(j, sortedList);
                    j++;
                }
                sortedList = new ArrayList<>();
                sortedList.add(mList.get(i));
                dateToCompare = mList.get(i).getDate();
            }
            // Each run is stored only when a new day begins, so the run still open at the last
            // index has to be stored here.
            if (i == mList.size() - 1) {
                sortedMap.put(j, sortedList);
            }
        }
        return sortedMap;
    }

    /**
     * Both arguments must be decimal millisecond strings; Long.parseLong throws
     * NumberFormatException otherwise.
     */
    private boolean isSameDay(String millis1, String millis2) {
        Date date1 = new Date(Long.parseLong(millis1));
        Date date2 = new Date(Long.parseLong(millis2));

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

        String formatted1 = sdf.format(date1);
        String formatted2 = sdf.format(date2);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // Days are compared by year and day-of-year in the default time zone, so 23:59 and 00:01
        // of the next day are different days even though they are two minutes apart.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public void share(Context context, String subject,
                      String thisText, String filePath) {
        // A multi-send intent carrying a one-item list of file URIs, with the type declared as
        // image/jpeg.
        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.setType("image/jpeg");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        i.putExtra(android.content.Intent.EXTRA_TEXT, thisText);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        Uri uri = Uri.fromFile(new File(filePath));
        imageUris.add(uri);
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        Intent chooser = Intent.createChooser(i, "Send mail...");
        context.startActivity(chooser);
    }

    /**
     * Removes the MediaStore row whose DATA column equals the absolute path. A file that is still
     * there (not in the media store) is deleted directly. Returns true only when the file is gone
     * from disk.
     */
    public boolean delete(File file) {
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = getContentResolver();
        // The "external" files table covers every indexed file on shared storage, so the DATA
        // match finds the row whatever its media type.
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        contentResolver.delete(filesUri, where, selectionArgs);

        // Deleting the media-store row can already remove the file; the direct delete handles a
        // file that had no row.
        if (file.exists()) {
            file.delete();
        }
        return !file.exists();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request code 199 with RESULT_OK closes this screen; every other code or
            // result is ignored.
            case 199:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
