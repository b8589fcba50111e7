/*
 * Shows the result of one barcode scan passed in intent extras: the decoded content, its format
 * name and the scanned image. It labels the content LINK or TEXT by substring. Depending on three
 * CamScannerPreference switches, onCreate then records the scan in QrCodeDataBase history, opens
 * web content in a browser and copies the content to the clipboard. The Open and Copy buttons
 * repeat the browser and clipboard actions on demand, and isWebUri is the shared test for an http
 * or https scheme.
 */
package com.fennera.scanner.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennera.scanner.database.BarCodeItem;
import com.fennera.scanner.database.QrCodeDataBase;
import com.fennera.scanner.preference.CamScannerPreference;
import com.q4u.scanner.R;

public class BarCodeResultActivity extends AppCompatActivity {

    private TextView tv_linkType;
    private TextView tv_content;
    private RelativeLayout openLink;
    private RelativeLayout copy;
    private String mContent;
    private CamScannerPreference preference;
    private QrCodeDataBase mDataBase;
    private String mFormat;
    private ImageView ivBarCode;
    /**
     * Parsed from the "_scanned_image_path" extra; shown in ivBarCode and saved in history as its
     * string form.
     */
    private Uri mImagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_code_result);
        mDataBase = new QrCodeDataBase(BarCodeResultActivity.this);
        preference = new CamScannerPreference(BarCodeResultActivity.this);
        tv_linkType = findViewById(R.id.tv_linkType);
        tv_content = findViewById(R.id.tv_content);
        openLink = findViewById(R.id.openLink);
        copy = findViewById(R.id.copyLink);
        ivBarCode = findViewById(R.id.ivBarCode);
        Intent intent = getIntent();
        if (intent != null) {
            // mContent must be non-null, since contains() is called on it below without a check.
            mContent = intent.getExtras().getString("_scanned_result");
            mImagePath = Uri.parse(intent.getExtras().getString("_scanned_image_path"));
            mFormat = intent.getExtras().getString("_scanned_format_name");
            if (mImagePath != null) {
                ivBarCode.setImageURI(mImagePath);
            }
            if (!mContent.contains("http:") && !mContent.contains("https:") && !mContent.contains("www.")) {
                openLink.setVisibility(View.GONE);
                mFormat += " (TEXT)";
            } else {
                mFormat += " (LINK)";
            }
            // Runs after the suffix is appended, so history stores the format together with its
            // (TEXT) or (LINK) label.
            if (preference.getEnableHistory()) {
                BarCodeItem barCodeItem = new BarCodeItem();
                barCodeItem.mContent = mContent;
                barCodeItem.mType = mFormat;
                barCodeItem.mImagePath = mImagePath.toString();
                mDataBase.insertHistory(barCodeItem);
            }
            if (preference.getEnableAuto()) {
                try {
                    Uri contentUri = Uri.parse(mContent);
                    if (isWebUri(contentUri)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(contentUri);
                        startActivity(browserIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    System.out.println("exception : activity not found " + e);
                } catch (Exception e) {
                    System.out.println("exception : open automatically " + e);
                }
            }
            // When this switch is on, the content is copied on every creation of the screen, with
            // the toast shown before the copy.
            if (preference.getEnableClipboard()) {
                Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
                // Devices before Honeycomb only have the text-only android.text.ClipboardManager;
                // later ones use ClipData with the label "Copied Text".
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mContent);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mContent);
                    clipboard.setPrimaryClip(clip);
                }
            }
            tv_content.setText(mContent);
            tv_linkType.setText(mFormat);
        }

        openLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add a scheme only when the content has no web scheme
                String url = mContent;
                if (!isWebUri(Uri.parse(mContent))) {
                    url = "https://" + mContent;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // Same clipboard logic as the automatic copy above, run on each press regardless of the
        // preference.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(BarCodeResultActivity.this, "Text Copied", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mContent);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mContent);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

}
