/*
 * Builds the dashboard: a ViewPager with a home page and a bar-code page, linked to a TabLayout
 * whose tabs get a custom icon-and-text view. The floating button asks the host MainActivity to
 * show its bottom sheet. The order in onCreateView matters. The pager needs its adapter before
 * setupWithViewPager creates tabs from it, and setupTabIcons can only fetch tabs 0 and 1 after
 * that.
 */
package com.fennera.scanner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cam.scanner.v2.adapter.MyDocsAdapter;

import com.fennera.scanner.MainActivity;
import com.q4u.scanner.R;

public class DashBoardFragment extends Fragment {

    /**
     * Kept so getHomeFragment can ask the adapter for page 0 of this same pager; both stay null
     * until onCreateView runs.
     */
    private ViewPager mPager;
    private MyDocsAdapter adapter;


    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public DashBoardFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dashboardfragment, null);
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        setupViewPager(mPager);
        tabLayout.setupWithViewPager(mPager);
        setupTabIcons(tabLayout);
        FloatingActionButton fab=(FloatingActionButton) view.findViewById(R.id.fab);

        // The cast needs the host activity to be MainActivity; any other host throws
        // ClassCastException on click.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showBottomSheetDialog();
            }
        });
        return view;
    }



    /**
     * Both tabs use the same custom_tab layout and icon and differ only in text. getTabAt returns
     * null if the pager has fewer than two pages.
     */
    private void setupTabIcons(TabLayout tabLayout) {
        View tabHome = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tabOne = (TextView) tabHome.findViewById(R.id.tab_textView);
        ImageView icon = (ImageView) tabHome.findViewById(R.id.tab_imageView);
        tabOne.setText("Scan Document");
        icon.setImageResource(R.drawable.cam_scan_icon);
        tabLayout.getTabAt(0).setCustomView(tabHome);

        View tabBarCode = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tabTwo = (TextView) tabBarCode.findViewById(R.id.tab_textView);
        ImageView iconTwo = (ImageView) tabBarCode.findViewById(R.id.tab_imageView);
        iconTwo.setImageResource(R.drawable.cam_scan_icon);
        tabTwo.setText("Scan QR/Bar Code");
        tabLayout.getTabAt(1).setCustomView(tabBarCode);


    }




    private void setupViewPager(ViewPager viewPager) {
        // Pages are attached through this fragment's own manager, so they go and come back with
        // its view.
        adapter = new MyDocsAdapter(getChildFragmentManager());
        adapter.addFrag(new HomeFragment(), "Scan Document");
        adapter.addFrag(new BarCodeFragment(), "Scan QR/Bar Code");
        viewPager.setAdapter(adapter);
    }
    /**
     * Relies on page 0 being the HomeFragment added first in setupViewPager. The pager's own page
     * is returned: the one its manager restored, else the adapter's, added now. Before onCreateView
     * runs, adapter is null and a new, unattached HomeFragment is returned instead.
     */
    public HomeFragment getHomeFragment(){
    if (adapter == null) return new HomeFragment();
    HomeFragment home = (HomeFragment) adapter.instantiateItem(mPager, 0);
    // Closes the update that instantiateItem opened, as the PagerAdapter contract pairs the two
    // calls.
    adapter.finishUpdate(mPager);
    return home;
    }


}
