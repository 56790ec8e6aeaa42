/*
 * Gives every test class one shared server, sign-in and command helpers, and readers for the
 * current screen, its views, the latest toast and the open dialog. Constants reads erp.url only
 * once, when that class first loads. The property must therefore be set here, before any sign-in
 * touches Constants.
 */
package com.cyrobex.employeefaceregistarion;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;

import stubs.ErpServer;
import stubs.Phone;

/**
 * Runs the app from its launcher on the stand-in phone, against the stand-in ERP server, which
 * starts afresh from its data file for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so a single server serves every test in the run and is created only by the first
     * test that reaches startErp.
     */
    protected static ErpServer erp;
    protected final Phone phone = new Phone();

    @Before
    public void startErp() throws IOException {
        if (erp == null) {
            erp = new ErpServer(0, Paths.get("stubs/erp-data.json"));
            System.setProperty("erp.url", erp.url());
        }
        // Runs before every test, so data changed by one test, such as a deleted face, is back for
        // the next.
        erp.reset();
    }

    protected void signIn(String userCode, String password) {
        phone.start();
        // Fills both fields and taps the button, the same order a user follows on the sign-in
        // screen.
        run("type etUserCode " + userCode, "type etPassword " + password, "tap btnLogin");
    }

    protected void run(String... commands) {
        for (String command : commands) {
            phone.exec(command);
        }
    }

    protected String screen() {
        // Compares by simple class name, so assertions name the activity class without its
        // package.
        return phone.current().getClass().getSimpleName();
    }

    protected TextView view(int id) {
        return phone.current().findViewById(id);
    }

    protected String text(int id) {
        return view(id).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String dialogTitle() {
        // The cast assumes the open dialog is an AlertDialog.
        return String.valueOf(shadowOf((AlertDialog) phone.dialog()).getTitle());
    }

    protected String dialogMessage() {
        return String.valueOf(shadowOf((AlertDialog) phone.dialog()).getMessage());
    }
}
