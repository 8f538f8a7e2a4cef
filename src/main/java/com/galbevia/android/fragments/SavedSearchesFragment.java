/*
 * Shows the saved searches stored on the server for the current product type and lets the user
 * run, delete or rename them. onCreateView clears the list and starts the fetch; the response
 * replaces mListSavedSearches and builds the adapter, whose row callbacks (onOpenSavedSearch,
 * onDeleteSavedSearch, onTitleChangedSavedSearch) pass back positions that index into that same
 * list. Delete and rename first ask for confirmation in a dialog, then call the API, and only the
 * network callback changes the list and notifies the adapter. The host activity must implement the
 * toolbar listener, because onAttach casts the context to it.
 */
package com.galbevia.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.adapters.SavedSearchAdapter;
import com.galbevia.android.controllers.SavedSearchManager;
import com.galbevia.android.fragments.search.SearchFragmentBase;
import com.galbevia.android.models.SavedSearches;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class SavedSearchesFragment extends VdbBaseFragment implements SavedSearchAdapter.OnSavedSearchChangedListener {

    @Inject
    SavedSearchManager savedSearchManager;
    /**
     * Rows shown by the adapter; every position received from the adapter callbacks is used as an
     * index into this list.
     */
    private List<SavedSearches.SavedSearch> mListSavedSearches;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until the first successful fetch has set an adapter.
     */
    private RecyclerView.Adapter mAdapter;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private SearchFragmentBase.ToolbarIconsVisibilityListener toolbarIconsVisibilityListener;

    public SavedSearchesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((VDBApplication) getActivity().getApplication()).getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView mToolbarText = toolbar.findViewById(R.id.toolbar_title);
        mToolbarText.setText(R.string.drawer_saved_search);
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_saved_searches, container, false);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SavedSearchesFragment");
        mProgressBar = v.findViewById(R.id.search_result_progress);
        mRecyclerView = v.findViewById(R.id.saved_searches_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty, so until the fetch answers, the callbacks and deleteItem see an empty list
        // rather than null.
        mListSavedSearches = new ArrayList<>();
        requestSavedSearches();
        return v;
    }


    private void requestSavedSearches() {

        // The flags are checked in order: gem, then jewelry, then diamond, with lab_grown_diamond
        // when none is set; for example, mIsGem false and mIsJew true gives "jewelry".
        final String productTypeName =mIsGem?"gemstone":mIsJew?"jewelry":mIsDiamond?"diamond":"lab_grown_diamond";

        Api.getService().getSavedSearches(productTypeName).enqueue(new VDBCallback<SavedSearches>(getActivity()) {
            @Override
            public void onResponse(Call<SavedSearches> call, Response<SavedSearches> response) {
                super.onResponse(call, response);
                // The spinner is hidden on both success and failure; a non-successful response
                // leaves the empty list and no adapter.
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The whole list is replaced by the server's copy, and a new adapter is built
                    // over it.
                    mListSavedSearches = response.body().saved_searches;
                    mAdapter = new SavedSearchAdapter(mListSavedSearches, SavedSearchesFragment.this, mProductTypeString, mColors);
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<SavedSearches> call, Throwable t) {
                super.onFailure(call, t);
                mProgressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onOpenSavedSearch(int positionItemSelected) {
        // get search params
        MainActivity mainActivity = (MainActivity) getActivity();
        // Turns the stored search_options into SearchParams through the manager, for the
        // fragment's product type.
        SearchParams mOldSearchParams = savedSearchManager.getParams(mListSavedSearches.get(positionItemSelected).search_options, mProductTypeString);
        // For jewelry, when the custom menu offers exactly one type, the first entry of
        // jewelry_types is copied into the single jewellery_type field; for example, types
        // ["ring","pendant"] set jewellery_type to "ring".
        if (mProductTypeString.equals("jewelry") && mOldSearchParams.jewelry_types!= null && !mOldSearchParams.jewelry_types.isEmpty() && mCustomMenu.types !=null && mCustomMenu.types.getMenuItems().size()==1)
            mOldSearchParams.jewellery_type = mOldSearchParams.jewelry_types.get(0);

        // The main activity runs the search with the restored params; the second argument is
        // passed as null.
        mainActivity.onSearchRequested(mOldSearchParams, null);
        fireBaseAnalyticsUtil.setAction("saved_search", "saved_search_run");
    }

    @Override
    public void onDeleteSavedSearch(final int positionItemSelected) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // The dialog is styled with mColors, and the delete runs only from the positive button.
        CustomSettings.getMaterialDialogBuilder(getContext(), mColors)
                .title(R.string.delete_saved_search_dialog_title)
                .content(R.string.are_you_sure)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteItem(positionItemSelected);
                        fireBaseAnalyticsUtil.setAction("saved_search", "saved_search_delete");
                    }
                }).show();
    }

    private void deleteItem(final int index) {
        // Null, empty or negative input returns without a request, and an index past the end is
        // caught just below.
        if (mListSavedSearches == null || mListSavedSearches.size() == 0 || index < 0) return;
        final SavedSearches.SavedSearch mInfo;
        try {
            mInfo = mListSavedSearches.get(index);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        mInfo.search_options.serverId = mInfo.id;
        // Same flag order as in requestSavedSearches, mapped to numeric codes: diamond 1, gem 2,
        // jewelry 3, otherwise 4.
        int productType = mIsGem ? 2 : mIsJew ? 3 : mIsDiamond ? 1 : 4;
        // The server id is sent as a string, built by concatenating it to "".
        Api.getService().deleteSavedSearch("" + mInfo.id, productType).enqueue(new VDBCallback<SavedSearches>(getActivity()) {
            @Override
            public void onResponse(Call<SavedSearches> call, Response<SavedSearches> response) {
                super.onResponse(call, response);
                // Removal looks up the item's current position, since other deletes may have
                // shifted rows after the dialog was confirmed.
                int position = mListSavedSearches.indexOf(mInfo);
                // The row is removed for any response that reaches onResponse; if the item is no
                // longer in the list, for example after a refetch, nothing is removed.
                if (position >= 0) {
                    mListSavedSearches.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }

            @Override
            public void onFailure(Call<SavedSearches> call, Throwable t) {
                // A network failure leaves the list and the adapter unchanged.
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onTitleChangedSavedSearch(final int positionItemSelected) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewInflated = inflater.inflate(R.layout.edit_text_dialog, null);
        final EditText edit = viewInflated.findViewById(R.id.custom_edit_text);
        // The current title is pre-filled, and the next line moves the cursor to its end so the
        // user can append or delete from there.
        edit.setText(mListSavedSearches.get(positionItemSelected).title);
        Selection.setSelection(edit.getText(), edit.getText().length());
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        MaterialDialog dialog = CustomSettings.getMaterialDialogBuilder(getContext(), mColors)
                .title(R.string.change_search_name)
                .customView(edit, false)
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String title = edit.getText().toString();
                        // An empty title sends no request; a title made only of spaces is not
                        // empty, so it is still sent.
                        if (title != null && !title.isEmpty()) {
                            updateItem(positionItemSelected, edit.getText().toString());
                            fireBaseAnalyticsUtil.setAction("saved_search", "saved_search_edit");
                        }
                    }
                }).show();
        // Asks for the soft keyboard to show with the dialog, so the user can type at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void updateItem(final int index, String newTitle) {
        final SavedSearches.SavedSearch mInfo = mListSavedSearches.get(index);
        mInfo.search_options.serverId = mInfo.id;
        GsonBuilder builder = new GsonBuilder();
        // Only fields marked @Expose go into options_json, so the request carries the saved
        // options without any other fields the object holds.
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        String options_json = gson.toJson(mInfo.search_options);
        int productType = mIsGem ? 2 : mIsJew ? 3 : mIsDiamond ? 1 : 4;
        Api.getService().updateSearch("" + mInfo.id, newTitle, options_json, productType).enqueue(new VDBCallback<SavedSearches>(getActivity()) {
            @Override
            public void onResponse(Call<SavedSearches> call, Response<SavedSearches> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    // The title comes from the server's reply rather than newTitle, so the row
                    // shows what was stored; the row refreshed is the index captured when the
                    // dialog opened.
                    mInfo.title = response.body().saved_search.title;
                    mAdapter.notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Call<SavedSearches> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the toolbar listener.
        toolbarIconsVisibilityListener = (SearchFragmentBase.ToolbarIconsVisibilityListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, which is why onViewCreated checks for null.
        toolbarIconsVisibilityListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(toolbarIconsVisibilityListener != null) {
            // Once the view exists, the host sets up the toolbar icons for this screen.
            toolbarIconsVisibilityListener.setToolbarIconsVisibility();
        }
    }
}
