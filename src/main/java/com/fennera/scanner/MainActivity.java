/*
 * Hosts the dashboard and turns toolbar, search and bottom-menu taps into MessageEvent codes 1, 3,
 * 4, 5 and 7, each posted sticky on the default EventBus. It also subscribes to that bus between
 * onStart and onStop, and there it acts only on code 2, which reveals the bottom menu. The Views
 * found in onCreate need the layout named by setContentView() to be in place already.
 */
package com.fennera.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fennera.scanner.activity.ScanGalleryActivity;
import com.fennera.scanner.eventbug.MessageEvent;
import com.fennera.scanner.fragment.DashBoardFragment;
import com.q4u.scanner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Start of the older program: DashBoardFragment under a toolbar with search and the grid/list
 * toggle, and a bottom menu for the selected folders. Actions go to HomeFragment as sticky
 * MessageEvents, which it removes when it stops.
 */
public class MainActivity extends BaseActivity {

    /**
     * Shown only by a code 2 event and hidden only through hideBottomMenu; until then it has
     * whatever visibility the layout gives it.
     */
    private View bottomMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_classic));
        bottomMenu = findViewById(R.id.bottom_menu_classic);
        // Share, delete and save to gallery are codes 3, 4 and 5. A sticky post reaches current
        // subscribers at once, and the bus also keeps it as the latest MessageEvent.
        findViewById(R.id.tv_share_classic).setOnClickListener(v -> post(new MessageEvent(3)));
        findViewById(R.id.tv_delete_classic).setOnClickListener(v -> post(new MessageEvent(4)));
        findViewById(R.id.tv_save_gallery_classic).setOnClickListener(v -> post(new MessageEvent(5)));
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment itself and adding here would stack a second DashBoardFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_classic, new DashBoardFragment()).commit();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_main_classic;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_classic, menu);
        // The cast needs the menu item's action view to be this support SearchView class.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_classic).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // False leaves submit to the SearchView's default, since filtering already happens
                // on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Posts the whole current text as code 7, not just the change. Clearing the box
                // posts "", and because every name contains "", DashboardAdapter.filter then shows
                // all folders again.
                post(new MessageEvent(7, newText));
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_toggle_classic:
                // Code 1 switches the dashboard between grid and list.
                post(new MessageEvent(1));
                return true;
            case R.id.action_shared_classic:
                startActivity(new Intent(this, ScanGalleryActivity.class));
                return true;
        }
        // Any other item, such as the home button, goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void post(MessageEvent event) {
        EventBus.getDefault().postSticky(event);
    }

    public void showBottomSheetDialog() {
        showBottomSheetDialog(null);
    }

    public void hideBottomMenu() {
        bottomMenu.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onEvent is not marked sticky, so registering delivers no stored event. The activity
        // receives only events posted while it is between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // The activity's own posts (1, 3, 4, 5, 7) also arrive here because it subscribes to
        // MessageEvent, and they are ignored.
        if (event.getActionType() == 2) {
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }
}
