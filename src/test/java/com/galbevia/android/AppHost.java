package com.galbevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.network.Api;
import com.galbevia.android.utils.UserPreferences;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Robolectric as the app's host, the way a phone runs it: starts the server stand-in (or takes the
 * one given by -Dserver.url), points the app at it through its own USER_PREFERENCES setting,
 * launches the manifest's launcher activity and follows every activity the app starts, running the
 * main looper until the app settles.
 */
public class AppHost {

    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private ActivityController<? extends Activity> focused;
    /** The intents the app handed to the system (choosers, dialler, mail), oldest first. */
    public final List<Intent> toSystem = new ArrayList<>();
    /** An activity started for a result: what it was asked with, and the activity that asked. */
    private final Map<Activity, IntentForResult> asked = new HashMap<>();
    private final Map<Activity, Activity> askedBy = new HashMap<>();

    public AppHost() throws IOException {
        String url = System.getProperty("server.url");
        if (url == null || url.isEmpty()) {
            StubServer.stop();
            url = "http://127.0.0.1:" + StubServer.start(0) + "/";
        }
        // A phone grants the manifest's normal permissions at install.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.WAKE_LOCK);
        UserPreferences.setEnvironment(app, "Custom");
        UserPreferences.setCustomBaseUrl(app, url);
        Api.clearInstance();
        resetStatic("com.galbevia.android.models.SignedUser", "sSignedUser", null);
        resetStatic("com.galbevia.android.models.SignedUser", "sLoaded", false);
        // Branding and menus are read again from Room by the new process.
        resetStatic("com.galbevia.android.models.CustomApp", "customApp", null);
        resetStatic("com.galbevia.android.models.CustomMenu", "customMenu", null);
        resetStatic("com.galbevia.android.models.HamburgerMenu", "hamburgerMenu", null);
        resetStatic("com.galbevia.android.IlluminexApplication", "sCurrentOpenMessageScreenId", null);
        resetStatic("com.galbevia.android.IlluminexApplication", "sCurrentOpenAuctionItemId", null);
        resetStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        resetStatic("com.segment.analytics.Analytics", "singleton", null);
        resetStatic("com.bumptech.glide.Glide", "glide", null);
        ((List<?>) staticField("com.segment.analytics.Analytics", "INSTANCES")).clear();
    }

    private static Object staticField(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new process starts with none of the singletons of an earlier one. */
    private static void resetStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /** Starts the launcher activity of the manifest and settles. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        return settle();
    }

    /**
     * Starts the launcher activity from a tapped dynamic link and settles. Firebase's service (a host
     * service, not rebuilt) hands the app the link it resolved: the intent's data, with its link data.
     */
    public Activity launch(Uri link) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.setAction(Intent.ACTION_VIEW).setData(link);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, link.toString(), 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        start(intent);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        focusTop();
        return controller.get();
    }

