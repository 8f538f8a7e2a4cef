/*
 * Gson target for errors giving a message plus single email and password messages.
 */
package com.galbevia.android.models;

public class VDBSimpleError {

    public String message;

    public Errors errors;

    public class Errors {
        public String email;
        public String password;
    }

}
