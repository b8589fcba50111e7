/*
 * Base fragment for v3 screens: it holds shared storage paths and intent keys, opens a
 * CamScannerDB in onCreate, and forwards toasts, progress dialogs, ads and confirm dialogs to the
 * host activity. Each forwarder casts getActivity to the class whose method it needs:
 * getFontApplicator needs MainActivityV3, the toast and progress methods need BaseCloudActivityV3,
 * and the ad and dialog methods need BaseActivityV3. A host of another type throws
 * ClassCastException, and a call made while detached, with a null activity, throws
 * NullPointerException.
 */
package camera.scanner.v3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.utils.Fuente;

import com.fennera.scanner.database.CamScannerDB;

import java.io.File;

public class BaseFragmentV3 extends Fragment {


     // File Store Location -------------------

    public static final String CAM_SCANNER_FOLDER = ".CAM_SCAN_2";
    /**
     * The bare names differ in form: CAM_SCANNER_FOLDER has no leading slash while
     * CAM_SCANNER_CROP starts with one, so callers join them to parent paths differently.
     */
    public static final String CAM_SCANNER_CROP = "/.CAM_SCAN_CROP_2";
    /**
     * These paths are computed once, when the class is initialised, under the shared public
     * Pictures directory.
     */
    public static final String CAM_SCANNER_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/.CAM_SCAN_2";
    public static final String CAM_SCANNER_COMPRESS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/.CAM_SCAN_COMPRESS_2";
    public static final String CAM_SCANNER_COMPRESS_ZIP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/.CAM_SCAN_COMPRESSZIP_2";
    public static final String CAM_SCANNER_CLOUD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + ".CAM_SCAN_LOCALE_2";
    public static final String CAM_SCANNER_DRIVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + ".CAM_SCAN_DRIVE_2";
    public static final String GALLERY_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Cam Scanner 2019";
    /**
     * Not final, unlike the other constants, so any code can reassign the file name prefix.
     */
    public static String CAM_SCANNER_PREFIX = "doc_scan_";
    public static final String PDF_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/.CAM_SCAN_PDF_2";
  public static final String SELECTED_FOLDER_NAME = "_selected_folder_name";
    public static final String SELECTED_DIRECTORY = "_seclected_dir";
    public static final String IS_INTENT_FROM_EDIT_PAGE = "_intent_from_edit_page";
    public static final String INTENT_OPEN_SAVED_FILE = "_open_last_save_file";
  public static final int QR_REQUEST_PERMISSION_CODE = 250;
  public CamScannerDB mDataBase;





  public Fuente getFontApplicator(){
    return ((MainActivityV3)getActivity()).getFontApplicator();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // One database object per fragment instance, created in onCreate so it exists before
    // onCreateView; the activity is attached by then, so getActivity is not null.
    mDataBase = new CamScannerDB(getActivity());
  }

  public void showToast(String msg) {
    ((BaseCloudActivityV3) getActivity()).showToast(msg);
  }

  public void showProgressDialog() {
    ((BaseCloudActivityV3) getActivity()).showProgressDialog();
  }

  public void hideProgressDialog() {
    ((BaseCloudActivityV3) getActivity()).hideProgressDialog();
  }



  public void  showFullAds() {
   ((BaseActivityV3) getActivity()).showFullAds();
  }
  public void  showFullAds(boolean isVideo) {
    ((BaseActivityV3) getActivity()).showFullAds(isVideo);
  }


  public void showMessageOKCancel(String title, String message, DialogInterface.OnClickListener okListener) {
    ((BaseActivityV3) getActivity()).showMessageOKCancel(title, message, okListener);
  }

}
