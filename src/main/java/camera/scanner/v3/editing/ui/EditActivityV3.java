package camera.scanner.v3.editing.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;

import com.q4u.scanner.R;

import java.io.File;

/**
 * Shows the cropped page and saves it on Save: into the document it was added to (coming from a
 * page grid), or into a new document folder that the main screen then opens.
 */
public class EditActivityV3 extends BaseActivityV3 {

    private File croppedImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolBar(R.id.mToolBar, "Edit", true);
        Uri imageUri = Uri.parse(getIntent().getStringExtra(CroppingActivityV3.CROP_IMAGE_PATH));
        croppedImage = new File(imageUri.getPath());
        ((ImageView) findViewById(R.id.iv_edit)).setImageBitmap(BitmapFactory.decodeFile(croppedImage.getPath()));
        findViewById(R.id.btn_save).setOnClickListener(v -> savePage());
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_edit_v3;
    }

    private void savePage() {
        boolean toDocument = INTENT_FROM_FILE.equals(getIntent().getStringExtra(INTENT_COMING_FROM));
        File folder = toDocument ? new File(getIntent().getStringExtra(FILE_PATH_FOR_EDIT))
                : new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, BaseFragmentV3.CAM_SCANNER_PREFIX + System.currentTimeMillis());
        folder.mkdirs();
        // The crop is a file of its own in .CAM_SCAN_CROP_2: the page takes it over.
        if (!croppedImage.renameTo(new File(folder, croppedImage.getName()))) {
            return;
        }
        Intent intent;
        if (toDocument) {
            // Back to the document's page grid, which refetches its pages in onResume.
            intent = new Intent(this, FileViewActivityV3.class)
                    .putExtra(BaseFragmentV3.SELECTED_DIRECTORY, folder.getPath())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // A new main screen replaces the stack and opens the new document.
            intent = new Intent(this, MainActivityV3.class)
                    .putExtra(BaseFragmentV3.IS_INTENT_FROM_EDIT_PAGE, true)
                    .putExtra(BaseFragmentV3.INTENT_OPEN_SAVED_FILE, folder.getPath())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }
}
