/*
 * Shows the scanner's settings as a list of switches backed by SettingAdapter, under a toolbar
 * with a white title and an up button.
 */
package com.fennera.scanner.barcode;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.q4u.scanner.R;

@SuppressLint("NewApi")
public class QRSettingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	LinearLayout bannerads;
	private ListView listView;
	private SettingAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglayout);
		bannerads = (LinearLayout) findViewById(R.id.adsbanner);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter reads the current preference values whenever it draws rows, so the switches
		// open showing the saved settings.
		adapter = new SettingAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
		toolbar.setTitle(getApplicationContext().getResources().getString(R.string.action_settings));
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}


	/**
	 * Left empty: each setting changes through the switch listener that SettingAdapter attaches,
	 * so a tap elsewhere on a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
