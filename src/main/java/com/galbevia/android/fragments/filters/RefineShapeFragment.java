/*
 * Builds a shape picker as a table of image buttons, five per row, from either the retail or the
 * gem shape names, depending on the type argument. Each button's tag holds its full name entry.
 * Clicking a button toggles its tint and adds or removes the comma-separated names in a selection
 * list, which is stored as shapes in ResultFragment's search parameters.
 */
package com.galbevia.android.fragments.filters;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.models.SearchParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefineShapeFragment extends  RefineFragmentBase
        implements View.OnClickListener {

    private static final String TYPE = "SHAPES_TYPE";
    public static final int TYPE_RETAIL = 0;
    public static final int TYPE_GEM = 1;

    private List<String> mShapesSelected;
    private int mSelectedColor;

    /**
     * Picks TYPE_RETAIL or TYPE_GEM; the value travels in the fragment arguments, so it survives
     * fragment recreation.
     */
    public static RefineShapeFragment newInstance(final int type) {

        RefineShapeFragment fragment = new RefineShapeFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE, type);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.refine_shape_layout, container, false);

        Bundle args = getArguments();
        // Without arguments the type stays TYPE_RETAIL, and Bundle.getInt also yields 0, the same
        // value, when the key is absent.
        int type = TYPE_RETAIL;

        if(args != null) {

            type = args.getInt(TYPE);
        }

        mSelectedColor = ContextCompat.getColor(getContext(), R.color.default_purple_color);

        String[] shapesList = getResources().getStringArray(R.array.shapes);

        if(type == TYPE_GEM) {

            mSelectedColor = ContextCompat.getColor(getContext(), R.color.light_blue);
            shapesList = getResources().getStringArray(R.array.gems_shapes_names);
        }

        SearchParams searchParams;
        List<String> savedShapes = null;

        searchParams = ResultFragment.getSearchParams();
        mShapesSelected = new ArrayList<>();

        if(searchParams != null) {

            savedShapes = searchParams.shapes;
        }

        // A saved list is used as it is, so toggles edit the search parameters' list directly;
        // otherwise the new list is attached on the first click.
        if(savedShapes != null) {

            mShapesSelected = savedShapes;

        }

        TableLayout table = view.findViewById(R.id.shapes_table);

        // Create table lines, five shapes per line
        float rows = shapesList.length / 5f;
        // One row per five names, rounded up: 12 names give 2.4, so 3 rows.
        int items = (int)Math.ceil(rows);


        for (int i = 0; i < items; i++) {

            inflater.inflate(R.layout.refine_shape_table_row, table,
                    true);
        }

        int nameIndex = 0;

        for (int i = 0; i < table.getChildCount(); i++) {

            // Each row returns the index where the next row's names start.
            nameIndex = setLineItemsValue(
                    (TableRow) table.getChildAt(i), shapesList, nameIndex);
        }

        return view;
    }

    private int setLineItemsValue(TableRow tableRow,
                                     String[] shapesList, int nameIndex) {

        int i;

        for (i = 0; i < tableRow.getChildCount(); i++) {

            ImageButton btn = (ImageButton) tableRow.getChildAt(i);
            int index = nameIndex + i;

            try {

                String shapeName = shapesList[index];
                btn.setTag(shapeName);

                // The drawable lookup and the saved-selection check use only the part before the
                // first comma, while the tag keeps the whole entry.
                if(shapeName.contains(",")) {

                    shapeName = shapeName.split(",")[0];
                }

                btn.setEnabled(true);
                btn.setSelected(false);
                btn.setActivated(false);
                btn.setVisibility(ImageButton.VISIBLE);
                // The drawable is found by name; for example, "Some Shape" becomes
                // btn_diam_some_shape.
                String id = "btn_diam_"
                        + shapeName.toLowerCase().replace(" ", "_");

                int drawable = getResources().getIdentifier(id,
                        "drawable", getActivity().getPackageName());

                btn.setImageResource(drawable);
                btn.setOnClickListener(this);

                if(btn.getDrawable() != null) {

                    // Multiplying by opaque white leaves the image colours unchanged, which resets
                    // any earlier tint before the selected colour is applied.
                    btn.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);

                    if (mShapesSelected.contains(shapeName)) {

                        btn.setSelected(true);
                        btn.setActivated(true);

                        btn.getDrawable().setColorFilter(mSelectedColor, PorterDuff.Mode.MULTIPLY);
                    }

                }

            } catch (IndexOutOfBoundsException exc) {

                // Buttons past the end of the names array land here; INVISIBLE keeps their space
                // so the row stays aligned, and disabling stops clicks.
                btn.setVisibility(ImageButton.INVISIBLE);
                btn.setEnabled(false);
            }
        }

        // Here i equals the row's child count, so the next row continues right after this row's
        // buttons.
        return nameIndex + i;
    }

    @Override
    public void onClick(final View v) {
        v.setActivated(!v.isActivated());
        v.setSelected(!v.isSelected());

        // A tag "A,B" adds both "A" and "B" on select and removes both on deselect.
        String[] names = v.getTag().toString().split(",");

        if (v.isSelected()) {

            ((ImageView) v).getDrawable().setColorFilter(mSelectedColor, PorterDuff.Mode.MULTIPLY);
            Collections.addAll(mShapesSelected, names);

        } else {
            ((ImageView) v).getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);

            for (String name : names) {

                mShapesSelected.remove(name);
            }
        }

        // ResultFragment.mSearchParams is used when set, and getSearchParams otherwise.
        SearchParams searchParams = (ResultFragment.mSearchParams == null) ?
                ResultFragment.getSearchParams() : ResultFragment.mSearchParams;

        searchParams.shapes = mShapesSelected;
    }
}
