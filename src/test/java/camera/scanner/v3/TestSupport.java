package camera.scanner.v3;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import butterknife.internal.DebouncingOnClickListener;
import camera.scanner.v3.utils.AppUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: a clean device for each test, AsyncTasks that finish on the main
 * looper, pages written as a camera would, and a tap on a popup menu row.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Call first in each test. BaseFragmentV3's folders are fixed when the class loads, so they
     * are emptied here; EventBus's default bus and its subscribers would outlive the test, and so
     * would ButterKnife's flag that drops a click until the looper has run after the last one.
     */
    public static void cleanDevice() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        AppUtil.deleteRecursive(new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).getParentFile());
        AppUtil.deleteRecursive(Environment.getExternalStorageDirectory());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until it has nothing left to do now. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app asked the system to start, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Writes a width x height JPEG page of one colour, as the camera would leave it. */
    public static File page(File dir, String name, int width, int height, int color) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the row with this id in the popup menu on screen. */
    public static void choose(int itemId) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no such row");
    }
}
