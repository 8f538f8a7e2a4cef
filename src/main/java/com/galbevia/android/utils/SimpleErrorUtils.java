/*
 * Converts a failed Retrofit response's error body into a VDBSimpleError using the converter from
 * Api's Retrofit instance, keeps it, and exposes email and password messages from it.
 */
package com.galbevia.android.utils;

import com.galbevia.android.models.VDBSimpleError;
import com.galbevia.android.network.Api;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class SimpleErrorUtils {

    private VDBSimpleError mError;

    public void parseError(Response<?> response) {
        Converter<ResponseBody, VDBSimpleError> converter = Api.getRetrofit().responseBodyConverter
                (VDBSimpleError.class, new Annotation[0]);

        // Reset first so that an IOException during conversion leaves null, not the previous
        // response's error.
        mError = null;
        try {
            mError = converter.convert(response.errorBody());
        } catch (IOException e) {
        }
    }

    public VDBSimpleError getError() {
        return mError;
    }

    public boolean hasMailError()
    {
        return mError != null && mError.errors.email != null && !mError.errors.email.isEmpty();
    }

    public boolean hasPasswordError()
    {
        return mError != null && mError.errors.password != null && !mError.errors.password.isEmpty();
    }

    /**
     * Like getPasswordError, this dereferences mError unchecked; call it only after the matching
     * has...Error check returns true.
     */
    public String getMailError() {
        return "Email " + mError.errors.email;
    }

    public String getPasswordError() {
        return "Password " + mError.errors.password;
    }
}
