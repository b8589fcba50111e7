/*
 * An activity subclass with no behaviour beyond one public Context field.
 */
package camera.scanner.v3.landing.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class Demo extends AppCompatActivity {
    public Context mcontext;
}
