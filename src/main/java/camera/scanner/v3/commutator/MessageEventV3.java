/*
 * Carries one message between screens: an action code plus at most one optional payload. Each
 * constructor fills only the payload that matches its use, either a search string, an enabled
 * flag, or permission names with grant results. Fields it does not set keep their Java defaults,
 * which are null or false. ACTION limits actionType to the listed constants, but only during
 * source checks.
 */
package camera.scanner.v3.commutator;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageEventV3 {

    // Action types carried by an event
    public static final int KEY_TOGGLE_DASHBOARD_VIEW = 1;
    public static final int KEY_SEARCH = 2;
    public static final int CLICK_SHARE = 3;
    public static final int CLICK_NOTE = 4;
    public static final int CLICK_DELETE = 5;
    public static final int MENU_MOVE = 6;
    public static final int MENU_COPY = 7;
    public static final int MENU_RENAME = 8;
    public static final int MENU_EXPORT_TO_GALLERY = 9;
    public static final int MAIN_V3_SINGLE_MENU = 10;
    public static final int MAIN_V3_MULTIPLE_MENU = 11;
    public static final int QR_SCAN_GALLERY = 12;
    public static final int LOAD_LOCALDRIVE_FILES = 13;
    public static final int LOCAL_SHARE = 14;
    public static final int LOCAL_SAVE_TO_GALLERY = 15;
    public static final int LOCAL_MOVE = 16;
    public static final int LOCAL_COPY = 17;
    public static final int LOCAL_DELETE = 18;
    public static final int MENU_SHORTCUT = 19;
    public static final int CHECK_LONG_PRESS = 20;
    public static final int IS_LONG_PRESSED = 21;
    public static final int QR_PERMISSIN_RESULT = 22;
    public static final int KEY_CACHE_REFRESH = 23;
    public static final int KEY_SIGNIN_SUCCESS = 24;
    public static final int KEY_FETCH_FOLDERS = 25;
    public static final int KEY_OPEN_FILEVIEW_FROM_MAINVIEW = 26;
    public static final int KEY_FILES_MOVED = 27;
    /**
     * The codes run from 1 to 28 with no duplicates. A new code needs a unique value and must also
     * be added to the ACTION list, or annotated parameters will flag it.
     */
    public static final int KEY_LOAD_DRIVE_BACKUP = 28;
    @ACTION
    private int actionType;
    /**
     * Set only by the (int, String) constructor; it is null for every other event.
     */
    private String search;
    /**
     * Set only by the (int, boolean) constructor; it is false otherwise.
     */
    private boolean enabled;
    /**
     * This field and grantResults are set only by the three-argument constructor, and are null
     * otherwise.
     */
    private String[] permissions;
    private int[] grantResults;


    public MessageEventV3(@ACTION int actionType) {
        this.actionType = actionType;
    }

    @ACTION
    public int getActionType() {
        return actionType;
    }

    public MessageEventV3(@ACTION int actionType, String search) {
        this.actionType = actionType;
        this.search = search;
    }

    public String getSearch() {
        return search;
    }


    public MessageEventV3(@ACTION int actionType, boolean isEnabled) {
        this.actionType = actionType;
        this.enabled = isEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * SOURCE retention means lint checks the values at compile time only. At runtime any int is
     * stored without validation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({KEY_TOGGLE_DASHBOARD_VIEW, KEY_SEARCH, CLICK_SHARE, CLICK_NOTE, CLICK_DELETE,
            MENU_MOVE, MENU_COPY, MENU_RENAME, MENU_EXPORT_TO_GALLERY, MAIN_V3_SINGLE_MENU,
            MAIN_V3_MULTIPLE_MENU, QR_SCAN_GALLERY, LOAD_LOCALDRIVE_FILES, LOCAL_SHARE, LOCAL_SAVE_TO_GALLERY,
            LOCAL_MOVE, LOCAL_COPY, LOCAL_DELETE, MENU_SHORTCUT, CHECK_LONG_PRESS, IS_LONG_PRESSED,
            QR_PERMISSIN_RESULT, KEY_CACHE_REFRESH,KEY_SIGNIN_SUCCESS, KEY_FETCH_FOLDERS, KEY_OPEN_FILEVIEW_FROM_MAINVIEW,KEY_FILES_MOVED, KEY_LOAD_DRIVE_BACKUP})

    public @interface ACTION {
    }

    /**
     * The arrays are kept as the same references the caller passed, not copies.
     */
    public MessageEventV3(@ACTION int actionType, @NonNull String[] permission, @NonNull int[] grantResults) {
        this.actionType = actionType;
        this.permissions = permission;
        this.grantResults = grantResults;
    }

    /**
     * Returns the whole permissions array, or null when another constructor built the event.
     */
    public String[] getPermission() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
