/*
 * Lets the user share a list of scanned files, passed in the launching intent, in one of four
 * ways: as a PDF built from the images (plain or password-protected), as the raw files, as a zip
 * archive, or by handing the files to a Drive upload screen. onCreate reads the paths into IMAGES,
 * shareList and files. The radio-button listeners then set shareMode and plainPdf, and a click on
 * the share layout dispatches on those two fields. Building a PDF waits for a name or password
 * dialog, writes the file with iText and opens a share chooser. If a Drive share finds the user
 * signed out, it starts sign-in and sets reInstantiateSharing, so onDriveClientReady clicks the
 * share layout again once the client is ready.
 */
package camera.scanner.v3.landing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.utils.AppUtil;

import com.fennera.scanner.MainApplication;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.q4u.scanner.R;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShareDetails extends BaseCloudActivityV3 {

    /**
     * Container for the secure/non-secure choice; it is shown only after the PDF option is picked
     * and hidden by the image, zip and Drive options.
     */
    private LinearLayout PdfPassword;
    private LinearLayout PDFWithout;
    private LinearLayout PDFWith;
    private TextView cancelLayout;
    private ImageView cross;
    private LinearLayout sharelayout;
    private File currentDir;

    private RadioButton rbPdf, rbImage, rbZip, rbDrive, rbSecure, rbNonSecure;
    /**
     * Share mode: 1 is PDF, 2 is raw files, 3 is zip and 4 is Drive. Because the default is 2,
     * pressing share without picking an option sends the raw files.
     */
    private int shareMode = 2;
    /**
     * True means the PDF is written without a password; false makes createPdfMultiple use the
     * password dialog and encryption.
     */
    private boolean plainPdf;
    String pdfName;
    /**
     * Image paths fed to iText in order; the first entry also sets the document's initial page
     * size, so it must exist and be readable.
     */
    private String[] IMAGES;
    /**
     * Set by the Drive branch when sign-in has to run first, so the share click can be replayed
     * afterwards.
     */
    private boolean reInstantiateSharing = false;
    ArrayList<Uri> shareList = new ArrayList<Uri>();
    ArrayList<File> files = new ArrayList<File>();

    @BindView(R.id.tv_withPassword)
    TextView tv_withPassword;
    @BindView(R.id.tv_withoutPassword)
    TextView tv_withoutPassword;

    /**
     * Highlights the "with password" label and dims the other one by swapping the two colours;
     * enableWithOutPassword is its mirror.
     */
    private void enableWithPassword() {
        tv_withPassword.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_withoutPassword.setTextColor(getResources().getColor(R.color.menu_clicked));
    }

    private void enableWithOutPassword() {
        tv_withoutPassword.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_withPassword.setTextColor(getResources().getColor(R.color.menu_clicked));
    }

    @Override
    protected void onDriveClientReady() {
        new Prefs(ShareDetails.this).setLoginStatus(true);
        // Replaying the click re-enters the shareMode 4 branch, which now finds isLoggedIn true
        // and opens GoogleDriveActivity.
        if(reInstantiateSharing){
            sharelayout.performClick();
        }
    }

    @Override
    protected void onSignInFailed() {
        showToast("Sign-in Failed ");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sharedetailslayout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        ViewGroup header = findViewById(R.id.adsbanner);
        bannerLarge(header);
        // Matches the default non-secure state, so the PDF option without touching the secure
        // buttons gives a plain PDF.
        plainPdf = true;

        // "shareList" must be an ArrayList of path strings; each entry is cast to String. IMAGES,
        // shareList and files are built from it in the same order.
        ArrayList filesUris = (ArrayList) getIntent().getSerializableExtra("shareList");
        // This set is used only by the zip branch, where it is handed to Clipboard as the files to
        // copy.
        HashSet hashSet = (HashSet) getIntent().getSerializableExtra("hashset");
        IMAGES = new String[filesUris.size()];
        for (int i = 0; i < filesUris.size(); i++) {
            IMAGES[i] = (String) (filesUris.get(i));
        }

        for (String val : (ArrayList<String>) filesUris) {
            shareList.add(Uri.parse(String.valueOf(val)));
        }
        // Holds a File for each Uri's path component; these are used for the collective MIME type
        // and passed to the Drive screen.
        for (Uri selUri : shareList) {
            files.add(new File(selUri.getPath()));
        }

        PdfPassword = (LinearLayout) findViewById(R.id.PdfPassword);
        PDFWithout = (LinearLayout) findViewById(R.id.PDFWithout);
        PDFWith = (LinearLayout) findViewById(R.id.PDFWith);

        cross = findViewById(R.id.crossbtn);
        cross.setOnClickListener(view -> ShareDetails.this.finish());

        rbPdf = (RadioButton) findViewById(R.id.pdf);
        rbImage = (RadioButton) findViewById(R.id.imagejpg);
        rbZip = (RadioButton) findViewById(R.id.zipshare);
        rbDrive = (RadioButton) findViewById(R.id.drive);

        rbSecure = findViewById(R.id.rbSecure);
        rbNonSecure = findViewById(R.id.rbNonSecure);

        // Choosing "secure" clears plainPdf, so the PDF branch asks for a password and
        // encrypts.
        rbSecure.setOnClickListener(view -> {
            rbNonSecure.setChecked(false);
            enableWithPassword();
            plainPdf = false;
        });

        rbNonSecure.setOnClickListener(view -> {
            rbSecure.setChecked(false);
            enableWithOutPassword();
            plainPdf = true;
        });

        // The four type buttons are unchecked by hand in each listener, so they behave as one
        // exclusive group; only this option reveals the password panel.
        rbPdf.setOnClickListener(view -> {
            animateVisibleLayout();
            rbImage.setChecked(false);
            rbZip.setChecked(false);
            rbDrive.setChecked(false);
            shareMode = 1;
        });


        rbImage.setOnClickListener((View view) -> {
            rbPdf.setChecked(false);
            rbZip.setChecked(false);
            rbDrive.setChecked(false);
            shareMode = 2;
            animateHideLayout();
        });


        rbZip.setOnClickListener((View view) -> {
            rbImage.setChecked(false);
            rbPdf.setChecked(false);
            rbDrive.setChecked(false);
            shareMode = 3;
            animateHideLayout();

        });

        rbDrive.setOnClickListener((View view) -> {
            rbImage.setChecked(false);
            rbZip.setChecked(false);
            rbPdf.setChecked(false);
            shareMode = 4;
            // Drive hides the password panel directly, without the fade used by the image and zip
            // options.
            PdfPassword.setVisibility(View.GONE);
        });

        sharelayout = (LinearLayout) findViewById(R.id.sharelayout);
        // Dispatches on shareMode, and for PDFs on plainPdf, as they stand when the user presses
        // share.
        sharelayout.setOnClickListener((View view) -> {
            // Both plainPdf branches make the same call, because createPdfMultiple reads plainPdf
            // itself to choose the dialog. mkdir creates only the last directory level, so the
            // parent of PDF_PATH must already exist.
            if (shareMode == 1) {
                if (plainPdf) {
                    File mediaStorage = new File(BaseFragmentV3.PDF_PATH);
                    if (!mediaStorage.exists()) {
                        mediaStorage.mkdir();
                    }
                    try {
                        createPdfMultiple(mediaStorage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }


                } else {

                    File mediaStorage = new File(BaseFragmentV3.PDF_PATH);
                    if (!mediaStorage.exists()) {
                        mediaStorage.mkdir();
                    }
                    try {
                        createPdfMultiple(mediaStorage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                }
            } else if (shareMode == 2) {


                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // This generic type is replaced two lines later by the MIME type computed over all
                // the files.
                shareIntent.setType("application");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Files to Share");

                shareIntent.setType(AppUtil.getCollectiveMimeType(files));
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareList);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                ShareDetails.this.finish();

            } else if (shareMode == 3) {

                // Both working directories are deleted and recreated so every run starts empty.
                // This matters later: listFiles()[0] picks the zip only because archiveDir holds
                // nothing else.
                File archiveDir = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS_ZIP);
                if (archiveDir.exists()) {
                    deletePermenant(archiveDir);
                    archiveDir.mkdir();
                } else {
                    archiveDir.mkdirs();
                }

                File compressDir = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS);
                if (compressDir.exists()) {
                    deletePermenant(compressDir);
                    compressDir.mkdir();
                } else {
                    compressDir.mkdir();
                }
                // Queues the selected files as a copy; FileMoveTask then copies them into
                // CAM_SCANNER_COMPRESS, and its callback zips that folder.
                Clipboard.getInstance(MainApplication.getContext()).addFiles(hashSet, Clipboard.FileAction.Copy);
                // once the files are copied into the compress folder, zip it and share the archive
                new FileMoveTask((added, result) -> {
                    new ZipArchive();
                    // The archive is named after the current time in milliseconds, for example
                    // 1700000000000.zip.
                    ZipArchive.zip(compressDir.getPath(), archiveDir + "/" + System.currentTimeMillis() + ".zip", "");
                    this.shareZip(archiveDir.listFiles()[0]);
                }, FileMoveTask.ACTION_TYPE_COPY, BaseFragmentV3.CAM_SCANNER_COMPRESS).executeOnExecutor();


            } else if (shareMode == 4) {
                if (new Prefs(ShareDetails.this).isLoggedIn()) {
                    Intent intent = new Intent(ShareDetails.this, GoogleDriveActivity.class);
                    intent.putExtra("PARAM_EXTRA_LIST", files);
                    startActivity(intent);
                    ShareDetails.this.finish();
                } else {
                    // The flag lets onDriveClientReady repeat this click once sign-in completes.
                    signIn();
                    reInstantiateSharing = true;
                }
            }
        });


        cancelLayout = (TextView) findViewById(R.id.dismiss);
        cancelLayout.setOnClickListener(view -> ShareDetails.this.finish());


    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete fails on
     * a directory that is not empty. It returns false for null or missing input, and otherwise the
     * combined results of the delete calls.
     */
    private boolean deletePermenant(File file) {

        System.out.println("");
        boolean ret = true;
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] childs = file.listFiles();
                    for (File child : childs) {
                        ret = ret &= deletePermenant(child);
                    }
                    ret = ret & file.delete();
                } else if (file.isFile()) {
                    ret = ret & file.delete();
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;

    }

    private void shareZip(File zipName) {
        System.out.println("sting label " + zipName);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Cam Scanner 2019");
        sharingIntent.setType("application/zip");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipName));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }


    /**
     * Returns as soon as the dialog is shown; the PDF is written later, inside the dialog
     * callback. The callbacks catch their own iText and IO errors and report them with a toast.
     */
    public void createPdfMultiple(final File mediaStorage) throws IOException, DocumentException {
        // plainPdf set means a plain PDF; otherwise the PDF is encrypted with the entered password
        if (plainPdf) {

            CustomDialogEnterNumer customDialogEnterNumer = new CustomDialogEnterNumer(ShareDetails.this);
            customDialogEnterNumer.setOnNameListener(new CustomDialogEnterNumer.NameListener() {

                @Override
                public void onNameEntered(String name) {


                    pdfName = name;
                    // The file is named from the text the user entered plus ".pdf";
                    // FileOutputStream overwrites any existing file with that name.
                    File myFile = new File(mediaStorage, pdfName + ".pdf");

                    try {

                        Image img = Image.getInstance(IMAGES[0]);
                        // iText's Image is a Rectangle, so the document starts at the first
                        // image's size. The writer must be attached before document.open.
                        Document document = new Document(img);
                        try {
                            PdfWriter.getInstance(document, new FileOutputStream(myFile));
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        document.open();


                        for (String imageUri : IMAGES) {
                            Image imageX = Image.getInstance(imageUri);
                            // The page size is set before newPage, so each page takes the size of
                            // its own image. With position 0,0 the image sits at the bottom-left
                            // and fills the page; a 1000 by 1400 image gives a 1000 by 1400 page.
                            document.setPageSize(imageX);
                            document.newPage();
                            imageX.setAbsolutePosition(0, 0);
                            try {
                                document.add(imageX);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                        }
                        // Closing the document flushes the PDF to myFile; the share below runs
                        // only if no BadElementException or IOException occurred.
                        document.close();

                    } catch (BadElementException e) {
                        e.printStackTrace();
                        showToast(R.string.file_create_error);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(R.string.file_create_error);
                        return;
                    }
                    Uri uriX = Uri.fromFile(myFile);
                    Intent share = new Intent();

                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    // This second setAction replaces the first one, so a single PDF stream is sent
                    // with ACTION_SEND.
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, uriX);
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                    Toast.makeText(ShareDetails.this, " Pdf is Created successfully!",
                            Toast.LENGTH_SHORT).show();

                }


            });

            customDialogEnterNumer.show();


        } else {

            // Same flow as the plain branch, except that the dialog also collects a password and
            // the writer is encrypted before the document is opened.
            CustomPasswordPage customPasswordPage = new CustomPasswordPage(ShareDetails.this);
            customPasswordPage.setOnPasswordListener(new CustomPasswordPage.PasswordListener() {
                @Override
                public void onPasswordEntered(String password, String name) {


                    pdfName = name;
                    File myFile = new File(mediaStorage, pdfName + ".pdf");

                    try {

                        Image img = Image.getInstance(IMAGES[0]);
                        Document document = new Document(img);
                        PdfWriter writer;
                        try {
                            writer = PdfWriter.getInstance(document, new FileOutputStream(myFile));

                            // The owner password is 32 random bytes that are never stored, so only
                            // the user password opens the file. Printing and editing are not
                            // granted; only copying is allowed.
                            byte[] ownerPassword = new byte[32];
                            new SecureRandom().nextBytes(ownerPassword);
                            writer.setEncryption(password.getBytes(), ownerPassword, PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
                            // Encryption and XMP metadata are set here, before document.open,
                            // while the writer still accepts them.
                            writer.createXmpMetadata();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        document.open();


                        for (String imageUri : IMAGES) {
                            Image imageX = Image.getInstance(imageUri);
                            document.setPageSize(imageX);
                            document.newPage();
                            imageX.setAbsolutePosition(0, 0);
                            try {
                                document.add(imageX);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                        }
                        document.close();

                    } catch (BadElementException e) {
                        e.printStackTrace();
                        showToast(R.string.file_create_error);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(R.string.file_create_error);
                        return;
                    }
                    Uri uriX = Uri.fromFile(myFile);
                    Intent share = new Intent();

                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, uriX);
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                    Toast.makeText(ShareDetails.this, " Pdf is Created successfully!",
                            Toast.LENGTH_SHORT).show();

                }
            });

            customPasswordPage.show();

        }


    }


    /**
     * Fades the panel in from alpha 0 to 1 over 500 ms. The listener is cleared at the end so
     * later animations of this view's shared animator do not inherit it.
     */
    private void animateVisibleLayout() {

        PdfPassword.setVisibility(View.VISIBLE);
        PdfPassword.setAlpha(0.0f);
        PdfPassword.animate().setDuration(500).alpha(1.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                PdfPassword.animate().setListener(null);
            }
        });
    }

    private void animateHideLayout() {


        // The panel disappears at once. The fade leaves alpha at 0, which animateVisibleLayout
        // resets before fading in again.
        PdfPassword.setVisibility(View.GONE);

        PdfPassword.animate().setDuration(500).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                PdfPassword.animate().setListener(null);
            }
        });


    }


    /**
     * Writes each direct child of the folder as a zip entry named by its file name, copying it
     * through a 1024-byte buffer. An IOException is logged and ends the method.
     */
    private static void zipFolder(String inputFolderPath, String outZipPath) {
        try {
            FileOutputStream fos = new FileOutputStream(outZipPath);
            ZipOutputStream zos = new ZipOutputStream(fos);
            File srcFile = new File(inputFolderPath);
            File[] files = srcFile.listFiles();
            Log.d("", "Zip directory: " + srcFile.getName());
            for (int i = 0; i < files.length; i++) {
                Log.d("", "Adding file: " + files[i].getName());
                byte[] buffer = new byte[1024];
                FileInputStream fis = new FileInputStream(files[i]);
                zos.putNextEntry(new ZipEntry(files[i].getName()));
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
                fis.close();
            }
            zos.close();
        } catch (IOException ioe) {
            Log.e("", ioe.getMessage());
        }
    }


    @Override
    public int getLayoutID() {
        // onCreate sets the layout itself through setContentView and does not use this value.
        return 0;
    }
}
