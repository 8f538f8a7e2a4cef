/*
 * Lets code get the app's Dagger AppComponent through the application object.
 */
package com.galbevia.android;

import com.galbevia.android.dagger.components.AppComponent;

public interface VDBApplication {
    AppComponent getAppComponent();
}
