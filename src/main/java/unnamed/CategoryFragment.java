/*
 * Builds a two-column grid of the effects stored for one category. The effects are read from the
 * database each time the view is created and handed to MagicEffectAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;

import java.util.ArrayList;

/**
 * One tab of the Magic Effect screen: the effects of the category named by the argument "Title"
 * ("Position" is the tab's index as a decimal string), two to a row, from table MagicEffectMaster.
 * Tapping an effect downloads it or, once downloaded, picks the photo for it (MagicEffectAdapter).
 */
public class CategoryFragment extends Fragment {
    public ArrayList<MagicEffect> effects;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magic_category_fragment, container, false);
        // Missing arguments or a missing "Title" give an empty title, so the query runs for the
        // empty category name rather than failing.
        String title = getArguments() == null ? "" : getArguments().getString("Title", "");
        effects = new ArrayList<>();
        // A fresh database helper is made per view, and the list is replaced first, so recreating
        // the view never doubles its rows.
        effects.addAll(new MelbeRaDatabase(getActivity()).loadMagicEffectsByCategory(title));
        RecyclerView recyclerView = view.findViewById(R.id.effect_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new MagicEffectAdapter(getActivity(), effects));
        return view;
    }
}
