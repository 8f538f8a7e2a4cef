/*
 * Builds the lab-filter tab of the search screen and also offers a lookup by report number. Lab
 * names come from the custom Lab menu, filtered by price mode, and are laid out as toggle buttons
 * in a three-column table once the table has a width. Each toggle edits mLabsSelected, which is
 * written back to the shared SearchMainFragment.mSearchParams.labs before updateParent() is
 * called. Tapping the field's icon or pressing Enter or Done with a non-empty number shows a
 * cancelable progress dialog and sends a gemstone search by cert number. The exact match opens the
 * details screen; otherwise a not-found toast is shown.
 */
package com.galbevia.android.fragments.search;

import android.content.Intent;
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

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.GemsSearchResult;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import retrofit2.Call;
import retrofit2.Response;

public class SearchGemsLabFragment extends SearchFragmentBase implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult when opening the details screen.
     */
    private static final int REQUEST_CODE = 1;

    private ScrollView mScrollView;
    private VdbInputField mCertEdit;
    private MaterialDialog mProgressDialog;
    private List<String> mLabsSelected;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    // table
    private TableLayout tableLayout;
    /**
     * numOfColumns sets both the button width and the row count; the two margins are dp values
     * converted with ViewUtils.parseDpValues before use.
     */
    private int numOfColumns = 3;
    private int left_right_margin = 12;
    private int top_bottom_margin = 5;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_lab_gem, container, false);

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchGemLabFragment");

        // Starts empty so that toggling works even when the saved search has no lab list.
        mLabsSelected = new ArrayList<>();

        tableLayout = view.findViewById(R.id.tableLayout);
        mCertEdit = view.findViewById(R.id.cert_number_edit);
        mScrollView = view.findViewById(R.id.labs);

        // Falls back to SearchMainFragment.getSearchParams() when the static field is null.
        SearchParams searchParams = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        List<String> selectedLabs = searchParams.labs;

        if (selectedLabs != null) {
            // mLabsSelected now refers to the same list object as searchParams.labs, so later add
            // and remove calls in onClick change that list directly.
            mLabsSelected = selectedLabs;
        }

        // Writes the selection back and notifies the parent before any click, so the parent holds
        // a non-null lab list from the start.
        SearchMainFragment.mSearchParams.labs = mLabsSelected;
        updateParent();

        String[] labs = {};

        // Without a Lab menu, labs stays empty and initButtons returns without building any rows.
        if (mCustomMenu.Lab != null) {
            ArrayList<CustomMenu.MenuItem> filteredLab = ViewUtils.filterItemsOnPriceMode(searchPreferences, mCustomMenu.Lab.getMenuItems(), mPriceMode);
            labs = new String[filteredLab.size()];
            for (int i = 0; i < filteredLab.size(); ++i) {
                labs[i] = filteredLab.get(i).getName();
            }
        }

        initButtons(labs);

        // The icon tap and the keyboard action below take the same path; blank input sends no
        // request and shows no dialog.
        mCertEdit.setIconClickListener(v -> {
            String cert = mCertEdit.getText().toString();

            if (!cert.isEmpty()) {
                showProgressDialog();
                searchGemByCert(cert);
            }
        });
        mCertEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts either a hardware Enter key event or the Done IME action; returning false
            // leaves the event to the editor's default handling.
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                String cert = mCertEdit.getText().toString();

                if (!cert.isEmpty()) {
                    showProgressDialog();
                    searchGemByCert(cert);
                }
            }
            return false;
        });

        // Clearing focus when the keyboard closes also fires the focus listener below, which can
        // restore the hint.
        KeyboardVisibilityEvent.setEventListener(SearchGemsLabFragment.this.getActivity(), isOpen -> {
            if (!isOpen) {
                removeFocus();
            }
        });

        // The hint is hidden while the field has focus and is put back on blur only if it is
        // empty, so a different hint is left alone.
        mCertEdit.addEditTextFocusListener((view1, b) -> {
            if (b) {
                // on focus
                if (mCertEdit.getHint().toString().equals(getResources().getString(R.string.search_by_report_number))) {
                    mCertEdit.setHint("");
                }
            } else {
                // out focus
                if (TextUtils.isEmpty(mCertEdit.getHint().toString())) {
                    mCertEdit.setHint(getResources().getString(R.string.search_by_report_number));
                }
            }

        });

        return view;
    }

    private void searchGemByCert(String cert) {
        // preferred groups ids for search mode
        List<Integer> preferredGroupsIds = SearchPreferences.getPreferredGroupsIds(getActivity());

        Map<String, Object> callParam = new HashMap<>();

        // check if it is defined user groups
        if (preferredGroupsIds.size() == 0 || (preferredGroupsIds.size() == 1 && preferredGroupsIds.contains(0))) {
            callParam.put("gemstone[vdb_setting]", true);
        } else {
            StringBuilder prefGroupsIdsCsv = new StringBuilder();

            // add groups Ids
            for (Integer groupId : preferredGroupsIds) {
                // For groups [4, 9] this builds "4,9,"; the deleteCharAt below removes the
                // trailing comma, giving "4,9". The list is non-empty in this branch, so length()
                // - 1 is a valid index.
                prefGroupsIdsCsv.append(groupId.intValue()).append(",");
            }

            prefGroupsIdsCsv.deleteCharAt(prefGroupsIdsCsv.length() - 1);

            callParam.put("gemstone[group_ids][]", prefGroupsIdsCsv.toString());
        }

        callParam.put("gemstone[cert_num]", cert);

        // set price mode
        callParam.put("priceMode", mPriceMode);

        Call<GemsSearchResult> call = Api.getService().searchGemByCert(callParam);
        call.enqueue(new VDBCallback<GemsSearchResult>(SearchGemsLabFragment.this.getActivity()) {
            @Override
            public void onResponse(Call<GemsSearchResult> call1, Response<GemsSearchResult> response) {
                super.onResponse(call1, response);
                // Dismissing the dialog also runs its dismiss listener, which calls
                // Api.cancelAllCalls.
                SearchGemsLabFragment.this.hideProgress();

                if (response.isSuccessful()) {
                    List<Diamond> diamondList = response.body().response.body.gemstones;

                    if (diamondList != null && !diamondList.isEmpty()) {
                        // The result can hold several gemstones; only an exact, case-sensitive
                        // cert match is shown, so partial matches end in the not-found toast.
                        Diamond diamond = getGemsByCertNum(diamondList, cert);

                        if (diamond != null) {
                            showGemDetail(diamond);
                        } else {
                            Toast.makeText(SearchGemsLabFragment.this.getActivity(), R.string.gem_not_found, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SearchGemsLabFragment.this.getActivity(), R.string.gem_not_found, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only this branch checks that the activity is still present and not finishing
                    // before showing the toast.
                    if (SearchGemsLabFragment.this.getActivity() != null && !SearchGemsLabFragment.this.getActivity().isFinishing()) {
                        Toast.makeText(SearchGemsLabFragment.this.getActivity(), R.string.gem_not_found, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GemsSearchResult> call, Throwable t) {
                super.onFailure(call, t);
                SearchGemsLabFragment.this.hideProgress();
            }
        });
        // Registers the call with Api so that Api.cancelAllCalls, run when the dialog is
        // dismissed, can reach it.
        Api.addCall(call);
    }

    /**
     * Returns the first gem whose cert number equals cert, skipping null entries and null cert
     * numbers; returns null when there is none.
     */
    private Diamond getGemsByCertNum(List<Diamond> diamondList, String cert) {
        for (Diamond diamond : diamondList) {
            if (diamond != null && diamond.getCertNum() != null && diamond.getCertNum().equals(cert)) {
                return diamond;
            }
        }

        return null;
    }

    private void showGemDetail(Diamond diamond) {
        Intent i = new Intent(getContext(), DiamondDetailsActivity.class);
        // Product type and price mode are added to the intent through ViewUtils, alongside the gem
        // and a "sameLaunch" flag set to true.
        ViewUtils.setProductValues(i, mProductTypeString, mPriceMode);
        i.putExtra("diamond", diamond);
        i.putExtra("sameLaunch", true);
        startActivityForResult(i, REQUEST_CODE);
    }

    private void initButtons(final String[] labs) {

        // Posting defers the work until after layout so that tableLayout.getWidth() is nonzero;
        // the check skips the build if the fragment is detached or the activity is finishing by
        // then.
        tableLayout.post(() -> {
            if (!isAdded() || (getActivity() != null && getActivity().isFinishing())) {
                return;
            }

            if (labs.length == 0) {
                return;
            }

            float leftRightMarginDp = ViewUtils.parseDpValues(left_right_margin);
            // Integer width over three, minus the converted margin: a 900 px table with a margin
            // of 36 px gives 300 - 36 = 264 px per square button.
            int elementWidth = Math.round((tableLayout.getWidth() / numOfColumns) - leftRightMarginDp);

            TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.setMargins(0, ViewUtils.parseDpValues(top_bottom_margin), 0,
                    ViewUtils.parseDpValues(top_bottom_margin));
            int rowNumber = 0;
            if (labs != null) {
                // For 7 labs this gives 7 / 3 + 1 = 3 rows covering indices 0 to 8; slots 7 and 8
                // get no button.
                rowNumber = labs.length / numOfColumns + 1;
            }
            for (int i = 0; i < rowNumber; i++) {
                TableRow tableRow = new TableRow(getContext());
                tableRow.setGravity(Gravity.CENTER);
                tableRow.setLayoutParams(rowLayoutParams);

                for (int j = 0; j < numOfColumns; j++) {
                    int index = i * numOfColumns + j;

                    VdbButtonWidget vdbButtonWidget = new VdbButtonWidget(getContext())
                            .setButtonLayout(R.layout.vdb_dial_button_widget)
                            .setButtonSize(elementWidth, elementWidth)
                            .setButtonTextSize(16)
                            .setButtonType(1)
                            .setButtonShape(1)
                            .showShadow(true)
                            .showHalo(true)
                            .showGradientBackground(true)
                            .setClickListener(this)
                            .create();

                    // A widget is built for every slot but added to the row only when the index is
                    // in range and the name is non-empty.
                    if (index < labs.length && !TextUtils.isEmpty(labs[index])) {
                        vdbButtonWidget.setBtnText(labs[index]);
                        vdbButtonWidget.setTag(labs[index]);
                        tableRow.addView(vdbButtonWidget);
                        // Newlines are stripped so that a name wrapped in the button text still
                        // matches the stored name; onClick uses the same rule.
                        String viewItem = vdbButtonWidget.getText().toString().replace("\n", "");
                        if (mLabsSelected.contains(viewItem)) {
                            vdbButtonWidget.setActivated(true);
                        } else {
                            vdbButtonWidget.setActivated(false);
                        }
                    }
                }

                if (tableRow.getChildCount() < 3) {
                    tableRow.setGravity(Gravity.CENTER);
                }
                // Inserting at index i places the new rows in order at the top of the table.
                tableLayout.addView(tableRow, i);
            }
            ViewUtils.showScrollAnimation(mScrollView);
        });
    }

    @Override
    public void onClick(View v) {
        VdbButtonWidget b = (VdbButtonWidget) v;
        // The state is flipped first, and the new state then decides whether the name is added or
        // removed, so button state and list membership change together.
        v.setActivated(!v.isActivated());

        String viewItem = b.getText().toString().replace("\n", "");

        if (v.isActivated()) {
            mLabsSelected.add(viewItem);
        } else {
            mLabsSelected.remove(viewItem);
        }

        // The shared params and the parent are updated on every toggle.
        SearchMainFragment.mSearchParams.labs = mLabsSelected;
        updateParent();
    }

    /**
     * Each call builds a new dialog, and mProgressDialog keeps only the latest one.
     */
    private void showProgressDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.customView(R.layout.progress_dialog, false).cancelable(true);

            mProgressDialog = builder.build();
            mProgressDialog.show();

            // Because the dialog is cancelable, a user cancel also dismisses it and stops every
            // pending request.
            mProgressDialog.setOnDismissListener(dialogInterface -> Api.cancelAllCalls());
        }
    }

    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Called when the keyboard hides; it clears focus only if the field has it.
     */
    public void removeFocus() {
        if (mCertEdit.isFocused()) {
            mCertEdit.clearFocus();
        }
    }

}
