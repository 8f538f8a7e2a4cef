/*
 * Finds the progress view, the recipient and comments input fields and the send button in a
 * SendMailActivity's views, stores them in its fields, and clears them again on unbind.
 */
package com.galbevia.android;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.controllers.VdbInputField;

public class SendMailActivity_ViewBinding implements Unbinder {
    private SendMailActivity target;

    public SendMailActivity_ViewBinding(SendMailActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public SendMailActivity_ViewBinding(SendMailActivity target, View source) {
        this.target = target;

        target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
        target.mRecipient = Utils.findRequiredViewAsType(source, R.id.email_input_field, "field 'mRecipient'", VdbInputField.class);
        target.mCommentsInputField = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'mCommentsInputField'", VdbInputField.class);
        target.mSend = Utils.findRequiredView(source, R.id.send_button, "field 'mSend'");
    }

    @Override
    public void unbind() {
        SendMailActivity target = this.target;
        // The first call nulls the stored target, so any second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgress = null;
        target.mRecipient = null;
        target.mCommentsInputField = null;
        target.mSend = null;
    }
}
