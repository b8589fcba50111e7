/*
 * Empty fragment with no view, added as the dashboard's second page.
 */
package com.fennera.scanner.fragment;

import android.support.v4.app.Fragment;

public class BarCodeFragment extends  Fragment {
}
