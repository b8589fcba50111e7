// Stand-in for the Google Drive Android API entry point. The drive of a signed-in account is the
// folder <filesDir>/drive/<account email>/ on this device: item <id> keeps its metadata in
// <id>.properties (title, mimeType, starred, trashed, modified, folder, parent) and a file's
// contents in <id>. Ids are 1, 2, 3... in order of creation; the root folder's id is "root".
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope(Scopes.DRIVE_FILE);
    public static final Scope SCOPE_APPFOLDER = new Scope(Scopes.DRIVE_APPFOLDER);

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient(context, folder(context, account));
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(folder(context, account));
    }

    private static File folder(Context context, GoogleSignInAccount account) {
        return new File(new File(context.getFilesDir(), "drive"), account.getEmail());
    }
}
