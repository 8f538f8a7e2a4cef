/*
 * Room entity for the configuration table that holds an install id. getConfiguration reads every
 * stored row through the configuration DAO and returns the first one, or null when the table is
 * empty.
 */
package com.galbevia.android.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galbevia.android.IlluminexApplication;

import java.util.List;

@Entity(tableName = "configuration")
public class Configuration {
    @PrimaryKey public int id;
    @ColumnInfo(name = "install_id")
    private String mInstallId;

    public Configuration(String installId) {
        mInstallId = installId;
    }

    public Configuration() {
    }

    public String getInstallId() {
        return mInstallId;
    }

    /**
     * Changes this object only. Nothing is written to the database here.
     */
    public void setInstallId(String newUser) {
        mInstallId = newUser;
    }

    public static Configuration getConfiguration() {
        List<Configuration> configuration = IlluminexApplication.getAppDatabase().configurationDao().getConfigurations();
        return configuration.size() > 0 ? configuration.get(0) : null;
    }
}
