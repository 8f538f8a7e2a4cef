/*
 * Shows the terms of use fetched from the API as HTML with tappable links, and shows a progress
 * view while the request is running. onCreateView sets the host toolbar title, records the screen
 * in analytics and starts the request. The views it needs are found first, because getTerms uses
 * them. The host activity must implement ToolbarIconsVisibilityListener. onAttach stores it,
 * onViewCreated asks it to refresh the toolbar icons, and onDetach clears it.
 */
package com.galbevia.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galbevia.android.R;
import com.galbevia.android.fragments.search.SearchFragmentBase;
import com.galbevia.android.models.Terms;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;

import retrofit2.Call;
import retrofit2.Response;

public class TermsOfUseFragment extends Fragment {
    private static final String TAG = "TermsOfUseFragment";
    private static final String UTF_8 = "utf-8";
    private static final String TERMS_FILE_NAME = "terms_of_use.html";

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private TextView mTermsOfUseTv;
    private View mProgress;

    private SearchFragmentBase.ToolbarIconsVisibilityListener toolbarIconsVisibilityListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate because onCreateView uses it.
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title lives in the activity's toolbar, not in this fragment's layout.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView titleWidget;
        titleWidget = toolbar.findViewById(R.id.toolbar_title);
        titleWidget.setText(R.string.drawer_terms_of_use);

        View view =  inflater.inflate(R.layout.fragment_termsofuse, container, false);
        mTermsOfUseTv = view.findViewById(R.id.terms_of_use_content);

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), TAG);

        mProgress = view.findViewById(R.id.terms_progress);
        getTerms();

        return view;
    }

    private void getTerms() {
        mProgress.setVisibility(View.VISIBLE);
        Api.getService().getTerms().enqueue(new VDBCallback<Terms>(getActivity()) {
            @Override
            public void onResponse(Call<Terms> call, Response<Terms> response) {
                super.onResponse(call, response);
                // Content is shown only for a 2xx response whose body carries a terms_of_service
                // object. Every other response shows the retry toast instead.
                if (response.isSuccessful() && response.body().terms_of_service != null) {
                    String terms = response.body().terms_of_service.body;
                    mTermsOfUseTv.setText(Html.fromHtml(terms));
                    // Without LinkMovementMethod the links produced by Html.fromHtml render but do
                    // not respond to taps.
                    mTermsOfUseTv.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // The response may arrive after the user has left the screen, so the toast is
                    // skipped once the activity is gone or finishing.
                    if(getActivity() != null && !getActivity().isFinishing())
                        Toast.makeText(getActivity(), R.string.terms_try_again, Toast.LENGTH_LONG).show();
                }
                // The progress view is hidden after both the success and the error branch.
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Terms> call, Throwable t) {
                super.onFailure(call, t);
                mProgress.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing())
                    Toast.makeText(getActivity(), R.string.terms_try_again, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host activity does not implement the listener.
        toolbarIconsVisibilityListener = (SearchFragmentBase.ToolbarIconsVisibilityListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so no reference to the old activity is kept; onViewCreated checks for null
        // before using it.
        toolbarIconsVisibilityListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (toolbarIconsVisibilityListener != null) {
            toolbarIconsVisibilityListener.setToolbarIconsVisibility();
        }
    }
}
