package camera.scanner.v3.delegate;

/**
 * Lists the local backup folder: the FolderFetcher run on the path it is given.
 */
public class LocalCloudDataFetcher extends FolderFetcher {

    public LocalCloudDataFetcher(TaskFetcher task) {
        super(task);
    }
}
