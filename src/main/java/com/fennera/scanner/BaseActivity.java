package com.fennera.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import camera.scanner.v3.BaseActivityV3;

import com.fennera.scanner.activity.ScanActivity;
import com.q4u.scanner.R;

/**
 * Base of the older program's screens: sets the layout that setContentView() names before the
 * subclass looks up its views, and offers a new scan from the gallery.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int setContentView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
    }

    /**
     * The new-scan sheet (the same layout as v3's, with only the gallery, the one source that
     * ScanActivity takes); the choice opens ScanActivity for that folder.
     */
    public void showBottomSheetDialog(String bucketName) {
        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        view.findViewById(R.id.layoutCamera).setVisibility(View.GONE);
        view.findViewById(R.id.layout_Gallery).setOnClickListener(v -> startScan(dialog, bucketName));
        dialog.show();
    }

    private void startScan(BottomSheetDialog dialog, String bucketName) {
        dialog.dismiss();
        startActivity(new Intent(this, ScanActivity.class)
                .putExtra(BaseActivityV3.OPEN_INTENT_PREFERENCE, BaseActivityV3.OPEN_MEDIA)
                .putExtra("_key_bucket_name_", bucketName));
    }
}
