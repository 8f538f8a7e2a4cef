/*
 * Response wrapper whose data.groups holds the company groups and starts as an empty list.
 */
package com.galbevia.android.models;

import java.util.ArrayList;
import java.util.List;

public class CompanyGroupsResult {
    public Data data;

    public class Data {
        public List<CompanyGroup> groups = new ArrayList<>();
    }
}
