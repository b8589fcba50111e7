/*
 * Abstract base for v3 activities: onCreate sets the subclass's layout, applies a font to the
 * whole window view tree, and creates the ad handler that every ad helper wraps. It also supplies
 * shared helpers for toolbars, toasts, the action bar, status bar translucency and row lookup in
 * lists and grids. Scanning starts from showBottomSheetDialog or showChooserDialog, whose camera
 * and gallery rows carry FloatingMenuListener instances. A click either requests permissions or
 * shows a full-screen ad, launches the cropping activity for a result and closes the bottom sheet
 * kept in a shared field.
 */
package camera.scanner.v3;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adshandler.AHandler;

import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.utils.Fuente;

import com.q4u.scanner.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivityV3 extends AppCompatActivity {

    /**
     * OPEN_CAMERA (4), OPEN_MEDIA (5), OPEN_QR (6) and OPEN_SLIDING (7) are the preference codes
     * FloatingMenuListener switches on.
     */
    protected final int OPEN_QR = 6;
    protected final int OPEN_SLIDING = 7;
    public static final int OPEN_MEDIA = 5;
    /**
     * Intent extra key under which startScanner passes the chosen preference, OPEN_CAMERA or
     * OPEN_MEDIA, to the cropping activity.
     */
    public static final String OPEN_INTENT_PREFERENCE = "selectContent";

    public static final int OPEN_CAMERA = 4;
    /**
     * Overwritten with the listener's preference on every FloatingMenuListener click, so
     * subclasses can read which menu option was chosen last.
     */
    protected int finalPref = 0;

    private Toolbar toolbar;
    public static final String NA = "NA";
    /**
     * Extra keys shared with other screens; startScanner itself sends INTENT_COMING_FROM and
     * FILE_PATH.
     */
    public static final String INTENT_COMING_FROM = "intent_coming_from";
    public static final String INTENT_FROM_FOLDER = "_from_folder";
    public static final String INTENT_FROM_FILE = "_from_file";
    public static final String FILE_PATH = "_file_path";
    public static final String FILE_PATH_FOR_EDIT = "_file_path_for_edit";
    /**
     * Request code used by startScanner's startActivityForResult, so a subclass's onActivityResult
     * must match on 999.
     */
    protected static final int REQUEST_CODE = 999;

    public static final int RECROP = 6;
    private BottomSheetDialog bottomSheetDialog;
    // For Permission
    protected static final int PERMISSION_REQUEST_CODE = 998;
    /**
     * Separate codes let onRequestPermissionsResult tell the three-permission request (998,
     * requestPermission) from the storage-only request (997, requestStoragePermissionOnly).
     */
    protected static final int PERMISSION_REQ_CODE_PERMISSION = 997;
    /**
     * Subclasses return the layout resource to inflate; returning 0 skips setContentView so the
     * subclass can set its content itself.
     */
    public abstract int getLayoutID();
    private Fuente fuente;
    private AHandler aHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutID() != 0) {
            setContentView(getLayoutID());
        }
       // Runs after setContentView so the layout's views already exist when the font is applied
       // from the decor view down; applyFont returns the Fuente that getFontApplicator hands out.
       fuente=new Fuente(getApplicationContext(),"roboto_regular.ttf").applyFont(getWindow().getDecorView());
        // Every ad helper below dereferences aHandler, so none of them may be called before this
        // line in onCreate.
        aHandler=new AHandler();


    }
    /*AH Section*/
    public void callOnAppLaunch(){
        aHandler.v2CallonAppLaunch(this);
    }
    public void showExitDialog(){
        aHandler.showExitPrompt(this);
    }
    public void callOnAppExit(){
        aHandler.v2ManageAppExit(this);
    }
    public void showFullAds(){
   aHandler.showFullAds(this,false);
    }
    public void  showFullAds(boolean isVideo) {
        aHandler.showFullAds(this,isVideo);
    }
    /**
     * Clears earlier content so repeated calls replace the ad instead of stacking views; viewGroup
     * must be non-null, since addView runs whether or not the clearing ran.
     */
    public void nativeMedium(ViewGroup viewGroup){
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        viewGroup.addView(aHandler.showNativeMedium(this));
    }
    public void  nativeLarge(ViewGroup viewGroup){
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
      viewGroup.addView(aHandler.showNativeLarge(this));
    }
    public void bannerHeader(ViewGroup viewGroup){
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
     viewGroup.addView(aHandler.getBannerHeader(this));
    }
    public void bannerLarge(ViewGroup viewGroup){
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
 viewGroup.addView(aHandler.getBannerLarge(this));
    }
