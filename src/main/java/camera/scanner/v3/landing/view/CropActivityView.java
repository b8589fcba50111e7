package camera.scanner.v3.landing.view;

/**
 * What the page view presenter asks of LandingActivityV3.
 */
public interface CropActivityView {
    void showProgress();

    void hideProgress();

    void saveRotatedBitmap(String imageName);
}
