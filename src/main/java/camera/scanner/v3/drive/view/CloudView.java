package camera.scanner.v3.drive.view;

/**
 * What CloudPresenter asks of CloudRetrieveActivity.
 */
public interface CloudView {
    /**
     * @param adapter the pager adapter holding the Drive and Local Storage tabs
     */
    void onFragmentSetUpDone(Object adapter);
}
