/*
 * Declares the insert, clear-all and read-all operations on stored Configuration rows.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.Configuration;

import java.util.List;

public interface ConfigurationDao {

    void insertConfiguration(Configuration configuration);

    void delete();

    List<Configuration> getConfigurations();
}
