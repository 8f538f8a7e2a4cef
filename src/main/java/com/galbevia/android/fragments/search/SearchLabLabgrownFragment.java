/*
 * Lists the lab-grown menu's lab names as a grid of toggle buttons and offers a lookup of diamonds
 * by report number. onCreateView reads and sorts those names, ties mLabsSelected to
 * SearchMainFragment.mSearchParams.labs and hands the names to initializeButtons, which lays out
 * square buttons after the table is measured. Clicking a button adds or removes its name in that
 * shared list and calls updateParent. A non-empty report number, entered through the icon or
 * Enter/Done, shows a progress dialog and sends a cert query whose non-empty diamond list is
 * forwarded to MainActivity.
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

public class SearchLabLabgrownFragment extends SearchFragmentBase implements View.OnClickListener{
    private TableLayout tableLayout;
    Context mContext;
    /**
     * Column count; drives both the cell width and the number of rows built.
     */
    private int numOfColumns = 3;
    /**
     * Margin value turned into pixels by ViewUtils.parseDpValues and subtracted from each cell
     * width.
     */
    private int left_right_margin = 12;
    /**
     * Vertical margin applied above and below every row after the same conversion.
     */
    private int top_bottom_margin = 5;
    /**
     * Once onCreateView runs, this is the very list held in SearchMainFragment.mSearchParams.labs,
     * so clicks edit the shared parameters directly.
     */
    private List<String> mLabsSelected;

    private VdbInputField mCertEdit;
    private ScrollView mScrollView;
    /**
     * Rebuilt for every query; its dismiss listener runs Api.cancelAllCalls.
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

        mCertEdit = (VdbInputField) v.findViewById(R.id.cert_number_edit);
        mScrollView = (ScrollView) v.findViewById(R.id.labs);

        // Starts empty so that with no Lab menu initializeButtons returns without building rows.
        String[] labsList = new String[0];

        if (mCustomMenu.Lab != null) {
            // The guard checks this fragment's mCustomMenu, but the names come from the Lab items
            // of the lab-grown menu on the CustomMenu singleton.
            ArrayList<CustomMenu.MenuItem> mMenuItems = CustomMenu.getInstance().getLabgrown().Lab.getMenuItems();

            // Sorted in place by BY_ORDER so buttons fill rows in menu order.
            Collections.sort(mMenuItems, CustomMenu.BY_ORDER);

            labsList = new String[mMenuItems.size()];

            for (int i = 0; i < mMenuItems.size(); i++) {
                labsList[i] = mMenuItems.get(i).getName();
            }

        }

        // No reportNumber item hides the field; otherwise ViewUtils.getItemVisibility decides
        // using the preferences and price mode.
        if (mCustomMenu.reportNumber == null) {
            mCertEdit.setVisibility(View.GONE);
        } else {
            mCertEdit.setVisibility(ViewUtils.getItemVisibility(searchPreferences, mCustomMenu.reportNumber, mPriceMode) ? View.VISIBLE : View.GONE);
        }

        tableLayout = (TableLayout) v.findViewById(R.id.tableLayout);

        mLabsSelected = new ArrayList<>();

        // Uses the static params object if present, else the one from
        // SearchMainFragment.getSearchParams().
        SearchParams searchParams = SearchMainFragment.mSearchParams != null ? SearchMainFragment.mSearchParams : SearchMainFragment.getSearchParams();

        // A stored list is adopted so previous choices appear activated; when it is null the new
        // empty list is used.
        if (searchParams.labs != null) {
            mLabsSelected = searchParams.labs;
        }
        // Assigning it back leaves one shared list before updateParent is told about the state.
        SearchMainFragment.mSearchParams.labs = mLabsSelected;
        updateParent();

        initializeButtons(labsList);

        // Empty text is ignored; otherwise the dialog opens before the request goes out.
        mCertEdit.setIconClickListener(v1 -> {
            String cert = mCertEdit.getText().toString();
            if (!cert.isEmpty()){
                showProgressDialog();
                searchDiamondByCert(cert);
            }
        });

        mCertEdit.setOnEditorActionListener((v1, actionId, event) -> {
            if (((event != null)
                    && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
                String cert = mCertEdit.getText().toString();
                if (!cert.isEmpty()){
                    showProgressDialog();
                    searchDiamondByCert(cert);
                }
            }
            // Not consuming the event lets the default editor action continue.
            return false;
        });

        // Closing the soft keyboard drops focus from the field, so the hint logic below runs.
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> {
            if (!isOpen)
                removeFocus();

        });

        // On focus the default hint is cleared; on blur it is restored only if the hint is empty
        // at that moment.
        mCertEdit.addEditTextFocusListener((v1, hasFocus) -> {
            if(hasFocus) {
                if(mCertEdit.getHint().toString().equals(getResources().getString(R.string.search_by_report_number)))
                    mCertEdit.setHint("");
            }else{
                if(TextUtils.isEmpty(mCertEdit.getHint().toString())) {
                    mCertEdit.setHint(getResources().getString(R.string.search_by_report_number));
                }
            }


        });

        return v;
    }


    private void initializeButtons(final String[] labs) {
        // Runs later on the table's queue so getWidth returns the laid-out size rather than zero;
        // it gives up if the fragment is no longer added or the activity is finishing.
        tableLayout.post(() -> {
            if (!isAdded() || (getActivity() != null && getActivity().isFinishing()))
                return;

            if (labs.length == 0) return;

            float calRemoteDimen = (float) ViewUtils.parseDpValues(left_right_margin);
            // With a 720-pixel table and a converted margin of 24, 720 / 3 = 240 and each button
            // becomes a 216 by 216 square.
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

                    // Every cell gets a new button, but only those with an in-range, non-empty
                    // name are added to the row.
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

                        // Newlines are removed so the comparison uses the same form onClick
                        // stores.
                        String buttonText = v.getText().toString().replace("\n", "");

                        if (mLabsSelected.contains(buttonText)) {
                            v.setActivated(true);
                        } else
                            v.setActivated(false);
                    }
                }

                // A row holding fewer than three buttons is centred; 3 is the column count.
                if (tableRow.getChildCount() < 3)
                    tableRow.setGravity(Gravity.CENTER);
                // Added at position i, keeping rows in the order of the names.
                tableLayout.addView(tableRow, i);

            }

            ViewUtils.showScrollAnimation(mScrollView);

        });
    }

    private void searchDiamondByCert(final String cert_number) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        List<Integer> ids = SearchPreferences.getPreferredGroupsIds(getActivity());
        Map<String, Object> params = new HashMap<>();

        // No preferred groups, or only group 0, means the query carries vdb_setting=true in place
        // of group ids.
        if (ids.size() == 0 || (ids.size() == 1 && ids.contains(0))) {
            params.put("rapaport[vdb_setting]", true);
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (int id : ids) {

                stringBuilder.append(id).append(",");
            }
            // Removes the final comma, turning "2,4,9," into "2,4,9"; at least one id is appended
            // in this branch, so the buffer is never empty here.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            params.put("rapaport[group_ids][]", stringBuilder.toString());

        }

        params.put("rapaport[cert_num]", cert_number);
        params.put("priceMode", mPriceMode);
        // The lab-grown key is added only when the flag is true.
        if (mIsLabGrown)
            params.put("rapaport[lab_grown]", true);

        Call<RapaportSearchResult> searchByCertCall = Api.getService().searchDiamondByCert(params);

        searchByCertCall.enqueue(new VDBCallback<RapaportSearchResult>(getActivity()) {
            @Override
            public void onResponse(Call<RapaportSearchResult> call, Response<RapaportSearchResult> response) {
                super.onResponse(call, response);
                // Closing the dialog here also triggers its dismiss listener before the response
                // is examined.
                SearchLabLabgrownFragment.this.hideProgress();

                if (!response.isSuccessful()) {
                    // The error toast is skipped when the activity is gone or finishing.
                    if (SearchLabLabgrownFragment.this.getActivity() != null && !SearchLabLabgrownFragment.this.getActivity().isFinishing())
                        Toast.makeText(SearchLabLabgrownFragment.this.getActivity(), R.string.diamond_not_found, Toast.LENGTH_LONG).show();
                    return;
                }

                List<Diamond> mDiamondsList = response.body().response.body.diamonds;

                if (mDiamondsList == null || mDiamondsList.isEmpty()) {
                    Toast.makeText(SearchLabLabgrownFragment.this.getActivity(), R.string.diamond_not_found, Toast.LENGTH_LONG).show();
                    return;
                }
                // The number is stored only after a non-empty diamond list, which then goes to the
                // activity captured at request time.
                SearchPreferences.setCertNumber(SearchLabLabgrownFragment.this.getContext(), cert_number);
                mainActivity.onSearchByCertRequested(mDiamondsList);
            }

            @Override
            public void onFailure(Call<RapaportSearchResult> call, Throwable t) {
                // A failed call only closes the dialog.
                SearchLabLabgrownFragment.this.hideProgress();
            }
        });
        Api.addCall(searchByCertCall);
    }

    @Override
    public void onClick(View v) {
        VdbButtonWidget v1 = (VdbButtonWidget) v;
        // The state flips before it is read, so an activated button adds its name and a
        // deactivated one removes the first match.
        v.setActivated(!v.isActivated());
        String buttonText = v1.getText().toString().replace("\n", "");
        if (v.isActivated()) {
            mLabsSelected.add(buttonText);
        } else {
            mLabsSelected.remove(buttonText);
        }
        // The list is reassigned and updateParent is called on every click.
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
        // The dialog is cancelable, so backing out dismisses it and cancels pending Api calls as
        // well.
        mProgressDialog.setOnDismissListener(dialog -> Api.cancelAllCalls());
    }

    private void hideProgress() {
        // Null until the first dialog has been built.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void removeFocus() {
        if (mCertEdit.isFocused())
            mCertEdit.clearFocus();
    }

}
