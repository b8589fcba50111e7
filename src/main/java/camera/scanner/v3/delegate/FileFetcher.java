package camera.scanner.v3.delegate;

/**
 * Lists one document folder's pages: the FolderFetcher run on the folder it is given.
 */
public class FileFetcher extends FolderFetcher {

    public FileFetcher(TaskFetcher task) {
        super(task);
    }
}
