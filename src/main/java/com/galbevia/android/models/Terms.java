/*
 * Gson target for a response whose terms_of_service object holds the terms body and active flag.
 */
package com.galbevia.android.models;

public class Terms {

    public TermsOfService terms_of_service;

    public class TermsOfService {
        public int id;
        public String body;
        public boolean active;
        public String created_at;
        public String updated_at;
    }

}
