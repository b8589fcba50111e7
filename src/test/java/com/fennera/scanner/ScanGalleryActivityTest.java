/*
 * A Robolectric test for the scan gallery. It sets this device's ANDROID_ID, writes four pictures
 * into Pictures/Shared and opens the gallery. It then checks the date rows and thumbnail cells the
 * list shows.
 */
package com.fennera.scanner;

import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.fennera.scanner.activity.ScanGalleryActivity;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import camera.scanner.v3.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScanGalleryActivityTest {

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
        Host.mediaStore();
    }

    private static File picture(String name, int daysAgo) throws Exception {
        File file = TestSupport.page(new File(Environment.getExternalStorageDirectory(), "Pictures/Shared"), name, 20, 30, Color.GRAY);
        // The modification time is pushed back by daysAgo times DashboardTest.DAY from now.
        file.setLastModified(System.currentTimeMillis() - daysAgo * DashboardTest.DAY);
        return file;
    }

    @Test
    public void showsScansFromOtherDevicesByDay() throws Exception {
        // "mine42" becomes this device's ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "mine42");
        File today = picture("SCAM_other7_1.jpg", 0);
        File earlier = picture("SCAM_other7_2.jpg", 2);
        // This file carries this device's own id, and holiday.jpg lacks the SCAM_ prefix. The
        // expected list leaves both of them out.
        picture("SCAM_mine42_3.jpg", 0);
        picture("holiday.jpg", 0);

        ScanGalleryActivity gallery = Robolectric.buildActivity(ScanGalleryActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView list = gallery.findViewById(R.id.recycler_View);
        // Only the two other7 pictures count. They give two date headers, today's first, then the
        // one two days back.
        assertEquals(Arrays.asList(DashboardTest.day(today, "MMM dd, yyyy"), DashboardTest.day(earlier, "MMM dd, yyyy")),
                DashboardTest.texts(list, R.id.tv_date_classic));
        // Only children with a thumbnail view are counted, so the date headers are left out. Two
        // cells are expected, one per picture.
        int cells = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            cells += list.getChildAt(i).findViewById(R.id.iv_thumbnail_classic) != null ? 1 : 0;
        }
        assertEquals(2, cells);
    }
}
