/*
 * Shows a fixed-size popup saying an auction has ended, tinted with the given colour set, with an
 * okay button that forwards clicks to the supplied listener. Colours and listener arrive only
 * through the two-argument constructor. onCreateView treats a missing listener as a recreated
 * instance and dismisses at once. show() commits its own add transaction with state loss allowed,
 * so it can be called after the host has saved its state without throwing.
 */
package com.galbevia.android.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.utils.ViewUtils;

public class AuctionEndedDialogFragment extends DialogFragment {

    VdbColors mColors;
    View.OnClickListener okayClickListener;

    /**
     * The system recreates the dialog through this constructor, without colours or listener; such
     * a dialog dismisses itself, and its host shows a new one when its timer finishes again.
     */
    public AuctionEndedDialogFragment() {
    }

    public AuctionEndedDialogFragment(VdbColors colors, View.OnClickListener clickListener){
        this.mColors = colors;
        this.okayClickListener = clickListener;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the no-argument constructor mColors is null too, so going on would throw at the
        // tint step. Returning null leaves the dialog without content while it is dismissed.
        if (okayClickListener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View customDialogView = inflater.inflate(R.layout.auction_ended_layout, container, false);

        View dialogContainer = customDialogView.findViewById(R.id.container);

        // ViewUtils converts 280 by 240 dp to pixels. The transparent window background leaves
        // only the container's own background visible.
        if(getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewUtils.parseDpValues(280), //width
                    ViewUtils.parseDpValues(240));//height
        }

        // mutate() gives this view its own drawable state, so the MULTIPLY tint with
        // popup_bg_color does not change other users of the same drawable.
        dialogContainer.setBackground(CustomSettings.setDrawableColorFilter(dialogContainer.getBackground().mutate(), mColors.popup_bg_color, PorterDuff.Mode.MULTIPLY));
        VdbTextWidget errorMessage = (VdbTextWidget) dialogContainer.findViewById(R.id.confirmation_message);
        VdbButtonWidget okayButton = (VdbButtonWidget) dialogContainer.findViewById(R.id.okay_button);

        errorMessage.setText(getString(R.string.auction_ended_message));
        // The lambda reads okayClickListener when the button is clicked, not when the view is
        // built.
        okayButton.setOnClickListener(view -> okayClickListener.onClick(view));

        return customDialogView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // A plain commit would throw after the host has saved state. This variant avoids that,
            // but the added dialog can be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Any IllegalStateException from the transaction is only logged, so the dialog simply
            // does not appear.
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
}
