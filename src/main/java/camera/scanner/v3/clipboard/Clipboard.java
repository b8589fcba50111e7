package camera.scanner.v3.clipboard;

import android.content.Context;

import camera.scanner.v3.utils.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's one clipboard of files, to copy or move (cut) into a folder.
 */
public class Clipboard {

    public enum FileAction {
        Cut, Copy
    }

    private static Clipboard instance;

    private final Set<File> files = new HashSet<>();
    private FileAction fileAction;

    private Clipboard() {
    }

    public static synchronized Clipboard getInstance(Context context) {
        if (instance == null) {
            instance = new Clipboard();
        }
        return instance;
    }

    public void addFiles(Collection<File> files, FileAction fileAction) {
        this.files.addAll(files);
        this.fileAction = fileAction;
    }

    public Set<File> getFiles() {
        return files;
    }

    /**
     * Copies every file and folder tree into destDir, deleting the originals for Cut, and empties
     * the clipboard. Nothing is pasted when a name is already taken in destDir; stops early when
     * the listener says the operation is cancelled.
     */
    public void paste(File destDir, FileOperationListener listener) throws IOException {
        try {
            for (File file : files) {
                if (new File(destDir, file.getName()).exists()) {
                    throw new IOException(new File(destDir, file.getName()) + " already exists");
                }
            }
            destDir.mkdirs();
            for (File file : files) {
                if (listener.isOperationCancelled()) {
                    return;
                }
                copy(file, new File(destDir, file.getName()), listener);
                // A copy cut short by a cancel keeps its original.
                if (fileAction == FileAction.Cut && !listener.isOperationCancelled()) {
                    AppUtil.deleteRecursive(file);
                }
            }
        } finally {
            files.clear();
        }
    }

    /**
     * Copies a file, or a folder with everything in it, keeping the modification times (the
     * lists order pages and documents by them).
     */
    private void copy(File source, File target, FileOperationListener listener) throws IOException {
        File[] children = source.listFiles();
        if (children != null) {
            target.mkdir();
            for (File child : children) {
                if (listener.isOperationCancelled()) {
                    return;
                }
                copy(child, new File(target, child.getName()), listener);
            }
        } else {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            listener.onFileProcessed(target.getPath());
        }
        target.setLastModified(source.lastModified());
    }
}
