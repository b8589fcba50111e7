/*
 * Empty support-library Fragment base that HomeFragmentV2 and QRFragment extend.
 */
package cam.scanner.v2.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{
}
