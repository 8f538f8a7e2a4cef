/*
 * Declares storage operations for company groups: insert one, delete, and list stored groups.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.CompanyGroup;

import java.util.List;

public interface CompanyGroupDao {
    void insertCompanyGroup(CompanyGroup companyGroup);

    void delete();

    List<CompanyGroup> getCompanyGroups();
}
