/*
 * A fragment that shows the photo-frame categories held in AppConstants.photoFrames as a vertical
 * list under a "Photo Frames" header. The fragment only builds the view. Row binding and the
 * reaction to taps belong to CategoryAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;

/**
 * "More" frames, opened over the frame editor: every photo-frame category the server offers
 * (AppConstants.photoFrames), one row each. Tapping a row opens that category's frames to download
 * (CategoryAdapter). Back closes the list.
 */
public class ThemeListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        View view = inflater.inflate(R.layout.frame_fragment_theme_list, container, false);
        ((TextView) view.findViewById(R.id.txtHeaderName)).setText("Photo Frames");
        RecyclerView recyclerView = view.findViewById(R.id.category_theme_recyclerView);
        // Vertical and not reversed, so the first category in AppConstants.photoFrames sits at the
        // top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached. The adapter reads the shared AppConstants.photoFrames list at the moment the
        // view is created.
        recyclerView.setAdapter(new CategoryAdapter(getActivity(), AppConstants.photoFrames));
        return view;
    }
}
