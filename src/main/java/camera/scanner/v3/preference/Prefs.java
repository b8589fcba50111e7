/*
 * Wraps the default SharedPreferences to hold two boolean flags: login status and whether the
 * dashboard shows a grid. Both read as false until written. Setters share one Editor made in the
 * constructor.
 */
package camera.scanner.v3.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
    private static final String _USER_STATUS_ = "_user_status_";
    private static final String _DASHBOARD_STATUS_ = "_dashboard_status_";
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public Prefs(Context context) {
        super();
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(_USER_STATUS_, false);
    }

    public void setLoginStatus(boolean loginStatus) {
        editor.putBoolean(_USER_STATUS_, loginStatus);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public boolean isGridView() {
        return prefs.getBoolean(_DASHBOARD_STATUS_, false);
    }

    public void setDashBoardStatus(boolean status) {
        editor.putBoolean(_DASHBOARD_STATUS_, status);
        editor.commit();
    }
}