    /**
     * As a phone's system does soon after finish(), destroys the finished activities; one started
     * for a result hands its result to the activity that asked for it.
     */
    private void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            Activity activity = controller.get();
            if (!activity.isFinishing() || activity.isDestroyed()) continue;
            controller.close();
            IntentForResult request = asked.get(activity);
            Activity caller = askedBy.get(activity);
            if (request != null && request.requestCode >= 0 && caller != null && !caller.isDestroyed()) {
                shadowOf(caller).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
        }
    }

    /** As on a phone, the window of the top running activity has the focus, and only that one. */
    private void focusTop() {
        ActivityController<? extends Activity> top = top();
        if (top == focused) return;
        if (focused != null && !focused.get().isDestroyed()) focused.windowFocusChanged(false);
        if (top != null) top.windowFocusChanged(true);
        focused = top;
    }

    /** Runs the main looper, starting what the app starts, until nothing happens for a while. */
    public Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            closeFinished();
            focusTop();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                IntentForResult request = ReflectionHelpers.callInstanceMethod(
                        Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "getNextStartedActivityForResult");
                Activity caller = current();
                if (next.getComponent() != null) {
                    Activity activity = start(next);
                    asked.put(activity, request);
                    askedBy.put(activity, caller);
                } else {
                    toSystem.add(next);
                }
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quietSince = System.currentTimeMillis();
        }
        return current();
    }

    /** The user leaves the app and comes back to it: the top activity stops and resumes; settles. */
    public Activity leaveAndReturn() throws Exception {
        ActivityController<? extends Activity> top = top();
        if (top != null) top.pause().stop().restart().start().resume().topActivityResumed(true);
        return settle();
    }

    /** The system recreates the top activity from its saved state, as at a rotation; settles. */
    public Activity recreate() throws Exception {
        top().recreate();
        focused = null;
        return settle();
    }

    /** The top activity that is still running. */
    public Activity current() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return started.get(i);
        }
        return null;
    }

    /** The dialog on top of the screen, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * A rule: what the app's Rx chains could not hand to an error handler (a crash on a phone)
     * fails the test; a server.url a test set is put back.
     */
    public static class NoCrash extends ExternalResource {
        private final List<Throwable> crashes = new ArrayList<>();
        private String url;

        @Override
        protected void before() {
            url = System.getProperty("server.url");
            RxJavaPlugins.setErrorHandler(crashes::add);
        }

        @Override
        protected void after() {
            RxJavaPlugins.reset();
            if (url == null) System.clearProperty("server.url");
            else System.setProperty("server.url", url);
            for (Throwable crash : crashes) crash.printStackTrace();
            if (!crashes.isEmpty()) throw new AssertionError("crashed: " + crashes);
        }
    }

    /** A second of the screen's frames, drawn as a phone draws them (the drawer slides while drawn). */
    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** What MainActivity shows in its main container. */
    public static Fragment shown(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Opens the drawer, taps the item and lets the drawer close (its actions run when it has closed); settles. */
    public Activity fromDrawer(Activity main, int item) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        frames(main);
        if (!drawer.isDrawerOpen(GravityCompat.START)) throw new AssertionError("drawer closed");
        main.findViewById(item).performClick();
        frames(main);
        return settle();
    }

    /** Picks the shape on the wheel and searches (the first press of Search only shows a hint); settles. */
    public Activity searchShape(Activity main, String shape) throws Exception {
        RecyclerView shapes = main.findViewById(R.id.shapes_recycler_view);
        for (int i = 0; i < shapes.getChildCount(); i++) {
            if (shape.equals(shapes.getChildAt(i).getTag())) shapes.getChildAt(i).performClick();
        }
        settle();
        main.findViewById(R.id.main_search_button).performClick();
        settle();
        main.findViewById(R.id.main_search_button).performClick();
        return settle();
    }

    /** The shown text view with this text. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts and controls that show, one a line. */
    public static List<String> describe(View root) {
        List<String> lines = new ArrayList<>();
        describe(root, lines);
        return lines;
    }

    private static void describe(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 && view.getResources() != null ? name(view) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0 || view.isClickable())
                lines.add(view.getClass().getSimpleName() + " " + id + " \"" + (shown == null ? "" : shown) + "\"");
        } else if (view.isClickable() && !id.isEmpty()) {
            lines.add(view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), lines);
        }
    }

    /** The labels of the shown InfoWidgets under the view whose width cuts their text off (text widths need NATIVE graphics). */
    public static List<String> cutLabels(View view) {
        List<String> cut = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return cut;
        if (view instanceof InfoWidget) {
            TextView label = (TextView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
            int room = label.getMeasuredWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight();
            if (label.getVisibility() == View.VISIBLE && label.getPaint().measureText(label.getText().toString()) > room) {
                cut.add(label.getText() + " in " + label.getMeasuredWidth() + " px");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) cut.addAll(cutLabels(((ViewGroup) view).getChildAt(i)));
        }
        return cut;
    }

    private static String name(View view) {
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Writes a PNG of what the window shows. */
    public static void snapshot(View root, String path) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
