/*
 * Finds the categories in AppConstants.photoFrames whose names equal the "CName" argument once
 * spaces are removed. It loads each matching category's frames from the database and shows them in
 * a three-column grid under a header with that name. Every loaded row is copied with its type set
 * to "0" before FrameThemeAdapter gets the list.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;

import java.util.ArrayList;

/**
 * The frames of one category, opened over the frame editor with the arguments "CID" (the category's
 * position in the editor's list) and "CName" (its name), three to a row from table
 * PhotoFrameMaster. Tapping a frame downloads it or, once downloaded, puts it on the photo
 * (FrameThemeAdapter). The category names in the editor are folder names, without spaces, so the
 * rows are matched ignoring spaces.
 */
public class CategoryFrameFragment extends Fragment {
    public ArrayList<FrameItem> frames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_theme_list, container, false);
        // With no arguments or no "CName" the header is blank and the grid stays empty, because
        // the lookup is skipped.
        String name = getArguments() == null ? null : getArguments().getString("CName");
        ((TextView) view.findViewById(R.id.txtHeaderName)).setText(name == null ? "" : name);
        frames = new ArrayList<>();
        if (name != null) {
            for (FrameItem category : AppConstants.photoFrames) {
                // E.g. "Love Frames" matches a category stored as "LoveFrames". Categories with
                // null names are skipped, and if several categories match, all their frames are
                // appended in list order.
                if (category.getCategory() != null && category.getCategory().replace(" ", "").equals(name.replace(" ", ""))) {
                    // Every row is a frame card (type "0"); ad rows are only for the category screen.
                    for (FrameItem frame : new MelbeRaDatabase(getActivity()).loadPhotoFramesByCategory(category.getCategory())) {
                        frames.add(new FrameItem(frame.getId(), frame.getCategory(), frame.getFileName(), frame.getDownloadFlag(), "0", frame.getDownloadState(), frame.getRating()));
                    }
                }
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.category_theme_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new FrameThemeAdapter(getActivity(), frames));
        return view;
    }
}
