package com.galbevia.android.fragments.details;

import android.graphics.Bitmap;

/**
 * Callback that receives a downloaded image.
 */
public interface OnImageDownloadedListener {
    /**
     * Receives the downloaded image as a Bitmap.
     */
    void onImageDownloaded(Bitmap bitmap);
}
