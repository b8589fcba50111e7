/*
 * Shows a loading animation for a set time, then finishes with RESULT_OK. The delay comes from the
 * launching intent's "_loading_time" long extra. If reading it throws, as with null extras, the 5
 * second default is used. Back presses are ignored, so the result always comes from the timer.
 */
package camera.scanner.v3.processing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.q4u.scanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProcressingActivity extends Activity {
    private static final long DEFAULT_LOADING_TIME = 5 * 1000;
    public static final String LOADING_TIME = "_loading_time";
    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        try {
            // If extras exist but lack the key, getLong returns 0 and the activity finishes almost
            // at once.
            if (intent != null)
                startLoader(intent.getExtras().getLong("_loading_time"));
            else
                startLoader(DEFAULT_LOADING_TIME);
        } catch (Exception e) {
            startLoader(DEFAULT_LOADING_TIME);
        }
    }

    private void startLoader(long timeMilisecond) {
        progressBar.animate();
        // This Handler is created on the main thread, so the result is set and finish runs there
        // after the delay.
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, timeMilisecond);
    }

    @Override
    public void onBackPressed() {
        //DO NOTHING
    }
}
