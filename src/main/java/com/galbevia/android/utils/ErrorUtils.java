/*
 * Decodes the JSON error body of a failed Retrofit response into VDBError or VDBMessageError and
 * exposes per-field messages. parseError must run before the has and get field methods, and
 * parseMessageError before getMessageError, because the getters read the fields those parsers set.
 * Each parse clears its field first, so a body that fails to convert leaves null rather than an
 * earlier result.
 */
package com.galbevia.android.utils;

import com.galbevia.android.models.VDBError;
import com.galbevia.android.models.VDBMessageError;
import com.galbevia.android.network.Api;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    private VDBError mError;
    private VDBMessageError mMessageError;

    public void parseError(Response<?> response) {
        // Takes the converter from the shared Retrofit instance, so the error body is read with
        // the converters registered there.
        Converter<ResponseBody, VDBError> converter =
                Api.getRetrofit()
                        .responseBodyConverter(VDBError.class, new Annotation[0]);

        mError = null;
        try {
            mError = converter.convert(response.errorBody());
        } catch (IOException e) {
            mError = null;
        }
    }

    public void parseMessageError(Response<?> response) {
        Converter<ResponseBody, VDBMessageError> converter =
                Api.getRetrofit()
                        .responseBodyConverter(VDBMessageError.class, new Annotation[0]);

        mMessageError = null;
        try {
            mMessageError = converter.convert(response.errorBody());
        } catch (IOException e) {
            mMessageError = null;
        }
    }

    public String getMessageError() {
        // Needs a successful parseMessageError; only a null message inside a parsed body becomes
        // an empty string.
        return mMessageError.message == null ? "" : mMessageError.message;
    }

    public VDBError getError() {
        return mError;
    }

    public boolean hasMailError() {
        // Each has check walks the null chain and needs a non-empty list, so it guards the
        // matching get method.
        return mError != null && mError.errors != null && mError.errors.email != null && !mError.errors.email.isEmpty();
    }

    public boolean hasPasswordError() {
        return mError != null && mError.errors != null && mError.errors.password != null && !mError.errors.password.isEmpty();
    }

    public boolean hasUsernameError() {
        return mError != null && mError.errors != null && mError.errors.username != null && !mError.errors.username.isEmpty();
    }

    public String getMailError() {
        // Reads only the first message and puts the field label in front: a list that starts with
        // "is invalid" gives "Email is invalid". Call it only after hasMailError returns true.
        return "Email " + mError.errors.email.get(0);
    }

    public String getPasswordError() {
        return "Password " + mError.errors.password.get(0);
    }

    public String getUsernameError() {
        return "Username " + mError.errors.username.get(0);
    }
}
