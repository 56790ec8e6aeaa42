/*
 * Covers sign-in and the main menu. The tests check what a successful sign-in stores and shows,
 * the errors for empty fields and a wrong password, and which tiles each user's rights allow. They
 * also check the return to sign-in once the server drops sessions, and that stored text containing
 * percent signs shows unchanged. HR01, HR02 and HR03 sign in with different rights from the server
 * data.
 */
package com.cyrobex.employeefaceregistarion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInAndMenuTest extends AppTestBase {

    @Test
    public void signInStoresTheUserAndOpensTheMainMenu() {
        signIn("HR01", "hr01pass");

        assertEquals("MainActivity", screen());
        DataHandler stored = new DataHandler(RuntimeEnvironment.getApplication());
        assertEquals("HR01", stored.getData("UserCode"));
        assertEquals("2026-2027", stored.getData("Account Period"));
        // The stored address equals the running server's because the test base set erp.url before
        // Constants first loaded.
        assertEquals(erp.url(), stored.getData("websrevicelink"));
        assertEquals("Welcome Asha Verma", text(R.id.tv_user_name));
        assertEquals("North Plant [Dev]", text(R.id.tv_user_login_site));
        // The rights came back, so the session cookie went with the later call.
        assertEquals(View.VISIBLE, phone.current().findViewById(R.id.ryt_face_delete).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAnError() {
        phone.start();
        // Only the user code is typed, so the password check fires.
        run("type etUserCode HR01", "tap btnLogin");
        assertNotNull(view(R.id.etPassword).getError());

        run("type etUserCode ", "type etPassword x", "tap btnLogin");
        // An empty user code is caught first, even though a password is given.
        assertNotNull(view(R.id.etUserCode).getError());

        run("type etUserCode HR01", "type etPassword wrong", "tap btnLogin");
        assertEquals("LoginActivity", screen());
        // The screen stays on sign-in and shows the message from the server's error body.
        assertEquals("Invalid user code or password.", toast());
    }

    @Test
    public void eachTileOpensItsScreenWithBothRights() {
        signIn("HR01", "hr01pass");
        run("tap lyt_face_registraion");
        assertEquals("EmployeeRegistrationSetupMenuActivity", screen());
        run("back", "tap lyt_update_face_registraion");
        assertEquals("FaceRegistrationPieceWorkStaffMenuActivity", screen());
        run("back", "tap lyt_face_delete");
        assertEquals("DeleteAllFaceRecognitionActivity", screen());
    }

    @Test
    public void tilesWithoutTheirRightAreHiddenOrDimmedAndRefused() {
        signIn("HR02", "hr02pass");
        // HR02 lacks the delete right, so that tile's row is gone. Clicking the hidden tile
        // directly still answers with a refusal toast.
        assertEquals(View.GONE, phone.current().findViewById(R.id.ryt_face_delete).getVisibility());
        phone.current().findViewById(R.id.lyt_face_delete).performClick();
        assertEquals("You don’t have rights to delete face data.", toast());

        run("back");
        signIn("HR03", "hr03pass");
        // HR03's tile is dimmed rather than hidden, and a tap on the update tile is refused and
        // stays on the menu.
        assertTrue(phone.current().findViewById(R.id.lyt_face_registraion).getAlpha() < 1);
        run("tap lyt_update_face_registraion");
        assertEquals("MainActivity", screen());
        assertEquals("You don’t have rights to access Face Registration.", toast());
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToSignIn() {
        signIn("HR01", "hr01pass");
        run("tap lyt_face_delete", "type edtEmployeeCodeValue E1002", "tap btnProceed", "press Yes");
        // Sessions are dropped while the success dialog is still open.
        erp.forgetSessions();
        // OK opens a new main menu, whose rights call the server no longer accepts.
        run("press OK");
        assertEquals("LoginActivity", screen());
        // The toast states why the user was sent back to sign-in.
        assertEquals("Invalid Session. Please try to login again.", toast());
    }

    @Test
    public void storedTextWithAPercentSignShowsAsItIsOnTheLiveSubMenus() {
        signIn("HR01", "hr01pass");
        DataHandler stored = new DataHandler(RuntimeEnvironment.getApplication());
        // These values are overwritten after sign-in, so the next screens show text the server
        // never sent.
        stored.saveData("Company", "North Plant 100%");
        stored.saveData("FullName", "Asha 50% Verma");
        stored.saveData("websrevicelink", "https://www.erp-host.example/erpwebapi");
        run("tap lyt_face_registraion");
        assertEquals("North Plant 100%", text(R.id.tv_user_login_site));
        // This sub-menu puts two spaces after Welcome, where the main menu puts one.
        assertEquals("Welcome  Asha 50% Verma", text(R.id.tv_user_name));

        // The stored address changes again before the second sub-menu opens, and its site line
        // must still show the company with the percent sign unchanged.
        stored.saveData("websrevicelink", "https://api.example/erpwebapi");
        run("back", "tap lyt_update_face_registraion");
        assertEquals("North Plant 100%", text(R.id.tv_user_login_site));
    }
}
