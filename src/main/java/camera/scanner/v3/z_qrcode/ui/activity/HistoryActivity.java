package camera.scanner.v3.z_qrcode.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import camera.scanner.v3.BaseActivityV3;

import com.fennera.scanner.barcode.BarCodeHistoryFragment;
import com.q4u.scanner.R;

/**
 * The QR and barcode scan history: hosts BarCodeHistoryFragment under a toolbar.
 */
public class HistoryActivity extends BaseActivityV3 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolBar(R.id.mToolBar, "Scan History", true);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new BarCodeHistoryFragment())
                    .commit();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_history;
    }
}
