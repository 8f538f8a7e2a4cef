package com.galbevia.android.controllers;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoListener;
import com.galbevia.android.IlluminexApplication;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Custom view for the exoplayer implementation
 */
public class ExoPlayerView extends FrameLayout implements Player.EventListener {
    /**
     * Guards against building a second Surface or player while one is already bound; it is cleared
     * only by releasePlayer.
     */
    private final AtomicBoolean mSurfaceSet = new AtomicBoolean();
    private SimpleExoPlayer mPlayer;
    private Uri mUri;
    private long mPlayPosition;
    private Surface mSurface;
    private TextureView mTextureView;
    private AspectRatioFrameLayout mAspectRatioFrameLayout;
    private float mRatio;
    private PlayerListener mPlayerListener;

    public ExoPlayerView(Context context) {
        super(context);
    }

    public ExoPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * View initialization
     */
    private void init() {
        // Child views are built here rather than in the constructors, so nothing is shown until
        // the first setUri call; later calls reuse them.
        mAspectRatioFrameLayout = new AspectRatioFrameLayout(getContext());
        mTextureView = new TextureView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mAspectRatioFrameLayout, params);
        mAspectRatioFrameLayout.addView(mTextureView, params);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Reuses the existing Surface while a player is bound; otherwise wraps the new
                // texture so preparePlayer has a target.
                if (!mSurfaceSet.get()) {
                    mSurface = new Surface(surface);
                }
                preparePlayer();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the SurfaceTexture; the Surface wrapping it
                // is released by releasePlayer.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing before the superclass call frees the decoder and Surface as soon as the view
        // leaves the window.
        releasePlayer();
        super.onDetachedFromWindow();
    }

    /**
     * Releases the player
     */
    public void releasePlayer() {
        // Any exception, including a null player or Surface when nothing was prepared, is only
        // logged, so calling this twice is harmless.
        try {
            mPlayer.release();
            mPlayer = null;
            mSurfaceSet.set(false);
            mSurface.release();
        } catch (Exception e) {
            Log.e("ExoPlayer", "Error releasing the player, maybe it was already released? " + e.getMessage());
        }
    }

    /**
     * Prepare the player for playback
     */
    private void preparePlayer() {
        // Preparation needs both a Surface and a uri, and only one player may exist at a time;
        // whichever of setUri and texture availability comes last starts playback.
        boolean shouldPrepare = !mSurfaceSet.get() && mPlayer == null && mSurface != null && mUri != null;

        if (shouldPrepare) {
            mSurfaceSet.set(true);

            mPlayer = ExoPlayerFactory.newSimpleInstance(getContext());
            mPlayer.addListener(this);
            mPlayer.setVideoSurface(mSurface);
            mPlayer.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    // A zero height falls back to a square frame; otherwise the pixel ratio is
                    // applied, e.g. 720x480 with ratio 1.185 gives about 1.78.
                    mAspectRatioFrameLayout.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
                    // Unlike the line above, this ignores the pixel ratio and has no zero-height
                    // guard, so a zero height gives infinity or NaN.
                    mRatio = (float) width / height;
                }
            });

            if (mPlayer != null) {
                // Media is read through the shared disk cache, so replays of the same uri can
                // avoid the network.
                CacheDataSourceFactory dataSourceFactory =
                        new CacheDataSourceFactory(VideoCache.getCache(), new DefaultDataSourceFactory(getContext(), "null"));

                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mUri);
                // Both flags reset position and state, so any earlier position is applied later by
                // playerReady.
                mPlayer.prepare(mediaSource, true, true);
            }

            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        final int ended = Player.STATE_ENDED;
        final int ready = Player.STATE_READY;

        // Reaching the end seeks back to the start, which loops the video while playWhenReady
        // stays true.
        if (playbackState == ended){
            seekTo(0);
        } else if(playbackState == ready) {
            playerReady();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        error.printStackTrace();
        playbackError();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * The player is ready to play the media
     */
    private void playerReady() {
        if (mPlayerListener != null) {
            mPlayerListener.playerReady(mRatio);
        }
        // A pending position is applied once, then cleared so later READY events do not seek
        // again.
        if (mPlayPosition > 0) {
            seekTo(mPlayPosition);
            mPlayPosition = 0;
        }
    }

    /**
     * The player raised an error
     */
    private void playbackError() {
        if (mPlayerListener != null) {
            mPlayerListener.playbackError();
        }
    }

    /**
     * Set the uri to play
     *
     * @param uri Uri
     */
    public void setUri(Uri uri) {
        mUri = uri;
        if (mTextureView == null) {
            init();
        } else if (mTextureView.isAvailable()) {
            // The texture is already there, so no availability callback will come: the old player
            // goes and the new uri is prepared on a fresh Surface.
            releasePlayer();
            mSurface = new Surface(mTextureView.getSurfaceTexture());
            preparePlayer();
        }
    }

    /**
     * Play the media in the uri from a certain point
     *
     * @param milisec long
     */
    private void seekTo(long milisec) {
        // Stored so a seek requested before the player exists is applied when it becomes ready.
        mPlayPosition = milisec;
        if (mPlayer != null) {
            // The int cast wraps positions above about 24.8 days of milliseconds.
            mPlayer.seekTo((int) milisec);
        }
    }

    /**
     * Set the listener that will be triggered whenever
     * something happens with the player
     *
     * @param listener The listener
     */
    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public interface PlayerListener {
        /**
         * When the player is ready, the height needs to be calculated
         *
         * @param ratio float
         */
        void playerReady(float ratio);

        /**
         * The player encountered an error
         */
        void playbackError();
    }

    /**
     * One cache per process; a second SimpleCache on the same folder is refused by ExoPlayer, so
     * the instance is kept static.
     */
    static class VideoCache {
        private static SimpleCache simpleCache;

        /**
         * Get the cache for the videos being played by the app
         *
         * @return SimpleCache
         */
        public static SimpleCache getCache() {
            if (simpleCache == null) {
                File cacheFile = new File(IlluminexApplication.getContext().getCacheDir(), "media");
                // Evicts least recently used media once the folder passes 100 MiB (104,857,600
                // bytes).
                LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024);

                simpleCache = new SimpleCache(cacheFile, leastRecentlyUsedCacheEvictor,
                        new ExoDatabaseProvider(IlluminexApplication.getContext()));
            }

            return simpleCache;
        }
    }
}
