/*
 * Lets a user search employees by name or code, pick one from a dropdown, and ask the server to
 * delete that employee's face entry. A tap on the search field's right drawable calls
 * fetchEmployeeList, whose non-empty result replaces employeeList and rebuilds the dropdown
 * adapter. Picking an item copies that entry into selectedEmployeeDetails and the detail views.
 * The Proceed button checks connectivity and the shown name, then opens a confirmation dialog
 * whose Yes button builds an EmployeeRegistration marked deleted and passes it to
 * deleteEmployeeFaceEntry. A success status restarts the screen, and an invalid-session error
 * message from either request sends the user to LoginActivity.
 */
package com.cyrobex.employeefaceregistarion.Activity.employee_registartion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.employeefaceregistarion.Adapters.EmployeeDetailsAdapter;
import com.cyrobex.employeefaceregistarion.ApiService.ApiService;
import com.cyrobex.employeefaceregistarion.BaseActivity.BaseActivity;
import com.cyrobex.employeefaceregistarion.ConnectionDetector.ConnectionDetector;
import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;
import com.cyrobex.employeefaceregistarion.LoginView.LoginActivity;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ErrorResponse;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeDetails;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeRegistration;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeResponseClass;
import com.cyrobex.employeefaceregistarion.R;
import com.cyrobex.employeefaceregistarion.RestAdapter.RestAdapter;
import com.cyrobex.employeefaceregistarion.Util.DateParser;
import com.cyrobex.employeefaceregistarion.Util.DrawableClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen state lives in fields shared by the listeners and callbacks: employeeList and
 * selectedEmployeeDetails carry data from search to pick to delete, and progressDialog holds
 * whichever dialog the latest network call created so that call's callback can dismiss it.
 */
public class RemoveFaceRecognitionActivity extends BaseActivity {

    private TextView tvJoiningDateValue, tvEmployeeDesignationValue, tvEmployeeDepartmentValue, tvEmployeeCodeValue
            , tvEmployeeNameValue, tvcurrentDateTextView;

    private EmployeeDetailsAdapter employeeDetailsAdapter ;
    private ConnectionDetector connectionDetector;
    private EmployeeDetails selectedEmployeeDetails;
    /**
     * Backs the dropdown; a dropdown position is used directly as an index into this list, so it
     * must be the same list that was handed to the adapter.
     */
    private List<EmployeeDetails> employeeList;
    private DataHandler dataHandler ;
    private String environmentMode = "";
    /**
     * Filled in onCreate with the platform ANDROID_ID and sent as Device_Id in the delete request.
     */
    private String deviceID = "";
    /**
     * Holds the text of the last search that was actually sent; it is cleared on every drawable
     * tap and set again only when a request goes out.
     */
    private String employeeNameOrCode = "";
    private String companyName = "";
    private String userFullName = "";
    private String accountPeriod = "";
    private String baseURL = "";
    /**
     * Reassigned by each network call; both calls make it non-cancelable, so the user cannot start
     * a second call while one is pending.
     */
    private ProgressDialog progressDialog;

    private ImageView userImageView;
    private Button btnProceed ;

