/*
 * Callbacks a dashboard screen implements to receive login state, a profile image and setup
 * completion.
 */
package camera.scanner.v3.dashboard.view;

import android.graphics.Bitmap;

public interface MainActivityView {
    void isAlreadyLoggedIn(boolean isloggedIn);

    void userProfileFetched(Bitmap bitmap,
                            boolean success);

    void dashBoardSetUpCompleted();
}
