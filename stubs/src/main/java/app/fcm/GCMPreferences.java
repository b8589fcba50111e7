// Stand-in for the ad SDK's push preferences. They live in the SharedPreferences file
// "gcm_preferences": "first_time" (boolean, true until setFirstTime(false)), "gcm_id" (the push
// token) and "gcm_register" (whether the token was registered).
package app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GCMPreferences {
    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = context.getSharedPreferences("gcm_preferences", Context.MODE_PRIVATE);
    }

    public boolean isFirsttime() {
        return preferences.getBoolean("first_time", true);
    }

    public void setFirstTime(boolean firstTime) {
        preferences.edit().putBoolean("first_time", firstTime).apply();
    }

    public void setGCMID(String id) {
        preferences.edit().putString("gcm_id", id).apply();
    }

    public void setGCMRegister(boolean registered) {
        preferences.edit().putBoolean("gcm_register", registered).apply();
    }
}
