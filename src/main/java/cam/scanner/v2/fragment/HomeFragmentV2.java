/*
 * Inflates the v2 home layout and keeps references to its recycler list and start image. It also
 * holds public grid and list adapter fields and an isGridView flag that outside code can read or
 * set.
 */
package cam.scanner.v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennera.scanner.dashboard.DashboardAdapter;
import com.fennera.scanner.dashboard.DashboardAdapterGrid;
import com.q4u.scanner.R;

public class HomeFragmentV2 extends BaseFragment
{
    private RecyclerView recyclerView;
    private View view;
    public DashboardAdapterGrid adapterGrid;
    public DashboardAdapter adapterList;
    public boolean isGridView;
    private ImageView iv_lets_start;
    private boolean showFooters =true;
    private boolean hideEmpty;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates with the activity's inflater instead of the supplied one; attachToRoot is false
        // because the fragment manager adds the returned view to the container itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_v2,container,false);
        recyclerView = view.findViewById(R.id.recycler_View);
        iv_lets_start = view.findViewById(R.id.iv_lets_start);
        return view ;

    }


    /**
     * Each call flips isGridView, so two calls restore the starting value; it only changes the
     * flag and does not swap adapters or refresh the list itself.
     */
    public void toggleDashBoardViews() {
        if(!isGridView) {
            isGridView = true;
        }else {
            isGridView = false;

        }
    }
}
