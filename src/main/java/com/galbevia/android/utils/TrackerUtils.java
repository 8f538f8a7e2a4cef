/*
 * Sends analytics and crash-report context. trackUser identifies a user to Segment and
 * Crashlytics. trackEvent sends a named Segment event with device, app version, timestamp and
 * signed-user fields added. sendSearchParamsEvent reports each chosen search filter as its own
 * Firebase action. The Segment branches depend on isSegmentEnabled, which returns true, so they
 * always run. trackEvent reads the user from the shared SignedUser state at send time, so events
 * sent before sign-in carry only the device fields.
 */
package com.galbevia.android.utils;

import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Options;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackerUtils {

    public static final String EVENT_CONTACT_CALL_FUNCTIONALITY = "Contact Vendor Through Call";
    public static final String EVENT_CONTACT_EMAIL_FUNCTIONALITY = "Contact Vendor Through E-mail";
    public static final String EVENT_CONTACT_SHARE_FUNCTIONALITY = "Share Contact Vendor Information";
    public static final String EVENT_CONTACT_FUNCTIONALITY = "Detail Contact Button Click";

    /**
     * Does nothing for a null user. The Crashlytics calls sit outside the Segment check, so crash
     * reports get the user's id, name and mail even if Segment is switched off. Segment gets the
     * user id as a string, both as the identity and as the user_id trait.
     */
    public static void trackUser(User user, Context context) {
        if (user != null) {
            if (isSegmentEnabled()) {
                Traits traits = new Traits();
                traits.putName(user.getName());
                traits.putEmail(user.getMail());
                traits.put("user_organization_id", "1");
                traits.put("user_organization_name", "Example Organization");
                traits.put("user_id", String.valueOf(user.getUserId()));
                traits.put("app_version", "1.1");
                traits.put("device", Build.MODEL);
                traits.putValue("os", Build.VERSION.RELEASE);
                Analytics.with(context).identify("" + user.getUserId(), traits, new Options());
            }

            Crashlytics.setUserIdentifier(String.valueOf(user.getUserId()));
            Crashlytics.setUserName(user.getName());
            Crashlytics.setUserEmail(user.getMail());
        }
    }

    public static void trackOrganization(String organization_id, String organization_group) {
        isSegmentEnabled();
    }

    /**
     * Formats the current time in the device's default time zone as year-month-day
     * hours:minutes:seconds followed by a numeric offset such as +0100. The Timestamp-to-Date step
     * keeps the same milliseconds. A new SimpleDateFormat is built on each call, so no formatter
     * is shared between threads.
     */
    public static String getFormattedTime() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        final Date mDate = new Date(timestamp.getTime());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(mDate);
    }

    /**
     * Single switch for the Segment branches in trackUser and trackEvent; it returns true
     * unconditionally.
     */
    public static boolean isSegmentEnabled() {
        return true;
    }

    /**
     * properties must be non-null, because its entry set is iterated. Default fields are written
     * first and the caller's entries last. So a caller key that matches a default, such as
     * "device", replaces that default in the sent event.
     */
    public static void trackEvent(String event_name, Context context, HashMap<String, Object> properties) {

        if (isSegmentEnabled()) {
            Properties kahunaproperties = new Properties();
            kahunaproperties.putValue("device", Build.MODEL);
            kahunaproperties.putValue("os", Build.VERSION.RELEASE);
            kahunaproperties.put("app_version", "1.1");
            kahunaproperties.putValue("timestamp", TrackerUtils.getFormattedTime());
            // User and company fields, plus product_type from the preferred theme, are added only
            // while SignedUser holds a user.
            if (SignedUser.getUser() != null) {
                User user = SignedUser.getUser();
                kahunaproperties.putValue("user_id", user.getUserId());
                kahunaproperties.putValue("user_company_id", user.getCompanyId());
                kahunaproperties.putValue("user_company_name", user.getCompany());
                kahunaproperties.putValue("user_name", user.getName());
                kahunaproperties.putValue("user_organization_id", "1");
                kahunaproperties.putValue("user_organization_name", "Example Organization");
                kahunaproperties.putValue("product_type", SearchPreferences.getPreferredThemeName());
            }
            // copy the caller's properties, emptying the map on the way
            Iterator it = properties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> pair = (Map.Entry) it.next();
                kahunaproperties.putValue(pair.getKey(), pair.getValue());
                // Removing each entry as it is copied leaves the caller's map empty, so it has to
                // be refilled before it is used for another event.
                it.remove();
            }
            Analytics.with(context).track(event_name, kahunaproperties);
        }
    }

    /**
     * params must not be null. A null or empty list sends nothing for that filter. Every action
     * uses the same first argument, "search_action", and the same last argument, "set_param"; only
     * the middle string changes.
     */
    public static void sendSearchParamsEvent(SearchParams params) {
        FireBaseAnalyticsUtil analytics = new FireBaseAnalyticsUtil();
        // Each list element becomes its own action with a filter prefix. For example, shapes
        // holding "ROUND" and "OVAL" sends set_shape_ROUND, then set_shape_OVAL.
        if (params.shapes != null && !params.shapes.isEmpty()) {
            for (int i = 0; i < params.shapes.size(); i++) {
                analytics.setAction("search_action", "set_shape_" + params.shapes.get(i), "set_param");
            }
        }

        if (params.simpleColors != null && !params.simpleColors.isEmpty()) {
            for (int i = 0; i < params.simpleColors.size(); i++) {
                analytics.setAction("search_action", "set_color_" + params.simpleColors.get(i), "set_param");
            }
        }

        if (params.clarities != null && !params.clarities.isEmpty()) {
            for (int i = 0; i < params.clarities.size(); i++) {
                analytics.setAction("search_action", "set_clarity_" + params.clarities.get(i), "set_param");
            }
        }

        if (params.cutGrades != null && !params.cutGrades.isEmpty()) {
            for (int i = 0; i < params.cutGrades.size(); i++) {
                analytics.setAction("search_action", "set_cut_" + params.cutGrades.get(i), "set_param");
            }
        }

        // Polish, symmetry and fluorescence lists are read as ranges. The first element is sent as
        // one bound, and the second, when present, as the other. Any further elements are ignored.
        if (params.polishes != null && !params.polishes.isEmpty()) {
            analytics.setAction("search_action", "set_polish_min_" + params.polishes.get(0), "set_param");
            if (params.polishes.size() > 1) {
                analytics.setAction("search_action", "set_polish_max_" + params.polishes.get(1), "set_param");
            }
        }

        if (params.symmetries != null && !params.symmetries.isEmpty()) {
            analytics.setAction("search_action", "set_symmetry_min_" + params.symmetries.get(0), "set_param");

            if (params.symmetries.size() > 1) {
                analytics.setAction("search_action", "set_symmetry_max_" + params.symmetries.get(1), "set_param");
            }
        }

        if (params.fancyColors1 != null && !params.fancyColors1.isEmpty()) {
            for (int i = 0; i < params.fancyColors1.size(); i++) {
                analytics.setAction("search_action", "set_fancy_" + params.fancyColors1.get(i), "set_param");
            }
        }

        // Both fancy color lists use the set_fancy_ prefix, so their actions can't be told apart
        // by name.
        if (params.fancyColors2 != null && !params.fancyColors2.isEmpty()) {
            for (int i = 0; i < params.fancyColors2.size(); i++) {
                analytics.setAction("search_action", "set_fancy_" + params.fancyColors2.get(i), "set_param");
            }
        }

        if (params.labs != null && !params.labs.isEmpty()) {
            for (int i = 0; i < params.labs.size(); i++) {
                analytics.setAction("search_action", "set_lab_" + params.labs.get(i), "set_param");
            }
        }

        if (params.fluorescences != null && !params.fluorescences.isEmpty()) {
            analytics.setAction("search_action", "set_fluor_max_" + params.fluorescences.get(0), "set_param");

            if (params.fluorescences.size() > 1) {
                analytics.setAction("search_action", "set_fluor_min_" + params.fluorescences.get(1), "set_param");
            }
        }

        // Location filters use a search_ prefix instead of set_.
        if (params.countries != null && !params.countries.isEmpty()) {
            for (int i = 0; i < params.countries.size(); i++) {
                analytics.setAction("search_action", "search_country_" + params.countries.get(i), "set_param");
            }
        }

        if (params.states != null && !params.states.isEmpty()) {
            for (int i = 0; i < params.states.size(); i++) {
                analytics.setAction("search_action", "search_state_" + params.states.get(i), "set_param");
            }
        }

        if (params.cities != null && !params.cities.isEmpty()) {
            for (int i = 0; i < params.cities.size(); i++) {
                analytics.setAction("search_action", "search_city_" + params.cities.get(i), "set_param");
            }
        }

        if (params.suppliers != null && !params.suppliers.isEmpty()) {
            for (int i = 0; i < params.suppliers.size(); i++) {
                analytics.setAction("search_action", "set_supplier_" + params.suppliers.get(i), "set_param");
            }
        }

        // The range bounds are sent on every call, whether or not they were changed, with each
        // field's value appended by string concatenation.
        analytics.setAction("search_action", "min_carat_" + params.minCarat, "set_param");
        analytics.setAction("search_action", "max_carat_" + params.maxCarat, "set_param");

        analytics.setAction("search_action", "min_budget_" + params.minBudget, "set_param");
        analytics.setAction("search_action", "max_budget_" + params.maxBudget, "set_param");

        analytics.setAction("search_action", "min_depth_" + params.minDepth, "set_param");
        analytics.setAction("search_action", "max_depth_" + params.maxDepth, "set_param");

        analytics.setAction("search_action", "min_table_" + params.minTable, "set_param");
        analytics.setAction("search_action", "max_table_" + params.maxTable, "set_param");
    }
}
