/*
 * Request body for account creation whose user field is created up front, so callers can set the
 * inner fields directly and serialization nests them under a user key.
 */
package com.galbevia.android.models;

public class UserCreate {

    public User user = new User();

    public class User {
        public String first_name;
        public String last_name;
        public String company_name;
        public String email;
        public String phone;
        public String street;
        public String username;
        public String password;
        public String title;
        public String country;
        public String state;
        public String city;
        public String postal;
        public String other_email;
        public String mobile_phone;
        public String website;
        public String heard_about_us;
        public String from_company;
        public String phone_number_country_code;
        public String mobile_phone_country_code;
        public boolean is_subscribe;
        public String part_of_buying_group;
        /**
         * Serialized as a JSON array of id strings when set.
         */
        public String[] business_type_ids;
    }

}
