/*
 * Immutable event telling whether the user is public; the constructor argument replaces the true
 * default.
 */
package com.galbevia.android.events;

public class UserChangeEvent {

    private boolean publicUser = true;

    public UserChangeEvent(boolean isPublic) {
        super();
        publicUser = isPublic;
    }

    public boolean getPublicUser() {
        return publicUser;

    }
}
