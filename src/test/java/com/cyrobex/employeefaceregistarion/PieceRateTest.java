/*
 * Exercises the piece-rate screens reached from the main menu's second tile. The tests cover
 * registering a new worker under a contractor and a store or line, removing a face ID, updating
 * one on this device, and the order in which the form is checked. They also cover the dropdown
 * filters and how a lapsed session or a failing gateway is handled. The piece-rate menu reuses the
 * face menu's tile IDs, so the same ID opens a different screen depending on which menu is
 * showing.
 */
package com.cyrobex.employeefaceregistarion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PieceRateTest extends AppTestBase {

    /** Signs in and opens a tile of the piece-rate menu. */
    private void openPieceRateTile(String tile) {
        signIn("HR01", "hr01pass");
        // On the main menu this tile opens the piece-rate menu; the second tap then picks a screen
        // from that menu.
        run("tap lyt_update_face_registraion", "tap " + tile);
    }

    private int dropdownRows(int id) {
        // getCount on the adapter gives the rows left after filtering, which is what the filter
        // test compares.
        return ((AutoCompleteTextView) view(id)).getAdapter().getCount();
    }

    @Test
    public void theMenuOpensEachOfItsScreens() {
        openPieceRateTile("lyt_face_registraion");
        assertEquals("AddPieceRateFaceRegistrationActivity", screen());
        run("back", "tap lyt_face_deletetion");
        assertEquals("DeletePieceRateFaceRecognitionActivity", screen());
        run("back", "tap lyt_face_view");
        assertEquals("UpdatePieceRateFaceRegistrationActivity", screen());
    }

    @Test
    public void registerAPieceRateEmployee() {
        openPieceRateTile("lyt_face_registraion");
        run("type actvSearchSupplier om", "pick 1", "type actv_Assemblyline s10", "pick 1");
        // Picking a line fills the department field from it.
        assertEquals("Assembly Line 1", text(R.id.tvEmployeeDepartmentValue));

        run("type tvEmployeeNameValue Kiran Pawar", "type tvEmployeeDesignationValue Welder",
                "tap userImageView", "press Take Photo", "photo", "tap btnProceed", "press Confirm");
        // The title carries the code the server gave the newly registered worker.
        assertEquals("Your Employee Code :PR5002", dialogTitle());
    }

    @Test
    public void removeAPieceRateEmployeesFaceId() {
        openPieceRateTile("lyt_face_deletetion");
        run("type actvSearchEmployee mohan", "search actvSearchEmployee");
        AutoCompleteTextView field = (AutoCompleteTextView) view(R.id.actvSearchEmployee);
        // Builds the first dropdown row to check that it shows the designation as well as the
        // name.
        TextView designation = field.getAdapter().getView(0, null, null).findViewById(R.id.tvEmpDesg);
        assertEquals("Helper", designation.getText().toString());
        run("pick 1");
        assertEquals("C01", text(R.id.tvContractorCodeValue));
        // A photo is loaded for an employee who already has a face ID.
        assertTrue(((ImageView) phone.current().findViewById(R.id.userImageView)).getDrawable() instanceof BitmapDrawable);

        run("tap btnProceed", "press Yes");
        assertEquals("Face ID deleted successfully.", dialogTitle());
    }

    @Test
    public void updateAPieceRateEmployeesFaceOnThisDevice() {
        openPieceRateTile("lyt_face_view");
        // A pick leaves the search open for another one.
        run("type actvSearchEmployee pr50", "search actvSearchEmployee", "pick 1",
                "type actvSearchEmployee mohan", "search actvSearchEmployee", "pick 1", "tap btnProceed", "press Yes");
        // Both searches land on PR5001, the first by code and the second by name, so the update
        // goes to that employee.
        assertEquals("Face Update Successful", dialogTitle());
        assertEquals("Face of employee PR5001 registered on device phone-stand-in.", dialogMessage());
    }

    @Test
    public void registrationChecksTheFormInOrder() {
        openPieceRateTile("lyt_face_registraion");
        run("tap btnProceed");
        // Each tap stops at the first field that fails, so the errors appear one at a time in this
        // order.
        assertEquals("Contractor must be selected", view(R.id.actvSearchSupplier).getError());
        run("type actvSearchSupplier Om Manpower", "tap btnProceed");
        // Typed text that was not picked from the list counts as invalid, even when it matches a
        // contractor's name.
        assertEquals("Invalid contractor selected", view(R.id.actvSearchSupplier).getError());
        run("type actvSearchSupplier om", "pick 1", "tap btnProceed");
        assertEquals("Store/Line must be selected", view(R.id.actv_Assemblyline).getError());
        run("type actv_Assemblyline paint", "pick 1", "tap btnProceed");
        assertEquals("Employee name is required", view(R.id.tvEmployeeNameValue).getError());
        // Department is emptied here because picking a line had filled it.
        run("type tvEmployeeNameValue Kiran Pawar", "type tvEmployeeDepartmentValue ", "tap btnProceed");
        assertEquals("Department is required", view(R.id.tvEmployeeDepartmentValue).getError());
        run("type tvEmployeeDepartmentValue Paint Shop", "tap btnProceed");
        assertEquals("Designation is required", view(R.id.tvEmployeeDesignationValue).getError());
        run("type tvEmployeeDesignationValue Painter", "tap btnProceed");
        // With every field valid, the missing image is the last check: it shows a toast and no
        // confirm dialog opens.
        assertEquals("Please capture or select an image for face registration", toast());
        assertEquals(null, phone.dialog());
    }

    @Test
    public void contractorAndStoreDropdownsFilterByNameOrCodeInAnyCase() {
        openPieceRateTile("lyt_face_registraion");
        run("type actvSearchSupplier SHREE");
        // SHREE matches one contractor by name in another case, c02 picks one by code, and an
        // empty term lists both.
        assertEquals(1, dropdownRows(R.id.actvSearchSupplier));
        run("type actvSearchSupplier c02", "pick 1");
        assertEquals("Om Manpower Agency", text(R.id.actvSearchSupplier));
        run("type actvSearchSupplier ");
        assertEquals(2, dropdownRows(R.id.actvSearchSupplier));

        run("type actv_Assemblyline S2");
        // S2 matches by code and line matches by name, each leaving one row.
        assertEquals(1, dropdownRows(R.id.actv_Assemblyline));
        run("type actv_Assemblyline line");
        assertEquals(1, dropdownRows(R.id.actv_Assemblyline));
    }

    @Test
    public void aFailureAnsweredByTheServerIsShownAndKeepsTheScreen() {
        openPieceRateTile("lyt_face_deletetion");
        // The first run deletes PR5001's face and dismisses the success dialog, so the same delete
        // repeated next is refused.
        run("type actvSearchEmployee PR5001", "search actvSearchEmployee", "pick 1", "tap btnProceed", "press Yes", "press OK");
        run("type actvSearchEmployee PR5001", "search actvSearchEmployee", "pick 1", "tap btnProceed", "press Yes");
        assertEquals("Deletetion Failed", dialogTitle());
        assertEquals("Employee PR5001 has no face ID registered.", dialogMessage());
        run("press OK");
        // After the refusal the employee stays on screen.
        assertEquals("Mohan Das", text(R.id.tvEmployeeNameValue));
    }

    @Test
    public void anExpiredSessionClosesTheRegistrationScreenWithoutFetchingStores() {
        openPieceRateTile("lyt_face_registraion");
        run("back");
        erp.forgetSessions();
        // Counting toasts before the tap checks that exactly one more appears, with no second
        // toast from a store fetch.
        int toasts = ShadowToast.shownToastCount();
        run("tap lyt_face_registraion");
        assertEquals("LoginActivity", screen());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aGatewaysErrorPageLeavesTheRegistrationScreenOpen() {
        openPieceRateTile("lyt_face_registraion");
        run("back");
        // When the gateway answers with an error page, the screen stays open instead of sending
        // the user to sign-in.
        erp.setGatewayDown(true);
        run("tap lyt_face_registraion");
        assertEquals("AddPieceRateFaceRegistrationActivity", screen());
    }
}
