/*
 * A single Robolectric test with native graphics that launches the app through AppHost and prints
 * the name of the activity it settles on. It then lists the texts and controls of the dialog on
 * top if one shows, otherwise of the activity's window.
 */
package com.galbevia.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does (see README): prints the screen it reaches, with its
 * texts and controls, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity activity = host.launch();
        Dialog dialog = AppHost.dialog();
        // A showing dialog's own window is described instead of the activity under it.
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (dialog != null ? " (dialog on top)" : ""));
        for (String line : AppHost.describe(root)) System.out.println("  " + line);
        // The picture is always of the activity's window, even when a dialog's texts were listed.
        AppHost.snapshot(activity.getWindow().getDecorView(), "target/screen.png");
        System.out.println("Picture: target/screen.png");
    }
}
