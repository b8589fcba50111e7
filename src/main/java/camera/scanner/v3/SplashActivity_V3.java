/*
 * Decides where the app starts. If the launching intent carries a "_seclected_dir" extra, it
 * forwards that extra to FileViewActivityV3 and closes at once. Otherwise it shows the splash
 * screen, asks AHandler for a full-screen ad, and opens MainActivityV3 by one of three routes: the
 * ad callback, a 6-second timer, or a tap on layoutStart. GCMPreferences.isFirsttime() picks the
 * route: first-time users must tap, and returning users are advanced on their own. Every route
 * ends in launchMainActivity, which forwards any MapperUtils.keyValue extra on to the main screen.
 */
package camera.scanner.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.adshandler.AHandler;
import app.fcm.GCMPreferences;
import app.fcm.MapperUtils;
import app.serviceprovider.Utils;

import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;

import com.q4u.scanner.R;

public class SplashActivity_V3 extends BaseActivityV3 {

    private Animation animation;
    private ImageView imageView;
    RelativeLayout layoutStart;
    private Handler handler;
    /**
     * Several paths can call launchMainActivity. This flag makes only the first one launch and finish.
     */
    private boolean appLaunch = false;
    /**
     * Posted by the handler only for returning users. The ad-failure callback removes it, so the
     * timer and the ad result do not both act.
     */
    private Runnable runnable = () -> launchMainActivity();
    private GCMPreferences mPreference;


    @Override
    public int getLayoutID() {
        return R.layout.splash_firebase;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call stays ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        String selectedDir = getIntent().getStringExtra("_seclected_dir");

        // In this branch the splash is skipped entirely. No ad is requested, no timer is posted
        // and no layout wiring is done.
        if (selectedDir != null) {
            Intent intent = new Intent(this, FileViewActivityV3.class);
            intent.putExtra("_seclected_dir", getIntent().getStringExtra("_seclected_dir"));
            startActivity(intent);
            finish();

        } else {

            appLaunch = false;
            mPreference = new GCMPreferences(this);


            imageView = findViewById(R.id.imageView);

            // Both callbacks act only for returning users; first-time users wait for the tap on
            // layoutStart. On success the pending runnable is not removed, but the appLaunch flag
            // turns its later call into a no-op.
            new AHandler().v2CallOnSplash(this, new app.adshandler.AHandler.OnCacheFullAdLoaded() {
                @Override
                public void onFullAdLoaded() {
                    if (!mPreference.isFirsttime()) {
                        launchMainActivity();
                    }
                }

                @Override
                public void onFullAdFailed() {
                    if (!mPreference.isFirsttime()) {
                        launchMainActivity();
                        try {
                            // The handler is created further down in onCreate, so it can still be
                            // null if this callback arrives before then.
                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);
            layoutStart = findViewById(R.id.layoutStart);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is attached only on the first-time path, so this listener runs
                    // in practice only for first-time users.
                    if (mPreference.isFirsttime()) {
                        layoutStart.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The first-time flag is cleared only on this tap, so the next start takes the
            // automatic path with the timer.
            layoutStart.setOnClickListener(v -> {
                launchMainActivity();
                mPreference.setFirstTime(false);
            });

            if (mPreference.isFirsttime()) {
                layoutStart.setVisibility(View.VISIBLE);
                imageView.setAnimation(animation);
            } else {
                layoutStart.setVisibility(View.GONE);
                handler = new Handler();
                // This is the 6000 ms fallback, used when no ad callback has launched the main
                // screen first.
                handler.postDelayed(runnable, 6000);
            }

            LinearLayout layout = findViewById(R.id.layout_tnc);
            new Utils().showPrivacyPolicy(this, layout, mPreference.isFirsttime());
            ((LinearLayout)findViewById(R.id.adsbanner)).addView(new AHandler().getBannerHeader(this));
        }
    }

    /**
     * The first call sets appLaunch, starts MainActivityV3 through appLaunch(Class), and finishes
     * the splash. Later calls from the timer, the ad callbacks or repeated taps return without
     * doing anything.
     */
    private void launchMainActivity() {
        if (!appLaunch) {

            appLaunch = true;

            appLaunch(MainActivityV3.class);
            finish();
        }
    }

    /**
     * Matches the MapperUtils.keyValue extra case-insensitively against known actions and forwards
     * the matched constant. A null or unknown extra starts the target plainly.
     */
    private void appLaunch(Class<?> clazz) {
        String value = getIntent().getStringExtra(MapperUtils.keyValue);

        try {
            if (value != null) {
                // For example, a value that equals gcmRateApp apart from letter case is forwarded
                // as the constant itself, so the target always receives the exact constant
                // spelling.
                if (value.equalsIgnoreCase(MapperUtils.gcmForceAppUpdate)) {
                    launchAppWithMapper(clazz, MapperUtils.keyValue, MapperUtils.gcmForceAppUpdate);
                } else if (value.equalsIgnoreCase(MapperUtils.gcmFeedbackApp)) {
                    launchAppWithMapper(clazz, MapperUtils.keyValue, MapperUtils.gcmFeedbackApp);
                } else if (value.equalsIgnoreCase(MapperUtils.gcmRateApp)) {
                    launchAppWithMapper(clazz, MapperUtils.keyValue, MapperUtils.gcmRateApp);
                } else if (value.equalsIgnoreCase(MapperUtils.gcmShareApp)) {
                    launchAppWithMapper(clazz, MapperUtils.keyValue, MapperUtils.gcmShareApp);
                } else if (value.equalsIgnoreCase(MapperUtils.gcmRemoveAds)) {
                    launchAppWithMapper(clazz, MapperUtils.keyValue, MapperUtils.gcmRemoveAds);
                } else if (value.equalsIgnoreCase(MapperUtils.SCAN_QR)) {
                    launchAppWithMapper(clazz, MapperUtils.keyValue, MapperUtils.SCAN_QR);
                } else {
                    // An unrecognised value is dropped, and the target starts with no extra.
                    startActivity(new Intent(this, clazz));
                }
            } else {
                startActivity(new Intent(this, clazz));
            }
        } catch (Exception exp) {
            // Any exception during matching or launching falls back to a plain start, so the
            // splash still moves on.
            startActivity(new Intent(this, clazz));
        }
    }

    /**
     * Puts a single string extra under the given key and starts the target class.
     */
    private void launchAppWithMapper(Class<?> clazz, String key, String value) {
        startActivity(new Intent(this, clazz).putExtra(key, value));
    }

}