/**
 * Fills the container with the view from getBannerLarge, the same call bannerLarge makes.
 */
public void bannerRectangle(ViewGroup viewGroup){
    if (viewGroup != null && viewGroup.getChildCount() > 0) {
        viewGroup.removeAllViews();
    }
viewGroup.addView(aHandler.getBannerLarge(this));
    }




    // Force show icons in the popup menu.
    public void setForceShowIcon(PopupMenu popupMenu) {

        // Scans PopupMenu's declared fields for one named mPopup, reads the helper object it holds
        // and calls that object's public setForceShowIcon(true) before showing the menu. If no
        // such field exists the loop ends without showing anything; any reflection failure is
        // caught and printed, and then the menu is not shown here either.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    popupMenu.show();
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The target activity receives loadingTime as the long extra "_loading_time".
     */
    public void processingLoader(Class<?> targetLaunchActivity, long loadingTime) {
        Intent intent = new Intent(BaseActivityV3.this, targetLaunchActivity);
        intent.putExtra("_loading_time", loadingTime);
        startActivity(intent);
    }

    /**
     * @param position
     * @param gridviewOrListviewObj
     * @return
     * @purpose this method is use for scroll in both GridView or Listview
     */
    public View getViewByPosition(int position, Object gridviewOrListviewObj) {
        // Rows on screen are children indexed from the first visible position: with first visible
        // 10 and 5 children the range is 10 to 14, so position 12 returns child 2. Any other
        // position gets a new view built by the adapter with no recycled view, which is not
        // attached to the list; objects other than GridView or ListView yield null.
        if (gridviewOrListviewObj instanceof GridView) {
            final GridView gridView = (GridView) gridviewOrListviewObj;
            final int firstListItemPosition = gridView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;

            if (position < firstListItemPosition || position > lastListItemPosition) {
                return gridView.getAdapter().getView(position, null, gridView);
            } else {
                final int childIndex = position - firstListItemPosition;
                return gridView.getChildAt(childIndex);
            }
        } else if (gridviewOrListviewObj instanceof ListView) {

            final ListView listView = (ListView) gridviewOrListviewObj;
            final int firstListItemPosition = listView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

            if (position < firstListItemPosition || position > lastListItemPosition) {
                return listView.getAdapter().getView(position, null, listView);
            } else {
                final int childIndex = position - firstListItemPosition;
                return listView.getChildAt(childIndex);
            }
        } else {
            return null;
        }
    }

    public void setUpToolBar(int toolbarID, String title) {
        // The layout must contain a Toolbar with this id and the theme must not supply its own
        // action bar, or setSupportActionBar throws; it must run before getSupportActionBar, which
        // is null otherwise.
        toolbar = (Toolbar) findViewById(toolbarID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
    }

    public void setUpToolBar(int toolbarID, String title, boolean showHomeButton) {
        toolbar = (Toolbar) findViewById(toolbarID);
        toolbar.setNavigationOnClickListener(v -> finish());
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        if (showHomeButton){
            getSupportActionBar().setDisplayHomeAsUpEnabled (true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // setSupportActionBar installs the toolbar's own navigation handler, so only this
            // listener, set afterwards, makes the up arrow finish the activity; without
            // showHomeButton the earlier listener is replaced.
            toolbar.setNavigationOnClickListener(v -> finish());
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * @param message
     * @purpose this method is use for showing toast message
     */
    public void showToast(String message) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @param resID
     * @purpose this method is use for showing toast messsage using string resource id
     */
    public void showToast(int resID) {

        // getString throws Resources.NotFoundException for an unknown id; a string resource that
        // is empty shows nothing.
        String message = getResources().getString(resID);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @purpose this method is use for setting action bar visibility
     */
    void setActionbarVisibility(ActionMode mode, boolean isFullscreen) {
        // Returns early only when an action mode is active and the screen is not fullscreen; with
        // no action mode, or in fullscreen, the action bar is shown.
        if (mode != null && !isFullscreen) {
            return;
        }
        setActionbarVisible(true);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setSystemBarTranslucency(boolean enable) {
        //Return if running pre-KitKat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // If enabling translucency, do so.
        if (enable) {
            // Enabling only adds the translucent-status flag; disabling also clears
            // FLAG_LAYOUT_NO_LIMITS, so that flag is lost even if other code set it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Disable everything
        else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Sets action bar visibility
     *
     * @param visible Action bar visibility
     */
    public void setActionbarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        // Showing the action bar turns status bar translucency off and hiding turns it on, so the
        // two always change together.
        if (visible) {
            actionBar.show();
            setSystemBarTranslucency(false);
        } else {
            actionBar.hide();
            setSystemBarTranslucency(true);
        }
    }

    public void handleViewVisibility(View view, boolean isInvisible) {
        // true means GONE, so the view also gives up its layout space, unlike INVISIBLE.
        if (isInvisible) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

        }
    }

    public void removeLayout(LinearLayout layout) {
        // Null-tolerant: a null layout or one with no children is left as it is.
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

    /**
     * Inner, non-static class so onClick can reach this activity's permission checks, ads, bottom
     * sheet and finalPref; each instance fixes one preference plus the origin and path forwarded
     * to startScanner or showChooserDialog.
     */
    public class FloatingMenuListener implements View.OnClickListener {

        public int preference;
        String intentFrom, path;

        public FloatingMenuListener(int preference, String comingFrom, String pathForCompressAndDrive) {
            this.preference = preference;
            intentFrom = comingFrom;
            path = pathForCompressAndDrive;
        }

        @Override
        public void onClick(View v) {
            // Written before the permission check, so finalPref holds the chosen option even when
            // the click only triggers a permission request.
            finalPref = preference;
            switch (preference) {
                case OPEN_CAMERA:
                    // With camera, write and read storage all granted: ad first, then the cropping
                    // screen, then the sheet is dismissed; otherwise all three are requested under
                    // code 998 and nothing is launched.
                    if (checkPermissions()) {
                        showFullAds();
                        startScanner(preference, intentFrom, path);
                        closeBottomSheet();
                    } else {
                        requestPermission();
                    }
                    break;

                case OPEN_MEDIA:
                    if (checkPermissions()) {
                        showFullAds();
                        startScanner(preference, intentFrom, path);
                        closeBottomSheet();
                    } else {
                        requestPermission();
                    }
                    break;

                case OPEN_QR:
                    startQRBarcode();
                    closeBottomSheet();
                    break;

                case OPEN_SLIDING:
                    // Opens the chooser dialog and leaves any open bottom sheet in place.
                    showChooserDialog(intentFrom, path);

                    break;
            }

        }
    }

    private void closeBottomSheet() {

        // Only the sheet stored by showBottomSheetDialog is tracked; a dialog from
        // showChooserDialog is not closed here.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.cancel();
        }
    }

    /**
     * Same layout and camera/gallery listeners as showBottomSheetDialog, but shown in an
     * AlertDialog with no banner ad; the dialog is not stored, so closeBottomSheet cannot dismiss
     * it.
     */
    public void showChooserDialog(String intentFrom, String path) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        //for custom dialog
        View app_chooser = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, null);
        //set view
        dialog.setView(app_chooser);

        LinearLayout cameraScanner = app_chooser.findViewById(R.id.layoutCamera);
        LinearLayout galleryScanner = app_chooser.findViewById(R.id.layout_Gallery);

        // The typeface is loaded from assets again on each call.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf"); // font applied here

        TextView tv_newDoc = app_chooser.findViewById(R.id.tv_newDoc);
        tv_newDoc.setTypeface(type);
        TextView tv_scanCamera = app_chooser.findViewById(R.id.tv_scanCamera);
        tv_scanCamera.setTypeface(type);
        TextView tv_scanGallery = app_chooser.findViewById(R.id.tv_scanGallery);
        tv_scanGallery.setTypeface(type);

        cameraScanner.setOnClickListener(new FloatingMenuListener(OPEN_CAMERA, intentFrom, path));
        galleryScanner.setOnClickListener(new FloatingMenuListener(OPEN_MEDIA, intentFrom, path));
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    public void showBottomSheetDialog(String intentFrom, String path) {
        View dialogView = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        LinearLayout cameraScanner = dialogView.findViewById(R.id.layoutCamera);
        LinearLayout galleryScanner = dialogView.findViewById(R.id.layout_Gallery);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf"); // font applied here

        TextView tv_newDoc = dialogView.findViewById(R.id.tv_newDoc);
        tv_newDoc.setTypeface(type);
        TextView tv_scanCamera = dialogView.findViewById(R.id.tv_scanCamera);
        tv_scanCamera.setTypeface(type);
        TextView tv_scanGallery = dialogView.findViewById(R.id.tv_scanGallery);
        tv_scanGallery.setTypeface(type);
        // The layout must contain the adsbanner container; the banner is filled before the sheet
        // is shown.
        bannerHeader(dialogView.findViewById(R.id.adsbanner));
        // Kept in the field so closeBottomSheet can cancel it after a successful camera or gallery
        // click; a second call replaces the reference.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(dialogView);


        bottomSheetDialog.show();

        cameraScanner.setOnClickListener(new FloatingMenuListener(OPEN_CAMERA, intentFrom, path));
        galleryScanner.setOnClickListener(new FloatingMenuListener(OPEN_MEDIA, intentFrom, path));
    }

    /*this method helps to customize the dialog with message and the OK cancel button on click listener*/
    public void showMessageOKCancel(String title, String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * this method is use for Storage permission
     */
    public boolean isStoragePermissionGranted() {
        // Only write-storage is checked; below API 23 permissions are granted at install, so it
        // returns true without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * this method is use for Storage permission
     */
    public void requestStoragePermissionOnly() {
        // The answer arrives in onRequestPermissionsResult under code 997.
        ActivityCompat.requestPermissions(BaseActivityV3.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ_CODE_PERMISSION);
    }

    /**
     * @purpose this method is use for req Storage, camera and write external storage permission
     */
    protected void requestPermission() {
        // All three are requested together under code 998, the same set checkPermissions demands.
        ActivityCompat.requestPermissions(BaseActivityV3.this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    protected void startScanner(int preference, String intentFrom, String pathForCompressAndDrive) {
        // The cropping screen receives the preference, the origin and the path, and reports back
        // under REQUEST_CODE.
        Intent intent = new Intent(BaseActivityV3.this, CroppingActivityV3.class);
        intent.putExtra(OPEN_INTENT_PREFERENCE, preference);
        intent.putExtra(INTENT_COMING_FROM, intentFrom);
        intent.putExtra(FILE_PATH, pathForCompressAndDrive);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void startQRBarcode() {
    }

    /**
     * @return boolean
     * @purpose this method is use for checking permission
     */
    private boolean checkPermissions() {

        // ContextCompat also answers below API 23, where install-time permissions count as
        // granted.
        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        int storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        // All three permissions must be granted; any single denial makes the click request
        // permissions instead of scanning.
        return camera == PackageManager.PERMISSION_GRANTED &&
                storagePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    public Fuente getFontApplicator(){
        return  fuente;
    }
}
