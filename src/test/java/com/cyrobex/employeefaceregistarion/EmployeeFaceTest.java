/*
 * Drives the employee face screens end to end with text commands. A test signs in as HR01, opens a
 * tile of the face menu, searches for and picks an employee, proceeds, confirms, then reads the
 * dialog or toast that the server's answer leads to. The server data is reset before each test, so
 * a face deleted in one test is back in the next. The last tests cover a missing search term, a
 * missing employee, no network, a refused delete and a session the server no longer knows.
 */
package com.cyrobex.employeefaceregistarion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EmployeeFaceTest extends AppTestBase {

    /** Signs in and opens a tile of the employee face menu. */
    private void openFaceMenuTile(String tile) {
        signIn("HR01", "hr01pass");
        run("tap lyt_face_registraion", "tap " + tile);
    }

    private boolean photoShown() {
        // Counts only a BitmapDrawable as a shown photo, so any other kind of drawable in the view
        // fails the check.
        return ((ImageView) phone.current().findViewById(R.id.userImageView)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void theMenuOpensEachOfItsScreens() {
        openFaceMenuTile("lyt_face_registraion");
        assertEquals("FaceRegistrationActivity", screen());
        run("back", "tap lyt_face_remove");
        assertEquals("RemoveFaceRecognitionActivity", screen());
        run("back", "tap lyt_update_face_registraion");
        assertEquals("UpdateFaceRegistrationActivity", screen());
        run("back", "tap lyt_face_delete");
        assertEquals("DeleteFaceRecognitionActivity", screen());
    }

    @Test
    public void registerAFace() {
        openFaceMenuTile("lyt_face_registraion");
        run("type actvSearchEmployee an", "search actvSearchEmployee", "pick 1");
        assertEquals("E1001", text(R.id.tvEmployeeCodeValue));
        // The joining date is shown day first, in dd-MM-yyyy form.
        assertEquals("15-06-2021", text(R.id.tvJoiningDateValue));

        run("tap userImageView", "press Take Photo", "photo", "tap btnProceed", "press Yes");
        assertEquals("Face Registration Successful", dialogTitle());
        assertEquals("Face of employee E1001 registered on device phone-stand-in.", dialogMessage());
        // The device ID may appear in the dialog, but it must never be written to the log under
        // the BodyParameters tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BodyParameters")) {
            assertFalse(item.msg, item.msg.contains("phone-stand-in"));
        }
        run("press OK");
        // Pressing OK after a success clears the form, so the name field reads empty.
        assertEquals("", text(R.id.tvEmployeeNameValue));
    }

    @Test
    public void removeAFaceId() {
        openFaceMenuTile("lyt_face_remove");
        run("type actvSearchEmployee rahul", "search actvSearchEmployee", "pick 1");
        assertTrue(photoShown());
        run("tap btnProceed", "press Yes");
        // Removing a face ID answers with the same dialog title as deleting one.
        assertEquals("Face ID deleted successfully.", dialogTitle());
    }

    @Test
    public void deleteAFaceId() {
        openFaceMenuTile("lyt_face_delete");
        run("type actvSearchEmployee E1002", "search actvSearchEmployee", "pick 1", "tap btnProceed", "press Yes");
        assertEquals("Face ID deleted successfully.", dialogTitle());
        // The message says the face ID was removed from all devices, not just this one.
        assertEquals("Face ID of employee E1002 removed from all devices.", dialogMessage());
    }

    @Test
    public void updateAFaceMissingOnThisDevice() {
        openFaceMenuTile("lyt_update_face_registraion");
        // A pick leaves the search open for another one.
        run("type actvSearchEmployee E100", "search actvSearchEmployee", "pick 1",
                "type actvSearchEmployee rahul", "search actvSearchEmployee", "pick 1", "tap btnProceed", "press Confirm");
        // The dialog names the second pick, E1002, so the later pick replaced the first.
        assertEquals("Face Update Successful", dialogTitle());
        assertEquals("Face of employee E1002 registered on device phone-stand-in.", dialogMessage());
    }

    @Test
    public void deleteAFaceIdByEmployeeCode() {
        signIn("HR01", "hr01pass");
        run("tap lyt_face_delete", "type edtEmployeeCodeValue E1002", "tap btnProceed", "press Yes");
        assertEquals("Face ID deleted successfully.", dialogTitle());
        run("press OK");
        // After a deletion by typed code, OK goes back to the main menu instead of staying on the
        // form.
        assertEquals("MainActivity", screen());
    }

    @Test
    public void searchAndProceedNeedATermAnEmployeeAndTheNetwork() {
        openFaceMenuTile("lyt_face_registraion");
        run("search actvSearchEmployee");
        // Searching with an empty field gives a toast and sends no request.
        assertEquals("Enter employee name or code to search", toast());

        run("tap btnProceed");
        assertEquals("Please provide employee details", toast());
        // Proceeding with no employee picked both shows a toast and marks the search field with an
        // error.
        assertNotNull(view(R.id.actvSearchEmployee).getError());

        // The network goes off only after the pick, so only the proceed check sees it missing.
        run("type actvSearchEmployee anita", "search actvSearchEmployee", "pick 1", "offline", "tap btnProceed");
        assertEquals(phone.current().getString(R.string.no_internet), toast());
    }

    @Test
    public void aFailedDeleteShowsAFailureAndKeepsTheScreen() {
        openFaceMenuTile("lyt_face_delete");
        run("type actvSearchEmployee E1001", "search actvSearchEmployee", "pick 1", "tap btnProceed", "press Yes");
        // The server refuses the delete for E1001; the title is matched exactly as the app shows
        // it.
        assertEquals("Deletetion Failed", dialogTitle());
        run("press OK");
        // After a failure the picked employee stays on screen, unlike after a success.
        assertEquals("Anita Sharma", text(R.id.tvEmployeeNameValue));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsOpensSignIn() {
        openFaceMenuTile("lyt_face_remove");
        // Sessions are dropped after sign-in, so the search is the first call the server rejects,
        // and that rejection opens sign-in.
        erp.forgetSessions();
        run("type actvSearchEmployee rahul", "search actvSearchEmployee");
        assertEquals("LoginActivity", screen());
    }
}
