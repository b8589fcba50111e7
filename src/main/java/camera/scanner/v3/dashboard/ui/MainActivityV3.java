/*
 * Hosts the two-tab dashboard (document scanning and QR/barcode), its navigation drawer, toolbar
 * search and a bottom action bar, and links them to the rest of the app mostly through sticky
 * MessageEventV3 posts on the default EventBus. The activity registers on that bus in onStart,
 * unregisters in onStop, and reacts only to menu-mode and long-press events, while every button,
 * menu item and search change posts an event for other subscribers to act on. Google sign-in state
 * comes from the presenter on each onResume and is mirrored in the drawer header and in Prefs.
 * Back-key handling walks through drawer, search, selection and tab state before offering to exit.
 */
package camera.scanner.v3.dashboard.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.fcm.MapperUtils;
import app.serviceprovider.Utils;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.impl.MainImpl;
import camera.scanner.v3.dashboard.presenter.MainActivityPresenter;
import camera.scanner.v3.dashboard.view.MainActivityView;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;
import com.fennera.scanner.barcode.QRSettingActivity;

import com.q4u.scanner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityV3 extends BaseCloudActivityV3 implements
        MainActivityView, NavigationView.OnNavigationItemSelectedListener {

    /**
     * These match the pager positions.
     */
    private static final int TAB_ITEM_SCAN_DOC = 0;
    /**
     * Used by onPrepareOptionsMenu, isQRFragmentVisible and onKeyDown to tell which tab the
     * ViewPager is showing.
     */
    private static final int TAB_ITEM_QR_CODE = 1;

    /**
     * The fields marked with BindView and BindString are filled by ButterKnife.bind in onCreate,
     * so they stay null until that call.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.bottom_menu_layout)
    LinearLayout layout_bottom;

    @BindView(R.id.viewpager)
    ViewPager mPager;

    @BindView(R.id.sliding_tabs)
    TabLayout mTabLayout;

    @BindView(R.id.fab)
    View fab;

    /**
     * Assigned only by setupTabIcons. toggleTabViews dereferences them, so it must not run before
     * setupTabIcons.
     */
    private TextView tv_tabScanDoc, tv_tabScanQR;
    private ImageView iv_tabScanDoc, iv_tabScanQR;
    private View scanDocView, qrView;
    @BindView(R.id.userImage)
    ImageView userImage;
    @BindView(R.id.tv_login_status)
    TextView tv_login_status;
    @BindView(R.id.tv_userID)
    TextView tv_userID;
    @BindString(R.string.google_login)
    String string_login;
    @BindString(R.string.google_logout)
    String string_logout;
    @BindString(R.string.quickly_login)
    String quick_login_with;


    /**
     * Callback from the presenter after loadUserImage. On failure the current image is left as it
     * is, which is either the default icon or an earlier photo.
     */
    @Override
    public void userProfileFetched(Bitmap bitmap, boolean success) {
        if (success) {
            userImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs once the signed-in Drive client is available: shows the account email, turns the button
     * label into the logout text, starts the photo load and records the logged-in state in Prefs.
     */
    @Override
    protected void onDriveClientReady() {
        tv_userID.setText(getSignInEmail());
        tv_login_status.setText(string_logout);
        mPresenter.loadUserImage(getUserPhotoUrl());
        new Prefs(this).setLoginStatus(true);
    }

    /**
     * A failed sign-in resets the header exactly as a sign-out does, so the UI and Prefs both read
     * as logged out.
     */
    @Override
    protected void onSignInFailed() {
        onSignOutSuccess();
    }

    @Override
    protected void onSignOutSuccess() {
        super.onSignOutSuccess();
        tv_login_status.setText(string_login);
        tv_userID.setText("Cam Scanner 2019");
        userImage.setImageResource(R.drawable.cam_scan_icon);
        new Prefs(this).setLoginStatus(false);
    }

    /**
     * One button serves both ways: when logged out it starts sign-in, and when logged in it asks
     * for confirmation before signOut.
     */
    @OnClick(R.id.btnGoogle)
    public void onGoogleLogin(View view) {
        if (!isLoggedIn()) {
            signIn();
        } else {
            showMessageOKCancel(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.logout_dialog_message), (dialog, which) -> {
                dialog.dismiss();
                signOut();
            });
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_main_v2;
    }

    /**
     * True while the bottom bar is in multiple-selection mode; set only by onEvent and read by
     * updateLayout and the popup it builds.
     */
    private boolean showMultipleMenu = false;

    /**
     * Created near the end of onCreate, so methods reached from onResume can use it, but it is
     * null before that point.
     */
    private MainActivityPresenter mPresenter;

    /**
     * Presenter callback made on every onResume, so signIn or signOut is called again on each
     * return to the activity, keeping the header in step with the stored account.
     */
    @Override
    public void isAlreadyLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            signIn();
        } else {
            signOut();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.isAlreadyLoggedIn();
    }

    /**
     * ButterKnife.bind must come first because the later steps touch bound views such as fab and
     * drawer.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        bannerHeader((ViewGroup) findViewById(R.id.adsbanner));
        if (!isStoragePermissionGranted()) {
            requestStoragePermissionOnly();
        }
        // A missing extras bundle throws here and is caught, giving the same callOnAppLaunch path
        // as a normal launch without the edit-page flag.
        try {
            Intent mainIntent = getIntent();
            boolean fromEditPage = mainIntent.getExtras().getBoolean("_intent_from_edit_page");
            String fileName = mainIntent.getExtras().getString("_open_last_save_file");
            // Coming back from the edit page, no launch routine runs; a sticky event carries the
            // saved file name so a subscriber that registers later still receives it.
            if (fromEditPage) {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_OPEN_FILEVIEW_FROM_MAINVIEW, fileName));
            } else {
                callOnAppLaunch();
            }

        } catch (Exception e) {
            callOnAppLaunch();
        }
        handleFloatingActionButton();
        initViews();
        mPresenter = new MainActivityPresenter(this, new MainImpl(),
                getSupportFragmentManager());
        handleMapperValues();

    }


    /**
     * Switches to the QR tab one second after creation when the launch intent carries the SCAN_QR
     * key value. A missing extra throws inside the try and is ignored, leaving the doc tab
     * showing.
     */
    private void handleMapperValues() {
        try {
            String extra = getIntent().getStringExtra(
                    MapperUtils.keyValue);
            if (extra.equalsIgnoreCase(MapperUtils.SCAN_QR)) {
                new Handler().postDelayed(() -> showQRFragment(),
                        1000);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Sets the toolbar title and links the drawer toggle to the toolbar. syncState is needed so
     * the hamburger icon matches the drawer's current open or closed state.
     */
    private void initViews() {
        setUpToolBar(R.id.toolbar, "My Docs");
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, getToolbar(),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(android.R.color.black));
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Empties the bottom bar through the base class and hides the fab, reversing updateLayout.
     */
    public void removeLayout() {
        super.removeLayout(layout_bottom);
        handleViewVisibility(fab, false);
    }

    /**
     * Rebuilt on every mode event: existing children are removed before the new bar is added, so
     * repeated events never stack copies of it.
     */
    public void updateLayout() {
        handleViewVisibility(fab, true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.bottom_menu_home, null, false);

        if (layout_bottom != null) {
            if (layout_bottom.getChildCount() > 0) {
                layout_bottom.removeAllViews();
            }
            layout_bottom.addView(layout);
        }


        LinearLayout layout_share, layout_note, layout_delete, layout_menu;
        layout_share = layout.findViewById(R.id.layout_share);
        layout_note = layout.findViewById(R.id.layout_note);
        layout_delete = layout.findViewById(R.id.layout_delete);
        layout_menu = layout.findViewById(R.id.layout_menu);

        // In multiple-selection mode the note action is hidden, leaving share, delete and menu.
        if (showMultipleMenu) {
            layout_note.setVisibility(View.GONE);
        }

        // Each action only posts a sticky event; the listener does no work itself and relies on
        // another subscriber to act on the current selection.
        layout_share.setOnClickListener(v -> {
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CLICK_SHARE));
        });

        layout_note.setOnClickListener(v -> {
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CLICK_NOTE));
        });

        layout_delete.setOnClickListener(v -> {
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CLICK_DELETE));
        });


        // The popup is built fresh on each tap, choosing its layout from showMultipleMenu at tap
        // time rather than when the bar was built.
        layout_menu.setOnClickListener(clickView -> {

            PopupWindow popupWindow = new PopupWindow(this);

            LinearLayout db_move, db_copy, db_rename, db_exportGallery, db_shortcut;

            View menuLayout;
            if (showMultipleMenu) {
                menuLayout = inflater.inflate(R.layout.home_menu_layout_single, null);
            } else {
                menuLayout = inflater.inflate(R.layout.home_menu_layout, null);
            }

            db_move = menuLayout.findViewById(R.id.db_move);
            db_copy = menuLayout.findViewById(R.id.db_copy);
            db_rename = menuLayout.findViewById(R.id.db_rename);
            db_exportGallery = menuLayout.findViewById(R.id.db_exportGallery);
            db_shortcut = menuLayout.findViewById(R.id.db_shortcut);

            // Every popup entry posts its event and then dismisses the popup, so one tap runs one
            // action.
            db_move.setOnClickListener(view -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_MOVE));
                popupWindow.dismiss();
            });

            db_copy.setOnClickListener(view -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_COPY));
                popupWindow.dismiss();
            });

            db_rename.setOnClickListener(view -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_RENAME));
                popupWindow.dismiss();
            });

            db_exportGallery.setOnClickListener(view -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_EXPORT_TO_GALLERY));
                popupWindow.dismiss();
            });

            db_shortcut.setOnClickListener(view -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_SHORTCUT));
                popupWindow.dismiss();
            });

            // Focusable lets the popup take input focus so it receives key events such as back
            // while it is showing.
            popupWindow.setFocusable(true);

            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setContentView(menuLayout);

            // Below KitKat the popup hangs under the bottom bar; from KitKat on it is anchored to
            // the bottom end of the window holding the tapped view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(layout_bottom);
            } else {
                popupWindow.showAtLocation(clickView, Gravity.BOTTOM | Gravity.END, 0, 0);
            }
        });
    }

    /**
     * Sticky and on the main thread, so an event posted before onStart registers the activity is
     * delivered as soon as registration happens, and the UI is touched only on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 event) {

        switch (event.getActionType()) {

            case MessageEventV3.MAIN_V3_SINGLE_MENU:
                showMultipleMenu = false;
                updateLayout();
                break;

            case MessageEventV3.MAIN_V3_MULTIPLE_MENU:
                showMultipleMenu = true;
                updateLayout();
                break;

            // Stores the selection state reported by another subscriber; isItemSelected reads this
            // field after asking for it.
            case MessageEventV3.IS_LONG_PRESSED:
                isItemSelected = event.isEnabled();
                break;
        }
    }

    /**
     * Builds both custom tab views with the same typeface, starting with the doc tab selected
     * (primary color and active icon) and the QR tab unselected.
     */
    private void setupTabIcons(TabLayout tabLayout) {

        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_regular.ttf");

        scanDocView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tv_tabScanDoc = scanDocView.findViewById(R.id.tab_textView);
        tv_tabScanDoc.setText("Scan Document");
        tv_tabScanDoc.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tv_tabScanDoc.setTypeface(face);

        iv_tabScanDoc = scanDocView.findViewById(R.id.tab_imageView);
        iv_tabScanDoc.setImageResource(R.drawable.tab_camera);
        tabLayout.getTabAt(TAB_ITEM_SCAN_DOC).setCustomView(scanDocView);

        qrView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tv_tabScanQR = qrView.findViewById(R.id.tab_textView);
        tv_tabScanQR.setText("QR & Barcode");
        tv_tabScanQR.setTextColor(ContextCompat.getColor(this, R.color.tab_layout_unselect));
        tv_tabScanQR.setTypeface(face);

        iv_tabScanQR = qrView.findViewById(R.id.tab_imageView);
        iv_tabScanQR.setImageResource(R.drawable.ic_barcode_uns);
        tabLayout.getTabAt(TAB_ITEM_QR_CODE).setCustomView(qrView);

    }

    /**
     * Swaps text colors and icons so exactly one tab looks selected. Positions other than the two
     * tab constants leave the views unchanged.
     */
    private void toggleTabViews(int position) {
        switch (position) {
            case TAB_ITEM_SCAN_DOC:
                tv_tabScanQR.setTextColor(ContextCompat.getColor(this, R.color.tab_layout_unselect));
                tv_tabScanDoc.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

                iv_tabScanQR.setImageResource(R.drawable.ic_barcode_uns);
                iv_tabScanDoc.setImageResource(R.drawable.tab_camera);

                break;
            case TAB_ITEM_QR_CODE:
                tv_tabScanQR.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                tv_tabScanDoc.setTextColor(ContextCompat.getColor(this, R.color.tab_layout_unselect));

                iv_tabScanQR.setImageResource(R.drawable.ic_barcode);
                iv_tabScanDoc.setImageResource(R.drawable.tab_camera_uns);

                break;
        }
    }

    /**
     * The fab opens the scanner flow through the base class listener, using the same _from_folder
     * and NA arguments as startScanner in the permission handler.
     */
    private void handleFloatingActionButton(){
        fab.setOnClickListener(new BaseActivityV3.FloatingMenuListener(OPEN_SLIDING, "_from_folder", "NA"));
    }

    /**
     * Every drawer item just closes the drawer and reports the item as handled; the drawer's own
     * actions are wired separately through OnClick methods below.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.LEFT);
        return true;
    }

    /**
     * Latest search query text, kept so onKeyDown can tell whether a search is active.
     */
    private String searchText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        // The search field and close button are found by id inside the SearchView so their colors
        // can be changed to match the toolbar.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        EditText searchEditText = searchView.findViewById(ir.mahdi.mzip.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimaryDark));

        //change close button color
        ImageView closeButton = searchView.findViewById(ir.mahdi.mzip.R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                searchText = newText;
                // While a query is typed the view-toggle item is disabled, and clearing the text
                // turns it back on.
                if (newText.length() != 0) {
                    menu.findItem(R.id.action_toggle).setEnabled(false);
                } else {
                    menu.findItem(R.id.action_toggle).setEnabled(true);
                }

                // Each keystroke, including clearing the field, posts the full text as a sticky
                // KEY_SEARCH event, so subscribers always filter on the latest query.
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_SEARCH, newText));
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behavior.
                return false;
            }
        });

        return true;
    }


    /**
     * Runs whenever the menu is shown or invalidated, so the title and visible items follow the
     * current tab. For example, on the QR tab the title is qr_name, search and toggle are hidden,
     * and gallery and settings are shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mPager.getCurrentItem() == TAB_ITEM_SCAN_DOC) {
            getToolbar().setTitle(getResources().getString(R.string.my_docs));
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.action_toggle).setVisible(true);
            menu.findItem(R.id.action_gallery).setVisible(false);
            menu.findItem(R.id.action_setting).setVisible(false);
        } else {
            getToolbar().setTitle(getResources().getString(R.string.qr_name));
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_toggle).setVisible(false);
            menu.findItem(R.id.action_gallery).setVisible(true);
            menu.findItem(R.id.action_setting).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toggle and settings show a full-screen ad first; the gallery item only posts its event,
        // with no ad.
        if (id == R.id.action_toggle) {
            showFullAds();
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_TOGGLE_DASHBOARD_VIEW));
            return true;
        } else if (id == R.id.action_setting) {
            showFullAds();
            Intent intent = new Intent(this, QRSettingActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_gallery) {
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.QR_SCAN_GALLERY));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering stops delivery while the activity is not visible. EventBus keeps one sticky
     * event per class, so removing the last MessageEventV3 stops it from being delivered again on
     * the next onStart registration.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        MessageEventV3 stickyEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Closes the drawer and, if the QR tab is showing, moves back to the doc tab without
     * animation.
     */
    @OnClick(R.id.open_my_docs)
    public void openMyDocs() {
        showFullAds();
        closeMenuDrawer();
        if (isQRFragmentVisible()) {
            showHomeFragment();
        }
    }

    @OnClick(R.id.shareApp)
    public void shareApp() {
        new Utils().shareUrl(this);
    }

    @OnClick(R.id.cloud)
    public void cloudBackUp() {
        showFullAds();
        startActivity(new Intent(this, CloudRetrieveActivity.class));
        closeMenuDrawer();
    }

    @OnClick(R.id.scan_qr_barcode)
    public void scanBarCode() {
        showFullAds();
        startActivity(new Intent(this, HistoryActivity.class));
        closeMenuDrawer();
    }

    @OnClick(R.id.moreApps)
    public void moreApps() {
        showFullAds();
        new Utils().moreApps(this);
        closeMenuDrawer();
    }

    @OnClick(R.id.remove_ads)
    public void removeAds() {

    }

    @OnClick(R.id.about_us)
    public void aboutUs() {
        new AHandler().showAboutUs(this);
    }

    @OnClick(R.id.rateUs)
    public void rateUS() {
        new PromptHander().ratee(this, getResources().getDrawable(R.drawable.cam_scan_icon), false);
    }

    @OnClick(R.id.feedback)
    public void feedback() {
        new Utils().sendFeedback(this);
    }

    /**
     * Checks the start-side drawer, the same side that closeMenuDrawer closes.
     */
    private boolean isDrawerOpen() {
        return drawer != null && drawer.isDrawerOpen(GravityCompat.START);
    }


    private void closeMenuDrawer() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Storage-only request. A grant forwards the raw results as action 25. A denial
            // re-asks through a dialog only when the system reports a rationale for storage.
            case PERMISSION_REQ_CODE_PERMISSION:
                // An empty results array, as when the request is interrupted, counts as a denial
                // here.
                boolean readWriteFile = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Writes a fixed marker string to standard output; it has no effect on the flow.
                System.out.println("result permission 005");
                if (readWriteFile) {
                    EventBus.getDefault().postSticky(
                            new MessageEventV3(MessageEventV3.KEY_FETCH_FOLDERS,
                                    permissions, grantResults));
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showMessageOKCancel("",
                                    "Allow Storage Permission to access files and documents",
                                    (dialog, which) -> {
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                            requestPermission();
                                        }
                                    });
                        }
                    }
                }
                break;
            // Results are read in request order: camera, read storage, write storage. All three
            // granted opens the scanner with finalPref.
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1]
                            == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2]
                            == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted
                            && readAccepted
                            && writeAccepted) {
                        startScanner(finalPref, "_from_folder", "NA");
                    } else {
                        // Read access alone is enough to list folders, so the results are
                        // forwarded even when the camera was refused.
                        if (readAccepted) {
                            EventBus.getDefault().postSticky(
                                    new MessageEventV3(MessageEventV3.KEY_FETCH_FOLDERS,
                                            permissions, grantResults));
                        } else {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                // The re-request dialog appears only when the system reports a
                                // camera rationale; after a refusal the user chose never to see
                                // again, nothing is shown.
                                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                    showMessageOKCancel("",
                                            "You need to allow access to all the permissions",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                                        requestPermission();
                                                    }
                                                }
                                            });
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            // QR permission results are not handled here; they are forwarded unchanged for a
            // subscriber to act on.
            case BaseFragmentV3.QR_REQUEST_PERMISSION_CODE:
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.QR_PERMISSIN_RESULT,
                        permissions, grantResults));
                break;
        }
    }


    /**
     * Search counts as active only for a non-null, non-empty query, so clearing the field ends it.
     */
    private boolean isSearchEnabled() {
        if (searchText == null || searchText.isEmpty()) {
            return false;
        }
        return true;
    }

    private boolean isItemSelected;

    /**
     * Posts a CHECK_LONG_PRESS query before reading the field. EventBus delivers MAIN-mode events
     * at once when posted from the main thread, so a subscriber that answers with IS_LONG_PRESSED
     * during that post updates the field in time; without an answer, the last reported state is
     * returned.
     */
    private boolean isItemSelected() {
        EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CHECK_LONG_PRESS));
        return isItemSelected;
    }

    private boolean isQRFragmentVisible() {
        return mPager.getCurrentItem() == TAB_ITEM_QR_CODE;
    }


    /**
     * Both tab switches pass false so the pager jumps straight to the tab without a scroll
     * animation.
     */
    private void showHomeFragment() {
        mPager.setCurrentItem(TAB_ITEM_SCAN_DOC, false);
    }

    private void showQRFragment() {
        mPager.setCurrentItem(TAB_ITEM_QR_CODE, false);
    }

    /**
     * Each early return skips super.onKeyDown, so back is swallowed and the activity stays open.
     * Back closes the drawer first, then does nothing while search text or a selection exists,
     * then returns to the doc tab. Only on the doc tab with nothing pending does it show the exit
     * dialog, which closes the activity if the user confirms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDrawerOpen()) {
                closeMenuDrawer();
                return false;
            } else if (isSearchEnabled()) {
                return false;
            } else if (isItemSelected()) {
                return false;
            } else if (isQRFragmentVisible()) {
                showHomeFragment();
                return false;
            } else {
                showExitDialog();
                // Runs right after the dialog is shown, before the user answers it.
                callOnAppExit();
                return false;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }


    @Override
    public void dashBoardSetUpCompleted() {

    }
}
