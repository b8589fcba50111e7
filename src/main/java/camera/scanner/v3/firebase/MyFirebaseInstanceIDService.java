/*
 * Saves each refreshed Firebase messaging token locally and registers it with the backend.
 * onTokenRefresh stores the token in GCMPreferences, then requestGCM sends it through an
 * EngineApiController. The reply is handed to DataHubHandler for parsing, and a failure marks the
 * token as unregistered. Both fields are set in onTokenRefresh before the request starts, because
 * the anonymous response callbacks read them.
 */
package camera.scanner.v3.firebase;

import app.fcm.GCMPreferences;
import app.rest.request.DataRequest;
import app.server.v2.DataHubHandler;
import app.socket.EngineApiController;
import app.socket.Response;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/*
 * Get Dynamic GCM Token id and save to server For Backend notification
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private GCMPreferences preferences;
    private DataHubHandler mHandler;

    @Override
    public void onTokenRefresh() {
        // Must be assigned before requestGCM runs, because onErrorObtained writes the registration
        // flag through this field.
        preferences = new GCMPreferences(MyFirebaseInstanceIDService.this);
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        System.out.println("EngineHandler.doGCMRequest my token refreshed "+refreshedToken);

        // The token is stored whether or not the server registration below succeeds.
        preferences.setGCMID(refreshedToken);
        // Created before the request because onResponseObtained calls parseFCMData on it.
        mHandler = new DataHubHandler();

        requestGCM(refreshedToken);
    }

    private void requestGCM(String refreshedToken) {

        DataRequest request = new DataRequest();
        EngineApiController mController = new EngineApiController(getApplicationContext(),
                new Response() {
                    @Override
                    public void onResponseObtained(Object obj, int requestCode, boolean cache) {
                        mHandler.parseFCMData(getApplicationContext(),obj.toString());
                    }

                    @Override
                    public void onErrorObtained(String error, int requestCode) {
                        System.out.println("response GCM Failed receiver "+error);
                        // Only the registered flag is cleared; the token saved in onTokenRefresh
                        // stays in preferences.
                        preferences.setGCMRegister(false);

                    }
                }, 2);

        // The token has to be on the controller before getGCMIDRequest sends the empty
        // DataRequest.
        mController.setFCMTokens(refreshedToken);
        mController.getGCMIDRequest(request);
    }
}
