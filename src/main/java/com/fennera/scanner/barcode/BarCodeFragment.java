/*
 * Supplies the barcode screen's view by inflating bar_code_fragment and does nothing else.
 */
package com.fennera.scanner.barcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.q4u.scanner.R;

public class BarCodeFragment extends Fragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Passing false lets the fragment manager attach the view to container itself.
		return inflater.inflate(R.layout.bar_code_fragment, container,false);
	}

}
