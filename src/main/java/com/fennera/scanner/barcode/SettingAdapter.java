/*
 * Backs the settings list. Each row shows a label from the setting_options string array and a
 * switch bound to one CamScannerPreference flag, and flipping a switch saves the new value at
 * once.
 */
package com.fennera.scanner.barcode;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennera.scanner.preference.CamScannerPreference;
import com.q4u.scanner.R;

public class SettingAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with R.array.setting_options, so the resource decides both the
	 * labels and the row count.
	 */
	private String[] array={"Sound","Vibration","Copy To ClipBoard","Open Automatically","Use Front Lightening"};
	private LayoutInflater inflate;
	private Context context;
	CamScannerPreference preference;
	public SettingAdapter(Context context) {
		this.context=context;
		preference=new CamScannerPreference(context);
		array=context.getResources().getStringArray(R.array.setting_options);
	}


	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Flags are read again on each call and indexed by row position in this fixed order, so
		// the resource labels must follow the same order. There can be at most six rows, since
		// position 6 or higher would throw ArrayIndexOutOfBoundsException.
		final boolean[] checkBoxState={preference.getEnableBeep(),preference.getEnableVibrate(),preference.getEnableClipboard(),preference.getEnableAuto(),preference.getEnableDuplicate(),preference.getEnableHistory()};
		ViewHolder holder;
		if(view==null){
			inflate=LayoutInflater.from(context);
			view=inflate.inflate(R.layout.setting_row,null);
			holder=new ViewHolder();
			holder.textView= (TextView) view.findViewById(R.id.text);
			holder.cb= (SwitchCompat) view.findViewById(R.id.checkbox);
			view.setTag(holder);
		}else{
			holder= (ViewHolder) view.getTag();
		}
        holder.textView.setText(array[position]);
		holder.cb.setChecked(checkBoxState[position]);
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              SwitchCompat cb= (SwitchCompat) v;
				System.out.println("1430 checking 01 "+cb.isChecked()+" : "+position);
				// The switch has already toggled when onClick runs, so isChecked gives the new
				// value; for example, turning row 2 off calls setEnableClipboard(false).
				checkBoxState[position]=cb.isChecked();
				System.out.println("1430 checking 02 "+checkBoxState[position]);
				switch(position){
					case 0:
						preference.setEnableBeep(checkBoxState[position]);
						break;
					case 1:
						preference.setEnableVibrate(checkBoxState[position]);
						break;
					case 2:
						preference.setEnableClipboard(checkBoxState[position]);
						break;
					case 3:
						preference.setEnableAuto(checkBoxState[position]);
						break;
					case 4:
						preference.setEnableDuplicate(checkBoxState[position]);
						break;
					case 5:
						preference.setEnableHistory(checkBoxState[position]);
						break;
				}
            }
        });
		return view;
	}

	/**
	 * Static, so it holds no reference to the adapter.
	 */
	public static class ViewHolder{
		private SwitchCompat cb;
		private TextView textView;
	}
}
