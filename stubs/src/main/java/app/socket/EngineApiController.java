// Stand-in for the ad SDK's server client. The token-registration server cannot be had: the token
// is kept on this device (SharedPreferences file "engine_api", key "fcm_token") and the answer is
// built from what was kept: {"status":"ok","token":"..."}, or an error when there is no token.
package app.socket;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.rest.request.DataRequest;

public class EngineApiController {
    private final SharedPreferences preferences;
    private final Response response;
    private final int requestCode;
    private String token;

    public EngineApiController(Context context, Response response, int requestCode) {
        preferences = context.getSharedPreferences("engine_api", Context.MODE_PRIVATE);
        this.response = response;
        this.requestCode = requestCode;
    }

    public void setFCMTokens(String token) {
        this.token = token;
    }

    public void getGCMIDRequest(DataRequest request) {
        if (token == null || token.isEmpty()) {
            response.onErrorObtained("no token", requestCode);
            return;
        }
        preferences.edit().putString("fcm_token", token).commit();
        try {
            response.onResponseObtained(new JSONObject().put("status", "ok")
                    .put("token", preferences.getString("fcm_token", null)).toString(), requestCode, false);
        } catch (JSONException e) {
            response.onErrorObtained(e.getMessage(), requestCode);
        }
    }
}
