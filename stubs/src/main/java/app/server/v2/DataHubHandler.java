// Stand-in for the ad SDK's answer parser: reads the EngineApiController stand-in's answer and
// records in GCMPreferences whether the token is registered (status "ok").
package app.server.v2;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.fcm.GCMPreferences;

public class DataHubHandler {

    public void parseFCMData(Context context, String answer) {
        try {
            new GCMPreferences(context).setGCMRegister("ok".equals(new JSONObject(answer).getString("status")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
