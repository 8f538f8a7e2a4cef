/*
 * Shows the lab names from the custom menu as a grid of toggle buttons and lets the user look up
 * diamonds by report number. onCreateView builds a sorted name array, makes mLabsSelected the same
 * list as SearchMainFragment.mSearchParams.labs, and passes the names to initializeButtons, which
 * fills the table once it has a width. Each button click toggles its lab in that shared list and
 * calls updateParent. Entering a number, through the field's icon or the Enter/Done key, opens a
 * progress dialog and sends a cert query. A non-empty result goes to
 * MainActivity.onSearchByCertRequested, and closing the dialog runs Api.cancelAllCalls.
 */
package com.galbevia.android.fragments.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.RapaportSearchResult;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import retrofit2.Call;
import retrofit2.Response;

public class SearchLabFragment extends SearchFragmentBase implements View.OnClickListener {

    private TableLayout tableLayout;
    Context mContext;
    /**
     * Buttons per table row; both the cell width and the row count in initializeButtons are
     * derived from it.
     */
    private int numOfColumns = 3;
    /**
     * Horizontal allowance, passed through ViewUtils.parseDpValues and subtracted from each cell's
     * share of the table width.
     */
    private int left_right_margin = 12;
    /**
     * Top and bottom margin of every row, converted the same way before use.
     */
    private int top_bottom_margin = 5;
    /**
     * Names of the activated labs. After onCreateView this is the same list object as
     * SearchMainFragment.mSearchParams.labs, so adding or removing here changes the shared search
     * parameters directly.
     */
    private List<String> mLabsSelected;
    private VdbInputField mCertEdit;
    private ScrollView mScrollView;
    /**
     * Replaced on each query; dismissing it by any means cancels Api calls through its dismiss
     * listener.
     */
    private MaterialDialog mProgressDialog;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_lab, container, false);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchLabFragment");
        mContext = getContext();
        getResources().getStringArray(R.array.labs);
        tableLayout = (TableLayout) v.findViewById(R.id.tableLayout);
        mScrollView = (ScrollView) v.findViewById(R.id.labs);
        mCertEdit = (VdbInputField) v.findViewById(R.id.cert_number_edit);
        String[] labs;
        // Without a Lab menu the array stays empty and initializeButtons returns before drawing
        // anything.
        if (mCustomMenu.Lab != null) {
            ArrayList<CustomMenu.MenuItem> mMenuItems = mCustomMenu.Lab.getMenuItems();

            // Sorts the returned item list in place, so the grid is filled row by row in menu
            // order.
            Collections.sort(mMenuItems, CustomMenu.BY_ORDER);

            labs = new String[mMenuItems.size()];

            for (int i = 0; i < mMenuItems.size(); i++) {
                labs[i] = mMenuItems.get(i).getName();
            }
        } else {
            labs = new String[0];
        }

        // The report-number field is hidden when the menu has no reportNumber item; otherwise
        // ViewUtils.getItemVisibility decides from the saved preferences and the price mode.
        if (mCustomMenu.reportNumber == null) {
            mCertEdit.setVisibility(View.GONE);
        } else {
            mCertEdit.setVisibility(ViewUtils.getItemVisibility(searchPreferences, mCustomMenu.reportNumber, mPriceMode) ? View.VISIBLE : View.GONE);
        }

        mLabsSelected = new ArrayList<>();

        // Falls back to SearchMainFragment.getSearchParams() when the static params object is not
        // set yet.
        SearchParams searchParams = SearchMainFragment.mSearchParams != null ? SearchMainFragment.mSearchParams : SearchMainFragment.getSearchParams();

        // An existing labs list is reused as is, so earlier selections come back as activated
        // buttons; only a null list is replaced by the fresh empty one.
        if (searchParams.labs != null) {
            mLabsSelected = searchParams.labs;
        }
        // Writing the list back makes both sides hold one list object before updateParent reports
        // the state.
        SearchMainFragment.mSearchParams.labs = mLabsSelected;
        updateParent();

        initializeButtons(labs);

        // The icon and the Enter/Done key take the same path: empty text does nothing, otherwise
        // the dialog opens before the request is sent.
        mCertEdit.setIconClickListener(v1 -> {
            String cert = mCertEdit.getText().toString();
            if (!cert.isEmpty()) {
                showProgressDialog();
                searchDiamondByCert(cert);
            }
        });

        mCertEdit.setOnEditorActionListener((v1, actionId, event) -> {
            if (((event != null)
                    && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                String cert = mCertEdit.getText().toString();
                if (!cert.isEmpty()) {
                    showProgressDialog();
                    searchDiamondByCert(cert);
                }
            }
            // Returning false leaves the event unconsumed, so the default editor action still
            // runs.
            return false;
        });

        // When the soft keyboard closes the field loses focus, which also lets the focus listener
        // below restore the hint.
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> {
            if (!isOpen)
                removeFocus();

        });

        // The default hint is blanked while the field has focus and put back on blur only if the
        // hint is still empty; any other hint is left alone.
        mCertEdit.addEditTextFocusListener((v1, hasFocus) -> {
            if (hasFocus) {
                if (mCertEdit.getHint().toString().equals(getResources().getString(R.string.search_by_report_number)))
                    mCertEdit.setHint("");
            } else {
                if (TextUtils.isEmpty(mCertEdit.getHint().toString())) {
                    mCertEdit.setHint(getResources().getString(R.string.search_by_report_number));
                }
            }


        });
        return v;
    }


    private void initializeButtons(final String[] labs) {
        // Posted to the table so the width is read once the view is attached and laid out; inside
        // onCreateView it would still be zero. By then the fragment may be detached or the
        // activity closing, in which case nothing is built.
        tableLayout.post(() -> {
            if (!isAdded() || (getActivity() != null && getActivity().isFinishing()))
                return;

            if (labs.length == 0) return;

            float calRemoteDimen = (float) ViewUtils.parseDpValues(left_right_margin);
            // Integer division comes first: for a 1080-pixel table and a converted margin of 36,
            // 1080 / 3 = 360 and each square button side is 324.
            int width = Math.round((tableLayout.getWidth() / numOfColumns)
                    - calRemoteDimen);

            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                    (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            tableRowParams.setMargins(0, ViewUtils.parseDpValues(top_bottom_margin), 0, ViewUtils.parseDpValues(top_bottom_margin));


            int numOfRows = 0;

            if (labs != null)
                numOfRows = labs.length / numOfColumns + 1;

            for (int i = 0; i < numOfRows; i++) {
                TableRow tableRow = new TableRow(mContext);
                tableRow.setLayoutParams(tableRowParams);

                for (int j = 0; j < numOfColumns; j++) {
                    int currentLabIndex = i * numOfColumns + j;

                    // A button is built for every cell, but it is added only when the index is
                    // inside the array and the name is not empty, so a blank name leaves its row
                    // shorter.
                    VdbButtonWidget v = new VdbButtonWidget(getContext())
                            .setButtonLayout(R.layout.vdb_dial_button_widget)
                            .setButtonSize(width, width)
                            .setButtonTextSize(16)
                            .setButtonType(1)
                            .setButtonShape(1)
                            .showShadow(true).showHalo(true)
                            .showGradientBackground(true)
                            .setClickListener(this)
                            .create();
                    if (currentLabIndex < labs.length && !TextUtils.isEmpty(labs[currentLabIndex])) {
                        v.setBtnText(labs[currentLabIndex]);
                        v.setTag(labs[currentLabIndex]);


                        tableRow.addView(v);

                        // Line breaks are stripped before matching; onClick stores names in the
                        // same form, so restored selections match what a click adds.
                        String buttonText = v.getText().toString().replace("\n", "");

                        if (mLabsSelected.contains(buttonText)) {
                            v.setActivated(true);
                        } else
                            v.setActivated(false);
                    }
                }

                // Rows with fewer than three buttons are centred; the literal 3 equals
                // numOfColumns.
                if (tableRow.getChildCount() < 3) {
                    tableRow.setGravity(Gravity.CENTER);
                }
                // Inserting at index i keeps the rows in array order.
                tableLayout.addView(tableRow, i);

            }

            ViewUtils.showScrollAnimation(mScrollView);
        });
    }

    private void searchDiamondByCert(final String cert_number) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        List<Integer> ids = SearchPreferences.getPreferredGroupsIds(getActivity());
        Map<String, Object> params = new HashMap<>();

        // An empty preference list, or one holding only 0, sends vdb_setting=true instead of a
        // group filter.
        if (ids.size() == 0 || (ids.size() == 1 && ids.contains(0))) {
            params.put("rapaport[vdb_setting]", true);
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (int id : ids) {

                stringBuilder.append(id).append(",");
            }
            // Drops the trailing comma: ids 3 and 7 build "3,7," and send "3,7". This branch
            // always has at least one id, so there is a character to delete.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            params.put("rapaport[group_ids][]", stringBuilder.toString());

        }

        params.put("rapaport[cert_num]", cert_number);
        params.put("priceMode", mPriceMode);
        // The lab-grown key is sent only when the flag is set; otherwise it is absent from the
        // query.
        if (mIsLabGrown) {
            params.put("rapaport[lab_grown]", true);
        }

        Call<RapaportSearchResult> searchByCertCall = Api.getService().searchDiamondByCert(params);

        searchByCertCall.enqueue(new VDBCallback<RapaportSearchResult>(getActivity()) {
            @Override
            public void onResponse(Call<RapaportSearchResult> call, Response<RapaportSearchResult> response) {
                super.onResponse(call, response);
                // The dialog is closed before the body is checked, which also fires its dismiss
                // listener.
                SearchLabFragment.this.hideProgress();

                if (!response.isSuccessful()) {
                    // The error toast is shown only while the activity is alive and not finishing.
                    if (SearchLabFragment.this.getActivity() != null && !SearchLabFragment.this.getActivity().isFinishing())
                        Toast.makeText(SearchLabFragment.this.getActivity(), R.string.diamond_not_found, Toast.LENGTH_LONG).show();
                    return;
                }

                List<Diamond> mDiamondsList = response.body().response.body.diamonds;

                if (mDiamondsList == null || mDiamondsList.isEmpty()) {
                    Toast.makeText(SearchLabFragment.this.getActivity(), R.string.diamond_not_found, Toast.LENGTH_LONG).show();
                    return;
                }
                // The cert number is saved only after at least one diamond came back; then the
                // list is passed to the activity captured when the request was built.
                SearchPreferences.setCertNumber(SearchLabFragment.this.getContext(), cert_number);
                mainActivity.onSearchByCertRequested(mDiamondsList);
            }

            @Override
            public void onFailure(Call<RapaportSearchResult> call, Throwable t) {
                // On failure only the dialog is closed; no message is shown from here.
                SearchLabFragment.this.hideProgress();
            }
        });
        Api.addCall(searchByCertCall);
    }

    @Override
    public void onClick(View v) {
        VdbButtonWidget v1 = (VdbButtonWidget) v;
        // The button is toggled first, and its new state then decides between add and remove;
        // remove drops the first equal name.
        v.setActivated(!v.isActivated());
        String buttonText = v1.getText().toString().replace("\n", "");
        if (v.isActivated()) {
            mLabsSelected.add(buttonText);
        } else {
            mLabsSelected.remove(buttonText);
        }
        // Reassigns the same list and calls updateParent so the parent sees the change after every
        // click.
        SearchMainFragment.mSearchParams.labs = mLabsSelected;
        updateParent();
    }

    private void showProgressDialog() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.progress_dialog, false)
                .cancelable(true);
        mProgressDialog = builder.build();
        mProgressDialog.show();
        // Because the dialog is cancelable, backing out of it also dismisses it and cancels the
        // pending Api calls.
        mProgressDialog.setOnDismissListener(dialog -> Api.cancelAllCalls());
    }

    private void hideProgress() {
        // Null until showProgressDialog has built a dialog at least once.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void removeFocus() {
        if (mCertEdit.isFocused())
            mCertEdit.clearFocus();
    }
}
