/*
 * Retrofit callback base that turns unauthorized or failed calls into logout, Crashlytics reports
 * and on-screen messages. Each instance holds either an Activity or a Context, with the other left
 * null. Only the Activity form shows anything on screen, by casting it to VdbBaseActivity.
 * Subclasses can override goBack, which runs when the user declines a retry.
 */
package com.galbevia.android.network;

import android.app.Activity;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.models.SignedUser;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class VDBCallback<T> implements Callback<T> {

    public static final int UNAUTHORIZED_CODE = 401;

    private final Activity mActivity;
    private final Context mContext;

    /**
     * With only a Context, every UI method returns early and a 401 leads to a silent logout
     * instead of a forced one.
     */
    public VDBCallback(Context context) {
        mContext = context;
        mActivity = null;
    }

    public VDBCallback(Activity activity) {
        mActivity = activity;
        mContext = null;
    }

    public interface OnRetryCallback {
        void retry();

        void goBack();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 401 means an expired session only while a user is logged in; otherwise it falls to the
        // generic non-success branch and shows the system error popup.
        if (SignedUser.isLoggedIn() && response.code() == UNAUTHORIZED_CODE) {
            if (mActivity != null) {
                SignedUser.forceLogout(mActivity);
            } else if (mContext != null) {
                SignedUser.silentLogout(mContext);
            }
            Exception apiException = new Exception(makeApiCrashLog("Api " + call.request().toString() + "\nresponse code" + response.code()));
            Crashlytics.logException(apiException);
        } else if (!response.isSuccessful()) {
            Exception apiException = new Exception(makeApiCrashLog("Api " + call.request().toString() + "\nresponse code" + response.code()));
            Crashlytics.logException(apiException);
            showSystemError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Context-only callbacks ignore transport failures completely, without logging them.
        if (mActivity == null) {
            return;
        }
        // An unresolvable host counts as lost connectivity, so it is shown as offline and not
        // reported to Crashlytics.
        if (NetworkUtils.networkNotConnected(mActivity) || t instanceof UnknownHostException) {
            showNotConnected();
        } else {
            showSystemError();
            Crashlytics.logException(new Exception(makeApiCrashLog(t.getMessage())));
        }
    }

    private void showNotConnected() {
        if (mActivity == null) {
            return;
        }
        if (!mActivity.isFinishing()) {
            ((VdbBaseActivity) mActivity).showNotConnected();
        }
    }

    protected void showNotConnected(final Call<T> call, boolean retryAvailable) {
        if (mActivity == null) {
            return;
        }
        if (!mActivity.isFinishing() && mActivity instanceof VdbBaseActivity) {
            ((VdbBaseActivity) mActivity).showNotConnected(retryAvailable, new OnRetryCallback() {
                @Override
                public void retry() {
                    // A Retrofit Call runs only once, so a clone is enqueued with this same
                    // callback and its result comes back through onResponse or onFailure here.
                    call.clone().enqueue(VDBCallback.this);
                    call.cancel();
                }

                @Override
                public void goBack() {
                    call.cancel();
                    VDBCallback.this.goBack();
                }
            });
        }
    }

    protected void showSystemError() {
        if (mActivity == null) {
            return;
        }
        final String msg = mActivity.getResources().getString(R.string.systems_error,
                CustomSettings.getCustomApp().getEmail("support", mActivity)
        );
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            ((VdbBaseActivity) mActivity).showPopUp(msg);
        }
    }

    protected String makeApiCrashLog(String failureMessage) {
        // A Throwable without a message gives null here, so the logged exception carries empty
        // text.
        if (failureMessage == null) {
            return "";
        }
        return "ApiException\n" + failureMessage;
    }

    /**
     * Does nothing by default; the retry dialog's goBack calls it after cancelling the call.
     */
    protected void goBack() {
    }
}
