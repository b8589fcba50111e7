package camera.scanner.v3.clipboard;

/**
 * Follows a Clipboard paste: told of each file done, asked before each whether to stop.
 */
public interface FileOperationListener {
    void onFileProcessed(String path);

    boolean isOperationCancelled();
}
