/*
 * Checks the session kept after sign-in: the token the server returns opens a private call, and at
 * the next start a token the server refuses sends the user to LoginActivity and clears the stored
 * user. The sign-in and the user call go through Api directly, and the restart is a second AppHost
 * launch.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The session the app keeps: the server's token opens private calls, and a stale one logs out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheUserBackToLogin() throws Exception {
        new AppHost().launch();
        Response<SignedUser> signedIn = Api.getService().signIn("buyer", "buyer123", "install").execute();
        signedIn.body().saveUser();
        SignedUser readBack = Api.getService().getUserInfo(SignedUser.getUser().getUserId()).blockingGet();
        assertEquals(SignedUser.getUser().getToken(), readBack.user.getToken());

        // A new server process keeps no sessions: the stored token is refused at the next start.
        AppHost restart = new AppHost();
        // The user is still stored before the second launch, so the null after it shows that the
        // launch removed it.
        assertNotNull(SignedUser.getUser());
        assertEquals(LoginActivity.class, restart.launch().getClass());
        assertNull(SignedUser.getUser());
    }
}
