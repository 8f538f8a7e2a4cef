/*
 * Displays one media entry of an auction item, chosen by its type string. In full mode it lifts
 * the container's aspect ratio and embeds a child fragment for the PDF, image or video link. In
 * compact mode, PDF and video entries show only a tinted glyph, while images still get an
 * ImageFragment. Taps on either glyph, and on the compact image, reach onMediaClick, which reports
 * the stored position to the MediaClickListener. newInstance has to set the media, mode, position
 * and listener before onCreateView reads them.
 */
package com.galbevia.android.fragments.details;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.ImageUrl;

public class MediaFragment extends VdbBaseFragment {
    //region Constants
    public static final String MEDIA_TYPE_IMAGE = "image";
    /**
     * These type strings are matched against media.type in onCreateView; a type outside them adds
     * no child fragment.
     */
    public static final String MEDIA_TYPE_PDF = "pdf";
    public static final String MEDIA_TYPE_VIDEO = "video";
    /**
     * Argument keys under which the link is handed to VideoFragment and CertificateFragment.
     */
    public static final String VIDEO_LINK = "video_link";
    public static final String PDF_LINK = "pdf_link";
    //endregion

    //region variables
    AuctionItem.Media media;
    boolean isCompactMode;
    /**
     * Index of this entry in the caller's list, passed back unchanged on a click.
     */
    private int mediaPosition;
    private MediaClickListener mediaClickListener;

    @BindView(R.id.pdf_widget) ImageView pdfWidget;
    @BindView(R.id.video_widget) ImageView videoWidget;
    @BindView(R.id.fragment_container) FrameLayout fragmentContainer;

    //endregion

    public MediaFragment() {
        // Required empty public constructor
    }

    /**
     * The values are stored in fields, not in the bundle, which is set but left empty.
     */
    public static MediaFragment newInstance(AuctionItem.Media extra, boolean compactMode, int position, MediaClickListener mediaClickListener) {
        Bundle args = new Bundle();
        MediaFragment fragment = new MediaFragment();
        fragment.media = extra;
        fragment.mediaPosition = position;
        fragment.isCompactMode = compactMode;
        fragment.mediaClickListener = mediaClickListener;
        fragment.setArguments(args);
        return fragment;
    }

    //region Life Cycle Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // Binding has to come first, because the widget and container fields are null until it
        // runs.
        ButterKnife.bind(this, view);

        if (!isCompactMode) {
            // clear the fixed aspect ratio of the fragment container if not compact mode
            ConstraintSet constraintSet = new ConstraintSet();
            // The cast assumes the container's parent is a ConstraintLayout; any other parent
            // throws ClassCastException.
            constraintSet.clone((ConstraintLayout) fragmentContainer.getParent());
            constraintSet.setDimensionRatio(R.id.fragment_container, "");
            constraintSet.applyTo((ConstraintLayout) fragmentContainer.getParent());
        }

        // Stays null for null media, for an unknown type, or for PDF and video in compact mode,
        // and then no child is added.
        Fragment fragment = null;
        if (media != null) {
            // A null media.type throws NullPointerException, since a switch on String calls
            // hashCode.
            switch (media.type) {
                case MEDIA_TYPE_PDF:
                    if (!isCompactMode) {
                        pdfWidget.setVisibility(View.GONE);
                        fragment = new CertificateFragment();
                        Bundle args = new Bundle();
                        args.putString(PDF_LINK, media.link);
                        fragment.setArguments(args);
                    } else
                        pdfWidget.setVisibility(View.VISIBLE);
                    break;
                case MEDIA_TYPE_IMAGE:
                    ImageUrl image = new ImageUrl(false, media.link, 0);
                    if (isCompactMode) {
                        // The compact image forwards its taps to onMediaClick, so it acts like the
                        // PDF and video glyphs.
                        fragment = ImageFragment.newInstance(image, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMediaClick();
                            }
                        });
                    } else
                        fragment = ImageFragment.newInstance(image);
                    break;
                case MEDIA_TYPE_VIDEO:
                    if (!isCompactMode) {
                        videoWidget.setVisibility(View.GONE);
                        fragment = new VideoFragment();
                        Bundle args = new Bundle();
                        args.putString(VIDEO_LINK, media.link);
                        fragment.setArguments(args);
                    } else
                        videoWidget.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // The child manager makes the embedded viewer belong to this fragment, and replace drops
        // any earlier child in the container.
        if (fragment != null)
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();

        setCustomSettings();
        return view;
    }

    //endregion

    private void setCustomSettings() {
        Drawable videoGlyph = videoWidget.getDrawable();
        if (videoGlyph != null) {
            // mutate gives this view its own drawable state, so the color filter does not tint
            // other users of the same resource.
            videoGlyph = videoGlyph.mutate();
            videoGlyph = CustomSettings.setDrawableColorFilter(videoGlyph, mColors.global_carousel_bg_icon_color, PorterDuff.Mode.MULTIPLY);
            videoWidget.setImageDrawable(videoGlyph);
        }

        Drawable pdfGlyph = pdfWidget.getDrawable();
        if (pdfGlyph != null) {
            pdfGlyph = pdfGlyph.mutate();
            pdfGlyph = CustomSettings.setDrawableColorFilter(pdfGlyph, mColors.global_carousel_bg_icon_color, PorterDuff.Mode.MULTIPLY);
            pdfWidget.setImageDrawable(pdfGlyph);
        }
    }

    /**
     * The generated binding class attaches a debounced listener to each of these two widgets.
     */
    @OnClick({R.id.pdf_widget, R.id.video_widget})
    void onMediaClick() {
        Log.d("Media", "Click");
        // Without a listener a tap is only logged.
        if (mediaClickListener != null)
            mediaClickListener.onMediaClick(mediaPosition);
    }

    //region Interfaces
    public interface MediaClickListener {
        void onMediaClick(int position);
    }
    //endregion
}
