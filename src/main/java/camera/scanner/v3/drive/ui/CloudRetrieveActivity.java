/*
 * Lets the user sign in to Google Drive and browse backups in two tabs. onCreate binds the views
 * and creates the presenter. When the Drive client is ready, the signed-in views appear, the login
 * status is stored and the presenter builds the tab adapter, which comes back through
 * onFragmentSetUpDone. Sign-out hides those views again. The load button and the bottom-menu
 * actions post sticky EventBus messages for subscribers instead of calling them directly.
 */
package camera.scanner.v3.drive.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.drive.fragment.ui.LocalBackUpFragment;
import camera.scanner.v3.drive.impl.CloudImpl;
import camera.scanner.v3.drive.presenter.CloudPresenter;
import camera.scanner.v3.drive.view.CloudView;
import camera.scanner.v3.preference.Prefs;

import com.q4u.scanner.R;

import org.greenrobot.eventbus.EventBus;

public class CloudRetrieveActivity extends BaseCloudActivityV3 implements CloudView {

    @BindView(R.id.tabs)
    TabLayout tablayout;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.bottom_menu_layout)
    LinearLayout layout_bottom;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.mLoginLayout)
    LinearLayout mLoginLayout;
    @BindView(R.id.signOut)
    RelativeLayout signOut;
    @BindView(R.id.rl_loadBackUp)
    RelativeLayout rl_loadBackUp;

    private CloudPresenter mPresenter;

    @Override
    protected void onDriveClientReady() {
        appBarLayout.setVisibility(View.VISIBLE);
        mLoginLayout.setVisibility(View.GONE);
        signOut.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        rl_loadBackUp.setVisibility(View.VISIBLE);

        new Prefs(this).setLoginStatus(true);
        mPresenter.setUpFragments(getSupportFragmentManager());
    }

    @OnClick(R.id.rl_loadBackUp)
    public void loadBackUp() {
        // Sticky, so a subscriber that registers after this post still receives the message.
        EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_LOAD_DRIVE_BACKUP));
        // Hidden after one use; only the next onDriveClientReady shows it again.
        rl_loadBackUp.setVisibility(View.GONE);
    }

    @Override
    protected void onSignInFailed() {
        Toast.makeText(this, "SignIn Failed", Toast.LENGTH_SHORT).show();
        // A failed sign-in closes the screen rather than leaving it on the login view.
        finish();
    }

    @Override
    protected void onSignOutSuccess() {
        // The base class runs its own sign-out handling before the views are switched back to the
        // login state.
        super.onSignOutSuccess();
        new Prefs(this).setLoginStatus(false);

        appBarLayout.setVisibility(View.GONE);
        mLoginLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        rl_loadBackUp.setVisibility(View.GONE);
        signOut.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Shows the content views early for a stored login; mLoginLayout and signOut keep their
        // layout visibility until onDriveClientReady or onSignOutSuccess.
        if (isLoggedIn()) {
            appBarLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            rl_loadBackUp.setVisibility(View.VISIBLE);
        }
        setUpToolBar(R.id.toolbar, "Drive BackUp");
        // Created after ButterKnife.bind, so presenter callbacks find the bound views in place.
        mPresenter = new CloudPresenter(this, new CloudImpl());
    }

    @OnClick(R.id.mLoginLayout)
    public void onLoginClicked(View view) {
        signIn();
    }

    @OnClick(R.id.signOut)
    public void onLogoutClicked(View view) {
        signOut();
    }

    @Override
    public void onFragmentSetUpDone(Object object) {
        // The cast holds because CloudImpl always passes the MyDocsAdapter it builds.
        final MyDocsAdapter adapter = (MyDocsAdapter) object;
        // Listeners of an earlier sign-in stay: the pager keeps showing that sign-in's fragments,
        // found by tag, and only the first listener refreshes them.
        pager.setAdapter(adapter);
        tablayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is the local page added by CloudImpl; its files are refetched on every
                // selection, not only the first.
                if (position == 1)
                    ((LocalBackUpFragment) adapter.getItem(position)).fetchBackUpFiles();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super and clears the presenter's view reference so later callbacks cannot
        // reach this activity.
        mPresenter.onDestroy();
    }

    public void removeLayout() {
        super.removeLayout(layout_bottom);
    }

    public void updateLayout() {
        // Inflated with no parent, so the root's XML layout params are not applied when it is
        // added below.
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_file_view, null, false);

        if (layout_bottom != null) {
            // Clears any earlier menu, so repeated calls leave exactly one menu in the bar.
            if (layout_bottom.getChildCount() > 0)
                layout_bottom.removeAllViews();
            layout_bottom.addView(view);
        }
        // Each action posts a sticky message naming it; the handling lives with whichever
        // subscriber receives it.
        view.findViewById(R.id.layout_share).setOnClickListener(v -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_SHARE)));
        view.findViewById(R.id.layout_saveGallery).setOnClickListener(v -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_SAVE_TO_GALLERY)));
        view.findViewById(R.id.layout_move).setOnClickListener(v -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_MOVE)));
        view.findViewById(R.id.layout_copy).setOnClickListener(v -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_COPY)));
        view.findViewById(R.id.layout_delete).setOnClickListener(v -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_DELETE)));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutID() {
        return R.layout.cloud_retrieve_activity;
    }
}
