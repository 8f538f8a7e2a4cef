/*
 * Gson target for error responses carrying a message and per-field message lists.
 */
package com.galbevia.android.models;

import java.util.List;

public class VDBError {

    public Errors errors;

    public class Errors {
        public String message;
        public List<String> email;
        public List<String> password;
        public List<String> username;
    }

}
