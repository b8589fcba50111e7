/*
 * Routes an incoming launch request, such as one from a notification, to a screen. It reads one
 * string extra, compares it case-insensitively against the MapperUtils constants in a fixed order,
 * and starts the matching screen. Some values are forwarded to SplashActivity_V3 under the same
 * extra key rather than opening a screen directly. Each branch calls finish() before starting the
 * next screen, so this activity only passes the request on. A missing value just closes it, and an
 * unknown value or any exception opens the splash screen.
 */
package camera.scanner.v3.mapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import app.adshandler.AHandler;
import app.fcm.MapperUtils;
import app.serviceprovider.Utils;

import camera.scanner.v3.SplashActivity_V3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;
import com.fennera.scanner.barcode.QRSettingActivity;

public class MapperActivity extends Activity {
	Intent intent;
	private String value = " ";
	private AHandler aHandler;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transparent background keeps this short-lived activity from showing a visible frame
		// before it finishes.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		aHandler = new AHandler();
		aHandler.v2CallOnBGLaunch(this);

		intent = getIntent();
		// This is null when the extra is absent, which sends control to the bare finish() below.
		value = intent.getStringExtra(MapperUtils.keyValue);
		System.out.println("0643 key value " + value);

		try {

			if (null != value) {

				// The branches are tested in order, so the first constant that matches decides the
				// route; "Rate" and "rate" would both match a constant equal to "RATE".
				if (value.equalsIgnoreCase(MapperUtils.gcmForceAppUpdate)) {
					// finish() only schedules the close, so onCreate keeps running and the
					// startActivity call below still uses this activity as its context.
					finish();
					// This forwards the received string unchanged, keeping its original casing,
					// while the later forwarding branches pass the constant itself.
					launchAppWithMapper(value);
				} else if (value.equalsIgnoreCase(MapperUtils.LAUNCH_SPLASH)) {
					finish();
					startActivity(new Intent(this, SplashActivity_V3.class));
				} else if (value.equalsIgnoreCase(MapperUtils.gcmAppLaunch)) {
					finish();
					startActivity(new Intent(this, MainActivityV3.class));
				} else if (value.equalsIgnoreCase(MapperUtils.gcmMoreApp)) {
					finish();
					new Utils().moreApps(this);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmFeedbackApp)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmFeedbackApp);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmRateApp)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmRateApp);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmShareApp)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmShareApp);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmRemoveAds)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmRemoveAds);
				} else if (value.equalsIgnoreCase(MapperUtils.QR_HISTORY)) {
					finish();
					startActivity(new Intent(this, HistoryActivity.class));

				} else if (value.equalsIgnoreCase(MapperUtils.QR_SETTING)) {
					finish();
					startActivity(new Intent(this, QRSettingActivity.class));
				} else if (value.equalsIgnoreCase(MapperUtils.SCAN_QR)) {
					finish();
					launchAppWithMapper(MapperUtils.SCAN_QR);
				}  else if (value.equalsIgnoreCase(MapperUtils.MY_DOC)) {
					finish();
					startActivity(new Intent(this, MainActivityV3.class));
				} else if (value.equalsIgnoreCase(MapperUtils.CLOUD_BACKUP)) {
					finish();
					startActivity(new Intent(this, CloudRetrieveActivity.class));
				} else {
					finish();
					startActivity(new Intent(this, SplashActivity_V3.class));
				}

			} else {
				// With no value, nothing else is started and the activity simply closes.
				finish();
			}

		} catch (Exception e) {
			// Any exception during routing falls back to a plain splash launch, without the extra.
			finish();
			startActivity(new Intent(this, SplashActivity_V3.class));
		}

	}

	/**
	 * Wraps the value under the same MapperUtils.keyValue key, so the splash screen receives the
	 * request in the same form this activity did.
	 */
	private void launchAppWithMapper(String mapperValue) {
		startActivity(new Intent(this, SplashActivity_V3.class).putExtra(MapperUtils.keyValue, mapperValue));
	}

}
