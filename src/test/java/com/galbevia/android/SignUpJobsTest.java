/*
 * Drives sign-up and forgot-password end to end under Robolectric. Each test starts from a fresh
 * AppHost launch on the login screen. After every tap, host.settle() lets the app run, and the
 * test then checks the screen and, through sent(), which requests reached StubServer. openSignUp
 * and fillForm bring a test to a fully filled sign-up form. List fields are filled by pick or
 * pickMany, which open the list and tap the row that tapItem and find locate by its text.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.controllers.VdbDataInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import server.StubServer;

/** A4 sign up and A3 forgot password, from the app's start (login screen, no user stored). */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    /**
     * A valid form is posted and the sign-up screen finishes. The login screen then shows the
     * registration greeting, and the new username and password sign in, shown by the follow-up
     * company_groups request.
     */
    @Test
    public void signUpCreatesAccountAndReturnsToLoginWithGreeting() throws Exception {
        AppHost host = new AppHost();
        Activity login = host.launch();
        Activity signUp = openSignUp(host, login);
        fillForm(host, signUp, "mara");

        signUp.findViewById(R.id.sign_up).performClick();
        host.settle();

        assertTrue(sent("POST /v1/users"));
        assertTrue("sign up closes", signUp.isFinishing());
        // Robolectric does not pass a finished activity's result back to its caller on its own, so
        // the greeting is checked only after this hand-over.
        returnResult(signUp, login);
        host.settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.greeting_note).getVisibility());
        assertEquals(login.getString(R.string.lm_thank_you_registering),
                ((TextView) login.findViewById(R.id.thank_you)).getText().toString());

        // The same username and password that fillForm entered.
        input(login, R.id.username_edit_text, "mara");
        input(login, R.id.password_edit_text, "secret123");
        login.findViewById(R.id.login_button).performClick();
        host.settle();
        assertTrue("the new account signs in", sent("GET /v1/users/company_groups"));
    }

    /**
     * Every field is valid except the company, so the refusal can only come from that blank field.
     * Nothing is posted, the screen stays open and the field shows its error mark.
     */
    @Test
    public void missingRequiredFieldIsRefused() throws Exception {
        AppHost host = new AppHost();
        Activity signUp = openSignUp(host, host.launch());
        fillForm(host, signUp, "mara");
        input(signUp, R.id.form_company, "");

        signUp.findViewById(R.id.sign_up).performClick();
        host.settle();

        assertFalse(signUp.isFinishing());
        assertFalse(sent("POST /v1/users"));
        // The mark is looked up inside the company field's own view, so another field's mark
        // cannot satisfy the check.
        ImageView mark = signUp.findViewById(R.id.form_company).findViewById(R.id.data_validation_status);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(R.drawable.ic_status_error, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /**
     * The username box supplies the address: "buyer" goes out as the email query parameter. The
     * dialog that follows must contain the success text somewhere in its view tree.
     */
    @Test
    public void forgotPasswordSendsResetAndShowsSuccess() throws Exception {
        AppHost host = new AppHost();
        Activity login = host.launch();
        input(login, R.id.username_edit_text, "buyer");
        login.findViewById(R.id.forgot_pwd_button).performClick();
        host.settle();

        assertTrue(sent("POST /v1/users/password?email=buyer"));
        Dialog dialog = AppHost.dialog();
        assertNotNull(dialog);
        assertTrue(AppHost.describe(dialog.getWindow().getDecorView()).toString()
                .contains(login.getString(R.string.reset_success_dialog_content)));
    }

    /**
     * Requires the login screen. Taps its sign-up button and takes the activity that settle
     * returns as the new screen. Then checks that opening it requested the country, business-type
     * and buying-group lists.
     */
    private static Activity openSignUp(AppHost host, Activity login) throws Exception {
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.sign_up).performClick();
        Activity signUp = host.settle();
        assertTrue(signUp instanceof SignUpActivity);
        for (String call : new String[]{"GET /v1/commons/country_list", "GET /v1/users/business_type_options",
                "GET /v1/users/buying_group_options"}) {
            assertTrue(call, sent(call));
        }
        return signUp;
    }

    /**
     * Repeated email, username and password match their first entries. Country, state and city
     * must go in that order, because picking a country requests its states and picking a state
     * requests its cities, with spaces sent as %20.
     */
    private static void fillForm(AppHost host, Activity signUp, String username) throws Exception {
        input(signUp, R.id.form_first_name, "Mara");
        input(signUp, R.id.form_last_name, "Stone");
        input(signUp, R.id.form_company, "Stone Gems");
        input(signUp, R.id.form_email, "mara.stone@mail.example");
        input(signUp, R.id.form_retype_email, "mara.stone@mail.example");
        pick(host, signUp, R.id.form_phone_type_1, "Mobile");
        input(signUp, R.id.form_phone_1, "5551234567");
        input(signUp, R.id.form_street, "1 Market Street");
        pick(host, signUp, R.id.form_country, "United States");
        assertTrue(sent("GET /v1/commons/states_list_based_on_country?country_name=United%20States"));
        pick(host, signUp, R.id.form_state, "California");
        assertTrue(sent("GET /v1/commons/cities_based_on_country?country_name=United%20States&state_name=California"));
        pick(host, signUp, R.id.form_city, "San Diego");
        input(signUp, R.id.form_zip, "92101");
        pickMany(host, signUp, R.id.form_business_type, "Wholesaler");
        input(signUp, R.id.form_how_did, "A colleague");
        input(signUp, R.id.form_username, username);
        input(signUp, R.id.form_retype_username, username);
        input(signUp, R.id.form_password, "secret123");
        input(signUp, R.id.form_retype_password, "secret123");
    }

    /**
     * Every form field is a VdbDataInput, whose value is set directly rather than typed.
     */
    private static void input(Activity activity, int id, String value) {
        ((VdbDataInput) activity.findViewById(id)).setValue(value);
    }

    /** Taps a list field and the option in the list it opens. */
    private static void pick(AppHost host, Activity activity, int id, String option) throws Exception {
        ((ViewGroup) activity.findViewById(id)).getChildAt(0).performClick();
        host.settle();
        // The list opens as a dialog fragment under the tag "TAG".
        DialogFragment list = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("TAG");
        assertNotNull("list of " + option, list);
        tapItem((ViewGroup) list.requireView().findViewById(R.id.list_recycler_view), option);
        host.settle();
        // The field must now hold the tapped option, which shows the tap reached it.
        assertEquals(option, ((VdbDataInput) activity.findViewById(id)).getValue());
    }

    /** Taps a multiple-choice field, checks the option and closes the list. */
    private static void pickMany(AppHost host, Activity activity, int id, String option) throws Exception {
        ((ViewGroup) activity.findViewById(id)).getChildAt(0).performClick();
        host.settle();
        // The multiple-choice list is a MaterialDialog, not a fragment, so it is taken from
        // AppHost.dialog().
        MaterialDialog dialog = (MaterialDialog) AppHost.dialog();
        assertNotNull(dialog);
        tapItem(dialog.getRecyclerView(), option);
        // The tap checks the option and dismissing closes the list; unlike pick, no field value is
        // asserted afterwards.
        dialog.dismiss();
        host.settle();
    }

    /**
     * A RecyclerView has no item views until it is measured and laid out, so it first gets a width
     * of 1080 px and up to 4000 px of height. A row lying below that height is not searched. An
     * option that is not found fails with an AssertionError.
     */
    private static void tapItem(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View clickable = find(list.getChildAt(i), text);
            if (clickable != null) {
                clickable.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly. Returns
     * that view if it has a click listener or no parent view, otherwise its direct parent: a row
     * holding a "Mobile" label yields the row, one level up and no further.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.hasOnClickListeners() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the system does when an activity started for a result finishes. */
    private static void returnResult(Activity finished, Activity caller) {
        // Delivers the result code and intent the finished activity set to the caller. The intent
        // names the finished class so it can be matched to the request the caller started.
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * True when a recorded request equals the call or extends it with more query parameters. "GET
     * /v1/x" matches "GET /v1/x?a=1". "POST /v1/users/password?email=buyer" matches the same with
     * "&lang=en" added, but not "?email=buyer2". "POST /v1/users" does not match "POST
     * /v1/users/password".
     */
    private static boolean sent(String call) {
        List<String> received = StubServer.received();
        for (String each : received) {
            if (each.equals(call) || each.startsWith(call + (call.contains("?") ? "&" : "?"))) return true;
        }
        return false;
    }
}
