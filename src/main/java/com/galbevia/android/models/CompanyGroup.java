/*
 * Room entity for the companies table, plus static helpers that read and write it through the app
 * database's company-group DAO. getItems builds the list for a signed-in user and puts an
 * in-memory VDB entry in front when the user's VDB setting is on. saveItems stores a list and
 * records each item's position. Equality and hashing use only id, so the VDB entry (id 0) equals
 * any stored row whose id is 0.
 */
package com.galbevia.android.models;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "companies")
public class CompanyGroup {
    public static final int VDB_ID = 0;
    @PrimaryKey
    public int id;
    public String name = "";
    @ColumnInfo(name = "logo_url")
    public String logo_url = "";
    public int insertion_order_id;
    @Ignore
    public int logoResId;

    /**
     * Returns null, not an empty list, when no user is signed in, so callers must check. When the
     * VDB entry is added it comes before all DAO rows.
     */
    public static List<CompanyGroup> getItems() {
        List<CompanyGroup> items = new ArrayList<>();
        if (SignedUser.getUser() == null) return null;
        if (SignedUser.getUser().isVdbSetting()) {
            items.add(getVDBCompany());
        }
        items.addAll(IlluminexApplication.getAppDatabase().companyGroupDao().getCompanyGroups());
        return items;
    }

    public static void saveItems(List<CompanyGroup> companies) {
        for (int i = 0; i < companies.size(); i++) {
            CompanyGroup companyGroup = companies.get(i);
            // Keeps the list position with each row: the third item gets 2.
            companyGroup.insertion_order_id = i;
            IlluminexApplication.getAppDatabase().companyGroupDao().insertCompanyGroup(companyGroup);
        }
    }

    /**
     * A new object is built on each call and never stored. Its logo comes from a bundled drawable,
     * and logo_url stays empty.
     */
    public static CompanyGroup getVDBCompany() {
        CompanyGroup companyGroup = new CompanyGroup();
        companyGroup.id = 0;
        companyGroup.name = "VDB";
        companyGroup.logoResId = R.drawable.drawer_logo_vdb;

        return companyGroup;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof CompanyGroup) {
            return this.id == ((CompanyGroup) obj).id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        // Takes up to three leading characters and upper-cases them: "diamonds" gives "DIA", and
        // "ab" gives "AB".
        return name.substring(0, Math.min(name.length(), 3)).toUpperCase();
    }

    public String getThumb() {
        return logo_url;
    }

    public static void deleteAll(){
        IlluminexApplication.getAppDatabase().companyGroupDao().delete();
    }

}
