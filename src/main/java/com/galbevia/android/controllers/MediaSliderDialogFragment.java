package com.galbevia.android.controllers;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.R;
import com.galbevia.android.fragments.VdbBaseDialogFragment;
import com.galbevia.android.fragments.details.MediaSliderFragment;
import com.galbevia.android.models.AuctionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that pages through a media list (the non-compact MediaSliderFragment),
 * opened at the tapped item; the close icon dismisses it.
 */
public class MediaSliderDialogFragment extends VdbBaseDialogFragment {

    private static final String MEDIA_LIST = "media_list";
    private static final String INITIAL_POSITION = "initial_position";

    @BindView(R.id.iv_close) ImageView ivClose;

    private List<AuctionItem.Media> mediaList;
    private int initialPosition;

    public MediaSliderDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The list and position go in the arguments, so a dialog the system recreates shows the same
     * media.
     */
    public static MediaSliderDialogFragment newInstance(List<AuctionItem.Media> mediaList, int initialPosition) {
        MediaSliderDialogFragment fragment = new MediaSliderDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(MEDIA_LIST, new ArrayList<>(mediaList));
        args.putInt(INITIAL_POSITION, initialPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaList = getArguments().getParcelableArrayList(MEDIA_LIST);
        initialPosition = getArguments().getInt(INITIAL_POSITION);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_media_slider, container, false);
        ButterKnife.bind(this, view);
        view.setBackgroundColor(mColors.global_carousel_bg_color);
        ivClose.setColorFilter(mColors.global_main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);

        // No click listener and no page-number widget: the full view has nothing to open further.
        MediaSliderFragment sliderFragment = MediaSliderFragment.newInstance(mediaList, false, null,
                initialPosition, null);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.media_slider_container, sliderFragment).commit();
        return view;
    }

    @OnClick(R.id.iv_close)
    void close() {
        dismiss();
    }
}
