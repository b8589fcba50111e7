/*
 * Robolectric test checking that the Demo activity's list shows, row by row, each of sixteen
 * PhotoFilter effects applied to the ic_action_new drawable. Each expected bitmap comes from
 * calling the effect method of the same name through reflection. It is then compared with the
 * bitmap in that row's ImageView.
 */
package camera.scanner.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.q4u.scanner.R;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The filter preview lists the sixteen effects applied to ic_action_new, in order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoTest {

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
    }

    @Test
    public void listShowsEachEffectOnTheIcon() throws Exception {
        Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
        ListView list = demo.findViewById(R.id.lv);
        ListAdapter adapter = list.getAdapter();
        String[] effects = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
                "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen"};
        // The count is checked first, so the loop below covers every row and no extra row goes
        // unchecked.
        assertEquals(effects.length, adapter.getCount());
        Bitmap icon = BitmapFactory.decodeResource(demo.getResources(), R.drawable.ic_action_new);
        for (int i = 0; i < effects.length; i++) {
            // A null convertView makes the adapter build a fresh row.
            ImageView row = (ImageView) adapter.getView(i, null, list);
            Bitmap shown = ((BitmapDrawable) row.getDrawable()).getBitmap();
            // Finds the method named effects[i] that takes a Context and a Bitmap, and runs it on
            // a new PhotoFilter with the decoded icon.
            Bitmap expected = (Bitmap) PhotoFilter.class.getMethod(effects[i], Context.class, Bitmap.class)
                    .invoke(new PhotoFilter(), demo, icon);
            // In native graphics mode bitmaps hold real pixels, so sameAs compares actual image
            // data. The message names the effect that failed.
            assertTrue(effects[i], expected.sameAs(shown));
        }
    }
}
