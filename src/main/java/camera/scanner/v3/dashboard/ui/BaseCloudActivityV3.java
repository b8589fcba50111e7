/*
 * Signs the user in to Google, builds the Drive clients, then lets subclasses browse a named Drive
 * folder and download a picked file to local storage. Sign-in starts in onCreate when Prefs says
 * the user logged in before. A background task either returns a cached account that already holds
 * the file and app-folder scopes, or a sign-in intent launched under REQUEST_CODE_SIGN_IN; both
 * paths end in initializeDriveClient, which fills the client fields and isSignIn before calling
 * onDriveClientReady. Browsing queries root-level folders and opens the picker through pickItem,
 * whose result comes back in onActivityResult and completes the shared mOpenItemTaskSource. Two
 * progress UIs exist side by side: a horizontal ProgressDialog for counted work and a layout-based
 * Dialog for sign-in and Drive calls.
 */
package camera.scanner.v3.dashboard.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.preference.Prefs;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.q4u.scanner.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseCloudActivityV3 extends BaseActivityV3 {

    /**
     * Set only in initializeDriveClient and null until then, so callers of getDriveClient such as
     * pickItem depend on sign-in having finished.
     */
    private DriveClient mDriveClient;
    protected DriveClient getDriveClient(){
        return this.mDriveClient;
    }

    /**
     * Follows the same lifecycle as mDriveClient; showFilesOnGoogleDrive and retrieveFile
     * dereference it, which is why showFilesOnGoogleDrive checks isLoggedIn first.
     */
    private DriveResourceClient mDriveResourceClient;
    public DriveResourceClient getDriveResourceClient(){
        return this.mDriveResourceClient;
    }

    /**
     * onActivityResult switches on these request codes, so they must stay distinct or a picker
     * result would be handled as a sign-in result.
     */
    protected static final int REQUEST_CODE_SIGN_IN = 0;
    protected static final int REQUEST_CODE_OPEN_ITEM = 1;
    /**
     * Exact title matched with equals, and so case-sensitive, against the root-level folders in
     * showFilesOnGoogleDrive.
     */
    protected static final String FOLDER_NAME = "Cam Scan 2";
    public static final String PARAM_SHARE_LIST = "PARAM_EXTRA_LIST";

    /**
     * Holds the pending picker result and is replaced on every pickItem call, so only the latest
     * picker request can be completed by onActivityResult.
     */
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;

    private ProgressDialog progressBarDialog;
    /**
     * Becomes true only in initializeDriveClient and is cleared by signInFailed and
     * onSignOutSuccess; it reflects this activity instance, not the Prefs flag read in onCreate.
     */
    private boolean isSignIn=false;

    /**
     * Builds a new dialog on each call and overwrites progressBarDialog, so dismissProgress and
     * incrementProgressBy act only on the latest one. For example, max_size 5 followed by five
     * incrementProgressBy calls fills the bar. Back and outside touches cannot cancel it, so the
     * caller must dismiss it.
     */
    public ProgressDialog createAndShowProgress(int max_size, String message){
        progressBarDialog = new ProgressDialog(this);
        progressBarDialog.setTitle(null);
        progressBarDialog.setMessage(message);
        progressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBarDialog.setProgress(0);
        progressBarDialog.setCancelable(false);
        progressBarDialog.setCanceledOnTouchOutside(false);
        progressBarDialog.setMax(max_size);
        progressBarDialog.show();
        return progressBarDialog;
    }

    /**
     * Needs createAndShowProgress to have run first, since progressBarDialog starts out null.
     */
    protected void dismissProgress(){
        progressBarDialog.dismiss();
    }

    /**
     * Advances by exactly one unit per call, so callers call it once per finished item against the
     * max passed to createAndShowProgress.
     */
    protected void incrementProgressBy(){
        progressBarDialog.incrementProgressBy(1);
    }

    protected ProgressDialog getProgressDialog(){
        return progressBarDialog;
    }

    protected abstract void onDriveClientReady();


    /**
     * Reads the whole file into memory in 1 KB chunks. The result length equals the file size, and
     * an empty file gives an empty array.
     */
    protected byte[] readBytes(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        inputStream.close();
        return byteBuffer.toByteArray();
    }

    /**
     * Dismisses any earlier overlay before building a new one so repeated calls do not stack
     * dialogs; errors from that dismiss are swallowed.
     */
    public void showProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        try {
            mProgressDialog = new Dialog(this, R.style.TransDialog);
            mProgressDialog.setContentView(R.layout.view_progress_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept apart from progressBarDialog; only showProgressDialog and hideProgressDialog touch it.
     */
    private Dialog mProgressDialog;

    /**
     * Does nothing when no overlay exists or it is already hidden, so the many success and failure
     * paths can call it unconditionally.
     */
    public void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in happens automatically only when the stored preference records an earlier login;
        // otherwise a subclass must call signIn itself.
        if (new Prefs(this).isLoggedIn()) {
            signIn();
        }
    }

    /**
     * Shared by both failure branches in onActivityResult: it clears the flag, hides the overlay
     * shown in SignInAsyncTask.onPreExecute, then notifies the subclass.
     */
    private void signInFailed() {
        isSignIn = false;
        hideProgressDialog();
        showToast("Sign-in failed.");
        onSignInFailed();
    }

    protected abstract void onSignInFailed();

    /**
     * The listeners are registered with this activity, so the Tasks API drops them when the
     * activity stops. On success onSignOutSuccess clears isSignIn; on failure isSignIn keeps its
     * value.
     */
    protected void signOut() {
        showProgressDialog();
        final BaseCloudActivityV3 activityRef = this;
        getGoogleSignInClient(this)
                .signOut()
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        activityRef.hideProgressDialog();
                        activityRef.onSignOutSuccess();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        activityRef.hideProgressDialog();
                        activityRef.showToast("Sign-out failed.");
                    }
                });
    }

    /**
     * Looks up the last signed-in account on each call, so it only has data once an account
     * exists.
     */
    protected String getSignInEmail(){
        return this.getGoogleSignInAccount(this).getEmail();
    }

    /**
     * Returns null when the account has no profile photo.
     */
    protected String getUserPhotoUrl(){
        Uri uri = getGoogleSignInAccount(BaseCloudActivityV3.this).getPhotoUrl();
        if (uri == null)
            return null;
        return uri.toString();
    }

    protected boolean isLoggedIn(){
        return this.isSignIn;
    }

    /**
     * Subclasses that override this need to call super so that isSignIn is cleared.
     */
    protected void onSignOutSuccess(){
        isSignIn = false;
    }

    /**
     * Runs the account check on the shared thread pool, off the main thread, and passes this
     * activity as the Context that doInBackground reads.
     */
    protected void signIn() {
        new SignInAsyncTask(BaseCloudActivityV3.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BaseCloudActivityV3.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes are the ones passed in SignInAsyncTask.onPostExecute and pickItem.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode != RESULT_OK) {
                    signInFailed();
                } else {
                    // getSignedInAccountFromIntent returns an already completed task, so
                    // isSuccessful can be read at once without a listener.
                    Task<GoogleSignInAccount> getAccountTask =
                            GoogleSignIn.getSignedInAccountFromIntent(data);
                    if (getAccountTask.isSuccessful()) {
                        initializeDriveClient(getAccountTask.getResult());
                    } else {
                        signInFailed();
                    }
                }
                break;
            case REQUEST_CODE_OPEN_ITEM:
                // Completes the Task returned by openFolder. A cancelled picker becomes an
                // exception, so the completion listener in showFilesOnGoogleDrive sees an
                // unsuccessful task.
                if (resultCode == RESULT_OK) {
                    DriveId driveId = data.getParcelableExtra(
                            OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
                    mOpenItemTaskSource.setResult(driveId);
                } else {
                    mOpenItemTaskSource.setException(new RuntimeException("Unable to open file"));
                }
                break;
        }
    }

    /**
     * Both clients are built from the application context rather than the activity. The flag is
     * set before onDriveClientReady so subclass code there already sees isLoggedIn as true.
     */
    private void initializeDriveClient(GoogleSignInAccount googleSignInAccount) {
        mDriveClient = Drive.getDriveClient(getApplicationContext(), googleSignInAccount);
        mDriveResourceClient =
                Drive.getDriveResourceClient(getApplicationContext(), googleSignInAccount);
        isSignIn = true;
        hideProgressDialog();
        onDriveClientReady();
    }

    /**
     * Produces either a GoogleSignInAccount that is usable now or a sign-in Intent, and
     * onPostExecute tells them apart with instanceof.
     */
    private static class SignInAsyncTask extends AsyncTask<Context, Void, Object>{
        private BaseCloudActivityV3 mActivity;
        public SignInAsyncTask(BaseCloudActivityV3 activity){
            mActivity = activity;
        }

        @Override
        protected Object doInBackground(Context... contexts) {
            // contexts[0] is the activity that signIn passes as the only argument.
            GoogleSignInAccount googleAccount =  mActivity.getGoogleSignInAccount(contexts[0]);
            // For example, a cached account granted only SCOPE_FILE fails containsAll against both
            // required scopes, so the interactive sign-in intent is returned instead.
            if (googleAccount!=null && googleAccount.getGrantedScopes().containsAll(
                    mActivity.getRequiredScopes())) {
                return googleAccount;
            } else {
                return mActivity.getGoogleSignInClient(contexts[0]).getSignInIntent();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay shown here is hidden later by initializeDriveClient or signInFailed.
            mActivity.showProgressDialog();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o instanceof GoogleSignInAccount){
                GoogleSignInAccount googleAccount = (GoogleSignInAccount)o;
                mActivity.initializeDriveClient(googleAccount);
            }else{
                // Any result that is not an account is the Intent built in doInBackground.
                Intent signInIntent = (Intent)o;
                mActivity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
            }
        }
    }

    private GoogleSignInAccount getGoogleSignInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * Must match the scopes requested in getGoogleSignInClient, or a cached account would never
     * pass the check in SignInAsyncTask and every start would prompt again.
     */
    private Set<Scope> getRequiredScopes() {
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        return requiredScopes;
    }

    private GoogleSignInClient getGoogleSignInClient(Context context) {
        // Email and profile are requested so that getSignInEmail and getUserPhotoUrl have data to
        // return.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .requestEmail().requestProfile()
                        .build();
        return GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * isToFinish decides whether the activity closes after a download, a failed picker, or a
     * failed query; the no-folder case leaves it open.
     */
    protected void showFilesOnGoogleDrive(final boolean isToFinish) {
        if (!isLoggedIn()){
            showToast(getString(R.string.login_first));
            return;
        }
        showProgressDialog();
        // Gets the root folder, queries its direct children that are non-trashed folders, then
        // scans the results for FOLDER_NAME.
        getDriveResourceClient()
                .getRootFolder()
                .continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
                    @Override
                    public Task<MetadataBuffer> then(@NonNull Task<DriveFolder> task)
                            throws Exception {
                        // Search for non-trashed folders
                        Query query = new Query.Builder()
                                .addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"), Filters.eq(SearchableField.TRASHED, false)))
                                .build();
                        // task.getResult throws if fetching the root folder failed, which fails
                        // the chain and reaches the failure listener below.
                        return getDriveResourceClient().queryChildren(task.getResult(), query);
                    }
                })
                .addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(final MetadataBuffer metadataBuffer) {
                        hideProgressDialog();
                        // The first child folder with a matching title wins, and its DriveId
                        // becomes the picker's start folder.
                        for (Metadata m : metadataBuffer) {
                            if (m.getTitle().equals(FOLDER_NAME) && m.isFolder()) {
                                BaseCloudActivityV3.this
                                        .openFolder(m.getDriveId())
                                        .addOnCompleteListener(BaseCloudActivityV3.this, new OnCompleteListener<DriveId>() {
                                            @Override
                                            public void onComplete(@NonNull Task<DriveId> task) {
                                                // A successful result is the item the user picked;
                                                // the download starts only after the user confirms
                                                // in the dialog.
                                                if (task.isSuccessful() && task.getResult() != null) {
                                                    final DriveId driveId = task.getResult();
                                                    showMessageOKCancel(getResources().getString(R.string.app_name), "Do you want to download?",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.cancel();
                                                                    // Creates the cloud directory if needed and names
                                                                    // the file by the current millisecond time with a
                                                                    // .jpg suffix, so later downloads get distinct
                                                                    // names.
                                                                    new File(BaseFragmentV3.CAM_SCANNER_CLOUD).mkdirs();
                                                                    singleFileDownload(driveId.asDriveFile(), new File(BaseFragmentV3.CAM_SCANNER_CLOUD, System.currentTimeMillis() + ".jpg"), isToFinish);
                                                                }
                                                            });
                                                } else {
                                                    if (isToFinish)
                                                        BaseCloudActivityV3.this.finish();
                                                }
                                            }
                                        }).addOnSuccessListener(BaseCloudActivityV3.this, new OnSuccessListener<DriveId>() {
                                            @Override
                                            public void onSuccess(DriveId driveId) {
                                            }
                                        });
                                // The DriveId was read before the release, so the buffer can be
                                // freed as soon as the picker request is issued.
                                metadataBuffer.release();
                                return;
                            }
                        }
                        // Reached only when no child folder has the title FOLDER_NAME; the
                        // activity is not finished here even when isToFinish is set.
                        metadataBuffer.release();
                        showToast("No backup file found");
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Handles a failure in getting the root folder or running the query: the overlay
                // is hidden and the exception message is shown.
                hideProgressDialog();
                e.printStackTrace();
                showToast(e.getMessage());
                if (isToFinish)
                    BaseCloudActivityV3.this.finish();
            }
        });
    }


    /**
     * Prompts the user to select an item using OpenFileActivity, starting in the given folder.
     *
     * @param driveId Folder in which the picker starts.
     * @return Task that resolves with the selected item's ID.
     */
    protected Task<DriveId> openFolder(DriveId driveId) {
        return this.pickItem(
                new OpenFileActivityOptions.Builder().setActivityStartFolder(driveId).build());
    }

    private Task<DriveId> pickItem(OpenFileActivityOptions openOptions) {
        // Each call starts a new source, and any earlier pending task is abandoned without being
        // completed.
        mOpenItemTaskSource = new TaskCompletionSource<>();
        BaseCloudActivityV3.this
                .getDriveClient()
                .newOpenFileActivityIntentSender(openOptions)
                .continueWith(new Continuation<IntentSender, Void>() {
                    @Override
                    public Void then(@NonNull Task<IntentSender> task) throws Exception {
                        // Launches the picker; its result arrives in onActivityResult under
                        // REQUEST_CODE_OPEN_ITEM.
                        startIntentSenderForResult(
                                task.getResult(), REQUEST_CODE_OPEN_ITEM, null, 0, 0, 0);
                        return null;
                    }
                })
                .addOnFailureListener(this, e -> mOpenItemTaskSource.trySetException(e));
        // A failure to get or start the IntentSender completes the returned task with that
        // exception; trySetException does not throw if the task is already complete.
        return mOpenItemTaskSource.getTask();
    }

    /**
     * Shows the overlay while retrieveFile writes into file; both outcomes hide it and close the
     * activity when isToFinish is set.
     */
    public void singleFileDownload(DriveFile driveFile, final File file, final boolean isToFinish){
        showProgressDialog();
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        retrieveFile(driveFile, file, new OnDriveActionListener() {
            @Override
            public void onSuccess() {
                BaseCloudActivityV3.this.hideProgressDialog();
                executorService.shutdown();
                if (isToFinish)
                    BaseCloudActivityV3.this.finish();
            }

            @Override
            public void onError(String error) {
                BaseCloudActivityV3.this.hideProgressDialog();
                showToast(error);
                executorService.shutdown();
                if (isToFinish)
                    BaseCloudActivityV3.this.finish();
            }
        });
    }

    /**
     * Opens the Drive file read-only and copies the delivered contents to downloadFile in 1 KB
     * chunks, then reports to the listener.
     */
    private void retrieveFile(DriveFile driveFile, final File downloadFile, final OnDriveActionListener listener){
        OpenFileCallback callback = new OpenFileCallback() {
            @Override
            public void onContents(@NonNull DriveContents driveContents) {
                try (InputStream input = driveContents.getInputStream();
                     OutputStream output = new FileOutputStream(downloadFile)) {
                    byte[] buffer = new byte[1024];
                    int size;
                    while ((size = input.read(buffer)) != -1) {
                        output.write(buffer, 0, size);
                    }
                    input.close();
                    output.flush();
                    output.close();
                    // Discarding releases the read-only contents, since there is nothing to
                    // commit, before the listener is told of success.
                    getDriveResourceClient().discardContents(driveContents);
                    listener.onSuccess();
                } catch (IOException e) {
                    getDriveResourceClient().discardContents(driveContents);
                    // An IO error during the copy is passed to onError, so the listener receives
                    // its message as it would a Drive failure.
                    onError(e);
                }
            }

            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected) {
            }

            @Override
            public void onError(@NonNull Exception e) {
                showToast(e.getMessage());
                listener.onError(e.getMessage());
            }
        };
        getDriveResourceClient().openFile(driveFile, DriveFile.MODE_READ_ONLY, callback);
    }

    /**
     * Lets retrieveFile report back to singleFileDownload: onSuccess after the copy completes, or
     * onError with the exception message.
     */
    private interface OnDriveActionListener{
        public void onSuccess();
        public void onError(String message);
    }

}