    private AutoCompleteTextView actvSearchEmployee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_face);
        setHeader(getString(R.string.remove_employee_face_id_title), true, true);

        dataHandler = new DataHandler(getApplicationContext());
        /*======================================== CHECK FOR INTERNET CONNECTIVITY ==========================================*/

        connectionDetector = new ConnectionDetector(getApplicationContext());

        /*====================================== GET THE DEVICE ID ===============================*/

        deviceID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Starts empty and is replaced only when a search returns at least one employee.
        employeeList = new ArrayList<>();

        /*======================================= INITIALIZE THE VIEWS =============================================*/

        userImageView = findViewById(R.id.userImageView);

        btnProceed = findViewById(R.id.btnProceed);

        tvJoiningDateValue = findViewById(R.id.tvJoiningDateValue);

        tvEmployeeDesignationValue = findViewById(R.id.tvEmployeeDesignationValue);

        tvEmployeeDepartmentValue = findViewById(R.id.tvEmployeeDepartmentValue);

        tvEmployeeCodeValue = findViewById(R.id.tvEmployeeCodeValue);

        tvEmployeeNameValue = findViewById(R.id.tvEmployeeNameValue);

        actvSearchEmployee = findViewById(R.id.actvSearchEmployee);

        tvcurrentDateTextView = findViewById(R.id.tvDisplayDate);

        // Set current date on page load
        String formattedDate = DateParser.getCurrentDeviceDateTime();
        // The date is read once when the screen is created and is not updated afterwards.
        tvcurrentDateTextView.setText(formattedDate);

        // Starts as an empty object, not null, so the null check in the Proceed handler passes
        // even before a pick; the empty-name check is what blocks proceeding without a pick,
        // because tvEmployeeNameValue is filled only in onItemClick.
        selectedEmployeeDetails = new EmployeeDetails();

        /*========================================== FUNCTION TO PROCEED WITH FACE ID REMOVAL =========================================*/

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from the detail view rather than the search field, so text
                // typed without picking an item does not count as a selection.
                String employeeName = tvEmployeeNameValue.getText().toString().trim();
            // Check for internet
                if (connectionDetector.isConnectingToInternet()) {
                    if (employeeName.isEmpty()) {
                        actvSearchEmployee.setError("Employee name cannot be empty");
                        Toast.makeText(RemoveFaceRecognitionActivity.this, "Please provide employee details", Toast.LENGTH_SHORT).show();
                    } else if (selectedEmployeeDetails != null) {
                        showDeleteFaceIdDialog();
                    }
                } else {
                    Toast.makeText(RemoveFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        /* ===========================================================================================================================
                                            FUNCTION TO SHOW THE DROP DOWN ON TEXT FIELD TOUCH
           ===========================================================================================================================*/

        actvSearchEmployee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                    actvSearchEmployee.showDropDown();
                return false;
            }
        });

        /*============================ FUNCTION TO TRIGGER THE ITEM CLICK LISTENER ========================================================*/

        actvSearchEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Example: a search returns [A, B, C]; tapping the second row gives position 1,
                // which selects B from employeeList.
                selectedEmployeeDetails = employeeList.get(position);
                // The raw joining date from the server is reformatted by DateParser.parseDate
                // before it is shown.
                String joiningDate = DateParser.parseDate(selectedEmployeeDetails.getJoiningDate());
                tvJoiningDateValue.setText(joiningDate);
                tvEmployeeDesignationValue.setText(selectedEmployeeDetails.getEmpDesg());
                tvEmployeeDepartmentValue.setText(selectedEmployeeDetails.getEmpDept());
                tvEmployeeCodeValue.setText(selectedEmployeeDetails.getEmpCode());
                tvEmployeeNameValue.setText(selectedEmployeeDetails.getEmpName());

                actvSearchEmployee.setText(selectedEmployeeDetails.getEmpName());
                // The field stays enabled after a pick: a disabled view gets no touches, so its
                // search drawable could not start another search for a different employee.

                if(selectedEmployeeDetails.getEmpImg() != null && !selectedEmployeeDetails.getEmpImg().isEmpty()){
                    setImageFromBase64(selectedEmployeeDetails.getEmpImg());
                }
            }
        });

        /*============================== FUNCTION TO TRIGGER THE ONLICK LISTENER OF DRAWABLE ==================================*/
        actvSearchEmployee.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(actvSearchEmployee) {
            // This listener replaces the showDropDown one set above, so it shows the dropdown on
            // a touch too, then checks for a tap on the search icon.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Opening the dropdown before delegating keeps the touch-to-show behaviour; the
                // value returned by the parent listener decides whether the touch is consumed.
                actvSearchEmployee.showDropDown();
                return super.onTouch(view, motionEvent);
            }

            @Override
            public boolean onDrawableClick() {
                // Cleared first, so a blank field or an offline attempt leaves no stale search
                // text behind.
                employeeNameOrCode = "";
                String name = actvSearchEmployee.getText().toString();
                if (!name.isEmpty()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        employeeNameOrCode = name;
                        fetchEmployeeList(employeeNameOrCode);
                    }else {
                        Toast.makeText(RemoveFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RemoveFaceRecognitionActivity.this, "Enter employee name or code to search", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

    }

    /**
     * Decodes with Base64.DEFAULT; malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, and bytes that are not an image make decodeByteArray return null,
     * which leaves the view with no bitmap.
     */
    private void setImageFromBase64(String base64String) {
        // Decode the base64 string into a byte array
        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        // Convert the byte array into a bitmap
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        // Set the bitmap to the ImageView
        userImageView.setImageBitmap(decodedBitmap);
    }

    /*==================================== FETCH THE EMPLOYEE LIST ==================================================================*/

    private void fetchEmployeeList(String employeeCodeOrName) {
        // Indeterminate and non-cancelable, so it blocks input until the callback below dismisses
        // it on success or failure.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Employee Details...");
        progressDialog.show();

        // Retrofit 1 delivers this callback on the main thread, which lets it touch the views and
        // the adapter directly.
        RestAdapter.getRestAdapter().create(ApiService.class).getUpdateEmployeeList(employeeCodeOrName, new Callback<ArrayList<EmployeeDetails>>() {
            @Override
            public void success(ArrayList<EmployeeDetails> employeeDetailsArrayList, Response response) {
                progressDialog.dismiss();
                // A null or empty result leaves the previous list and dropdown unchanged and shows
                // no message.
                if (employeeDetailsArrayList != null && !employeeDetailsArrayList.isEmpty()) {
                    employeeList = employeeDetailsArrayList;
                    setUpEmployeeDetailsAdapter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // getBodyAs parses the error body as ErrorResponse; when there is no body, as with
                // a connection failure, it yields null and the failure passes without any message.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    String msg = errorResponse.getMessage();
                    Toast.makeText(RemoveFaceRecognitionActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // The session check compares the exact message text, ignoring case; only a
                    // match opens LoginActivity, and finish removes this screen so Back does not
                    // return to it.
                    if (msg.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        Intent i = new Intent(RemoveFaceRecognitionActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }

                }

            }
        });


    }


    /* ===========================================================================================================================
                                    FUNCTION TO SETUP THE AUTO SUGGESTION TEXT VIEW
                                  ===========================================================================================================================*/

    private void setUpEmployeeDetailsAdapter() {
        // get the adapter
        employeeDetailsAdapter = new EmployeeDetailsAdapter(this, employeeList);
        // set adapert to view
        actvSearchEmployee.setAdapter(employeeDetailsAdapter);
        // show drop down
        actvSearchEmployee.showDropDown();
        // enable the select field
        actvSearchEmployee.setEnabled(true);


    }

    /*
     * =========================== Show Delete Face ID Dialog ==================================
     */
    private void showDeleteFaceIdDialog() {
        // The name and code shown are read from selectedEmployeeDetails when the dialog is built,
        // so they match the entry the Yes button will send.
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);

        infoDialog.setMessage(
                "Are you sure you want to verify this employee's face? Please confirm that the details below are correct before proceeding:\n\n" +
                        "Employee Name: " + selectedEmployeeDetails.getEmpName() + "\n" +
                        "Employee Code: " + selectedEmployeeDetails.getEmpCode() + "\n\n" +
                        "If you proceed, the deletion of this face ID will be irreversible. Please confirm to continue."
        );

        // Set up the Yes button to handle deletion
        infoDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // Close the dialog
                // Only Employee_Code, Is_Deleted and Device_Id are set on the request; the other
                // fields of EmployeeRegistration are left unset.
                if (selectedEmployeeDetails != null) {
                    EmployeeRegistration employeeRegistration = new EmployeeRegistration();
                    employeeRegistration.setEmployee_Code(selectedEmployeeDetails.getEmpCode());
                    employeeRegistration.setIs_Deleted(true);
                    employeeRegistration.setDevice_Id(deviceID);

                    // Debugging print of the employee code
                    Log.d("BodyParameters", "Employee_Code: " + employeeRegistration.getEmployee_Code());
                    // Check connection before deleting face
                    if (connectionDetector.isConnectingToInternet()) {
                        deleteEmployeeFaceEntry(employeeRegistration);
                    } else {
                        Toast.makeText(RemoveFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Set up the No button to dismiss the dialog without action
        infoDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing No keeps the current selection, so the user can press Proceed again
                // without another search.
                dialog.dismiss(); // Just dismiss the dialog
            }
        });

        // Prevent dismissing by clicking outside the dialog or pressing the back button
        infoDialog.setCancelable(false);
        // The dialog is non-cancelable, so it closes only through the Yes or No buttons.
        infoDialog.show();
    }

    /* ===========================================================================================================================
                                    METHOD TO DELETE THE EMPLOYEE FACE ENTRY
              ===========================================================================================================================*/

    private void deleteEmployeeFaceEntry(EmployeeRegistration employeeRegistration) {
        // Same blocking progress pattern as the search call, so the user cannot start another
        // deletion while this one is pending.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Deleting face ID, please wait...");
        progressDialog.show();


        RestAdapter.getRestAdapter().create(ApiService.class).deleteEmployeeFaceEntry(employeeRegistration, new Callback<EmployeeResponseClass>() {
            @Override
            public void success(EmployeeResponseClass employeeResponse, Response response) {
                progressDialog.dismiss();
                if (employeeResponse != null) {
                    // The status is compared to "success" ignoring case; any other status shows
                    // the failure dialog without a refresh, keeping the selection for a retry, and
                    // a null response shows nothing.
                    if (employeeResponse.getStatus().equalsIgnoreCase("success")) {
                        showAlertDialog("Face ID deleted successfully.", employeeResponse.getMessage(), true);
                    } else {
                        showAlertDialog("Deletetion Failed", employeeResponse.getMessage(), false);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // Failures are handled the same way as in fetchEmployeeList: show the server
                // message, and go to login only on the invalid-session text.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    String msg = errorResponse.getMessage();
                    Toast.makeText(RemoveFaceRecognitionActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if (msg.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        Intent i = new Intent(RemoveFaceRecognitionActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }

                }
            }
        });
    }


    /*
     * =========================== Show Alert Dialog ==================================
     */
    private void showAlertDialog(String title, String message, final boolean refresh) {
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
        // The title carries the outcome and the message is the server's own text, so the caller
        // decides success or failure through title and refresh.
        infoDialog.setTitle(title).setMessage(message);
        infoDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The restart runs only after a successful deletion, and only once the user
                // presses OK.
                if (refresh) {
                    refreshActivity();
                }

            }
        });
        // Non-cancelable, so OK is the only way to close it, which makes sure the refresh after a
        // successful deletion is reached.
        infoDialog.setCancelable(false);
        infoDialog.show();
    }

    /*
     * =========================== Refresh Activity ================================
     */
    private void refreshActivity() {
        // Finishing and then starting the same Intent gives a fresh instance with empty fields, an
        // empty employeeList and a new empty selection.
        finish();
        startActivity(getIntent());
    }


}
