/*
 * Activity that previews sixteen PhotoFilter effects on one drawable in a list. onCreate decodes
 * the bitmap once and attaches DemoAdapter, whose sixteen rows each show getFilter applied to that
 * bitmap. getFilter maps positions 0 to 15 to the filter methods one through sixteen and returns
 * null for any other position.
 */
package camera.scanner.v3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.q4u.scanner.R;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;

public class Demo extends AppCompatActivity {

    private Bitmap mBitmap;
    PhotoFilter photoFilter;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
        photoFilter = new PhotoFilter();
        inflater = LayoutInflater.from(Demo.this);
        // Decoded once; every row passes this same source bitmap to its filter.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_new);
        ListView listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(new DemoAdapter());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap getFilter(int pos) {
        Bitmap bitmap = null;
        switch (pos) {
            case 0:
                bitmap = photoFilter.one(this, mBitmap);
                break;
            case 1:
                bitmap = photoFilter.two(this, mBitmap);
                break;
            case 2:
                bitmap = photoFilter.three(this, mBitmap);
                break;
            case 3:
                bitmap = photoFilter.four(this, mBitmap);
                break;
            case 4:
                bitmap = photoFilter.five(this, mBitmap);
                break;
            case 5:
                bitmap = photoFilter.six(this, mBitmap);
                break;
            case 6:
                bitmap = photoFilter.seven(this, mBitmap);
                break;
            case 7:
                bitmap = photoFilter.eight(this, mBitmap);
                break;
            case 8:
                bitmap = photoFilter.nine(this, mBitmap);
                break;
            case 9:
                bitmap = photoFilter.ten(this, mBitmap);
                break;
            case 10:
                bitmap = photoFilter.eleven(this, mBitmap);
                break;
            case 11:
                bitmap = photoFilter.twelve(this, mBitmap);
                break;
            case 12:
                bitmap = photoFilter.thirteen(this, mBitmap);
                break;
            case 13:
                bitmap = photoFilter.fourteen(this, mBitmap);
                break;
            case 14:
                bitmap = photoFilter.fifteen(this, mBitmap);
                break;
            case 15:
                bitmap = photoFilter.sixteen(this, mBitmap);
                break;
        }
        return bitmap;
    }






    private class DemoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Must match the sixteen cases in getFilter: a row past 15 would get a null bitmap and
            // show no image.
            return 16;
        }

        @Override
        public Object getItem(int i) {
            // Item and id are just the row position, which getView passes straight to getFilter.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A new row is inflated and its filter computed again on every bind, because
            // convertView is not reused.
            convertView = inflater.inflate(R.layout.demol, parent, false);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
            imageView.setImageBitmap(getFilter(i));
            return convertView;
        }
    }
}
