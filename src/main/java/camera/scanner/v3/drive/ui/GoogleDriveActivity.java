/*
 * Uploads the files passed in the launching intent to a "Cam Scan 2" folder in the Drive root.
 * Once the client is ready it requests a sync and searches the root's non-trashed folders for that
 * title, creating the folder if none matches. It then records the titles of jpg files already
 * there, expands each listed directory into its direct children, and uploads them one at a time.
 * count and sharingList carry progress across the asynchronous callbacks. Every uploaded, skipped
 * or failed file advances to the next until a summary toast is shown.
 */
package camera.scanner.v3.drive.ui;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Task;
import com.q4u.scanner.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GoogleDriveActivity extends BaseCloudActivityV3 {


    private static final int TRANSPARENT_LAYOUT_ID = 0;
    /**
     * Titles of jpg files already in the folder; when the query fails this stays null, and then no
     * file is skipped.
     */
    private List<String> mAlreadySyncFiles;
    /**
     * Files are flattened here from the intent list; a directory contributes its direct children.
     */
    private ArrayList<File> sharingList;
    /**
     * Index into sharingList of the file now being handled, counting skipped and failed files too.
     */
    private int count = 0;

    protected void onDriveClientReady() {
        refreshDrive();
    }

    @Override
    protected void onSignInFailed() {
        showToast("Error in Sign In");
        finish();
    }

    private void refreshDrive() {
        showProgressDialog();
        // A failed sync is only logged, and the folder lookup runs either way.
        getDriveClient()
                .requestSync()
                .addOnSuccessListener(this, aVoid -> checkFolderExists())
                .addOnFailureListener(this, e -> {
                    e.printStackTrace();
                    checkFolderExists();
                });
    }

    private void checkFolderExists() {
        getDriveResourceClient().getRootFolder()
                .continueWithTask(task -> {
                    // Matches every folder that is not trashed; the title is checked afterwards.
                    Query query = new Query.Builder()
                            .addFilter(Filters.and(
                                    Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"),
                                    Filters.eq(SearchableField.TRASHED, false)))
                            .build();
                    return getDriveResourceClient().queryChildren(task.getResult(), query);
                }).addOnSuccessListener(this, metadataBuffer -> {
            hideProgressDialog();
            for (Metadata metadata : metadataBuffer) {
                // If several folders share the title, the first one returned is used.
                if (metadata.getTitle().equals("Cam Scan 2") && metadata.isFolder()) {
                    retrieveSyncFiles(metadata.getDriveId().asDriveFolder());
                    // The buffer is released on both exits, and the return ends the scan once a
                    // match is found.
                    metadataBuffer.release();
                    return;
                }
            }
            metadataBuffer.release();
            createFolder();
        })
                .addOnFailureListener(this, e -> {
                    hideProgressDialog();
                    showToast(e.getMessage());
                    e.printStackTrace();
                    // A failed lookup closes the screen without uploading anything.
                    finish();
                });
    }

    private void createFolder() {
        showProgressDialog();
        Task<DriveFolder> rootFolderTask = getDriveResourceClient().getRootFolder();
        Task<DriveFolder> createFolderTask = rootFolderTask.continueWithTask(task -> {
            DriveFolder parentFolder = task.getResult();
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle("Cam Scan 2")
                    .setMimeType("application/vnd.google-apps.folder")
                    .setStarred(true)
                    .build();
            return getDriveResourceClient().createFolder(parentFolder, changeSet);
        });
        createFolderTask
                .addOnSuccessListener(this,
                        driveFolder -> {
                            hideProgressDialog();
                            retrieveSyncFiles(driveFolder);
                        })
                .addOnFailureListener(this, e -> {
                    hideProgressDialog();
                    showToast("Error in creating Folder");
                    finish();
                });
    }


    private void addFilesToFolder(DriveFolder driveFolder) {
        ArrayList<File> filesList = (ArrayList<File>) getIntent().getSerializableExtra("PARAM_EXTRA_LIST");
        sharingList = new ArrayList<>();

        for (File file : filesList) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Null when the folder cannot be read.
                if (files != null)
                    sharingList.addAll(Arrays.asList(files));
            } else {
                sharingList.add(file);
            }
        }

        // Reset so a new upload pass starts from the first file.
        count = 0;
        // An empty folder leaves nothing to upload.
        if (sharingList.isEmpty()) {
            showToast(getString(R.string.no_document));
            finish();
            return;
        }
        // The bar's maximum is the number of files after directories have been expanded.
        createAndShowProgress(sharingList.size(), "Sharing...");
        createFileInFolder(driveFolder, sharingList.get(count));
    }

    /**
     * incrementCount is true only for a successful upload, while count advances for every file
     * handled.
     */
    private void uploadNextFile(DriveFolder driveFolder, boolean incrementCount) {
        count++;
        if (incrementCount)
            incrementProgressBy();

        if (count >= sharingList.size()) {
            dismissProgress();
            // incrementProgressBy is not called for skipped or failed files, and the success toast
            // is chosen only when the bar's progress equals count.
            if (getProgressDialog().getProgress() == count)
                showToast("Files Uploaded Successfully");
            else
                showToast("Some files are already synchronized");
            showFilesOnGoogleDrive(true);
        } else
            createFileInFolder(driveFolder, sharingList.get(count));
    }

    private void createFileInFolder(DriveFolder driveFolder, File file) {
        // Duplicates are detected by this prefixed title, not by the local name.
        String title = getDriveFormatName(file);
        // Only titles of jpg files fetched earlier are compared, so a same-named Drive file of
        // another type is not matched.
        if (checkFileAlreadyExists(title)) {
            // A skipped file moves on without advancing the progress bar.
            uploadNextFile(driveFolder, false);
            return;
        }
        getDriveResourceClient().createContents()
                .continueWithTask(task -> {
                    DriveContents contents = task.getResult();
                    OutputStream os = contents.getOutputStream();
                    try {
                        // The whole file is read into memory and written in a single call.
                        os.write(readBytes(file));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Fails this file instead of creating it empty or cut short.
                        getDriveResourceClient().discardContents(contents);
                        throw e;
                    }
                    if (file.isDirectory())
                        return null;
                    else {
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(title)
                                .setMimeType("image/jpg")
                                .setStarred(true).build();
                        return getDriveResourceClient().createFile(driveFolder, changeSet, contents);
                    }
                })
                .addOnSuccessListener(this, driveFile -> uploadNextFile(driveFolder, true))
                .addOnFailureListener(this, e -> {
                    System.out.println("error ::  " + e);
                    e.printStackTrace();
                    showToast(getString(R.string.file_create_error));
                    // A failure shows a toast and continues with the next file rather than
                    // stopping the pass.
                    uploadNextFile(driveFolder, false);
                });
    }

    private void checkFolder() {
        // Looks the folder up by name through getDriveId and creates it if that lookup fails.
        getDriveClient().getDriveId("Cam Scan 2")
                .addOnSuccessListener(this, driveId ->
                        retrieveSyncFiles(driveId.asDriveFolder()))
                .addOnFailureListener(this, e -> {
                    e.printStackTrace();
                    createFolder();
                });
    }


    private String getDriveFormatName(File file) {
        String fileName = file.getName();
        file.getPath();
        // For a file named scan.jpg, the result is CAM_SCANNER_PREFIX followed by "scan.jpg".
        return BaseFragmentV3.CAM_SCANNER_PREFIX + fileName;
    }

    private void retrieveSyncFiles(DriveFolder driveFolder) {

        // Only image/jpg children are listed, matching the type this class gives its uploads.
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "image/jpg"))
                .build();

        getDriveResourceClient().queryChildren(driveFolder, query)
                .addOnSuccessListener(this, metadataBuffer -> {
                    if (metadataBuffer != null) {
                        // Replaces any earlier list, so the skip check reflects only this query.
                        mAlreadySyncFiles = new ArrayList<>();
                        Iterator<Metadata> itr = metadataBuffer.iterator();
                        while (itr.hasNext()) {
                            mAlreadySyncFiles.add(itr.next().getTitle());
                        }
                        metadataBuffer.release();
                    }
                    addFilesToFolder(driveFolder);
                })
                .addOnFailureListener(this, e -> addFilesToFolder(driveFolder));
    }


    private boolean checkFileAlreadyExists(String fileName) {
        if (mAlreadySyncFiles == null)
            return false;
        // Exact, case-sensitive match against the recorded titles.
        return mAlreadySyncFiles.contains(fileName);
    }

    @Override
    public int getLayoutID() {
        return TRANSPARENT_LAYOUT_ID;
    }
}
