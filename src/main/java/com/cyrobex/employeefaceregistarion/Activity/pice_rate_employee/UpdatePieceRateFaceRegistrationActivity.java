/*
 * Lets an operator look up a piece-rate contractor employee by name or code, check their details
 * and photo, and, after confirming, send a request that marks that employee's face as registered
 * for this device. Tapping the search icon in the text field calls fetchEmployeeList. Its success
 * callback stores the results in employeeList and attaches a dropdown adapter. Picking a dropdown
 * row copies that entry into selectedEmployeeDetails and fills the detail views. Proceed then
 * leads to showDeleteFaceIdDialog, which builds the request for updateEmployeeFaceEntry; a
 * successful response ends in a dialog whose OK restarts the activity, while an invalid-session
 * error sends the user to LoginActivity.
 */
package com.cyrobex.employeefaceregistarion.Activity.pice_rate_employee;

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

import com.cyrobex.employeefaceregistarion.Adapters.PcRateEmployeeDetailsAdapter;
import com.cyrobex.employeefaceregistarion.ApiService.ApiService;
import com.cyrobex.employeefaceregistarion.BaseActivity.BaseActivity;
import com.cyrobex.employeefaceregistarion.ConnectionDetector.ConnectionDetector;
import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;
import com.cyrobex.employeefaceregistarion.LoginView.LoginActivity;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ErrorResponse;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeResponseClass;
import com.cyrobex.employeefaceregistarion.Model.pice_rate_registartion.PContractor_EmployeeFaceRegistration;
import com.cyrobex.employeefaceregistarion.R;
import com.cyrobex.employeefaceregistarion.RestAdapter.RestAdapter;
import com.cyrobex.employeefaceregistarion.Util.DateParser;
import com.cyrobex.employeefaceregistarion.Util.DrawableClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdatePieceRateFaceRegistrationActivity extends BaseActivity {

    private String environmentMode="";
    /**
     * Filled in onCreate with Settings.Secure.ANDROID_ID and sent as Device_Id in the face update
     * request.
     */
    private String deviceID="";

    /* Search Employee Views */
    private AutoCompleteTextView actvSearchEmployee;
    /**
     * Reset to "" on every search-icon tap and set to the typed text only when that text is
     * non-empty and the device is online, so it holds the value of the last search actually sent.
     */
    private String employeeNameOrCode = "";
    // AutoComplete Adapter
    private PcRateEmployeeDetailsAdapter employeeDetailsAdapter;

    private DataHandler dataHandler;

    /**
     * One field serves both network calls: each call creates and shows a new dialog here, and each
     * callback dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;
    /**
     * Set to an empty object in onCreate and replaced by the list entry the user picks, so Proceed
     * reads the last picked employee or that empty placeholder.
     */
    private PContractor_EmployeeFaceRegistration selectedEmployeeDetails;
    /**
     * Replaced as a whole only when a search returns a non-empty list; a null or empty result
     * keeps the previous list, so dropdown positions still index the list the adapter was built
     * from.
     */
    private List<PContractor_EmployeeFaceRegistration> employeeList;
    /* Views */

    private Button btnProceed;
    private TextView tvJoiningDateValue,
            tvContractorNameValue,
            tvContractorCodeValue,
            tvEmployeeDesignationValue,
            tvEmployeeDepartmentValue,
            tvEmployeeCodeValue,
            tvEmployeeNameValue,
            tvcurrentDateTextView;

    private ImageView userImageView;

    private String companyName="", userFullName="", accountPeriod="", baseURL="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_piece_rate_face_registration);

        setHeader(getString(R.string.update_face_missing_device_title), true, true);

        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());

        // Getting Device ID for API Usage
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        employeeList = new ArrayList<>();

        userImageView = findViewById(R.id.userImageView);
        btnProceed = findViewById(R.id.btnProceed);

        tvJoiningDateValue = findViewById(R.id.tvJoiningDateValue);
        tvContractorNameValue = findViewById(R.id.tvContractorNameValue);
        tvContractorCodeValue = findViewById(R.id.tvContractorCodeValue);
        tvEmployeeDesignationValue = findViewById(R.id.tvEmployeeDesignationValue);
        tvEmployeeDepartmentValue = findViewById(R.id.tvEmployeeDepartmentValue);
        tvEmployeeCodeValue = findViewById(R.id.tvEmployeeCodeValue);
        tvEmployeeNameValue = findViewById(R.id.tvEmployeeNameValue);

        actvSearchEmployee = findViewById(R.id.actvSearchEmployee);

        tvcurrentDateTextView = findViewById(R.id.tvDisplayDate);
        // Read once at creation; the shown date changes only when the activity is restarted by
        // refreshActivity or opened again.
        String currentDate = DateParser.getCurrentDeviceDateTime();
        tvcurrentDateTextView.setText(currentDate);

        selectedEmployeeDetails = new PContractor_EmployeeFaceRegistration();

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gate checks the name TextView, which only a dropdown pick fills, so text
                // typed in the search box alone does not get past the empty check.
                String employeeName = tvEmployeeNameValue.getText().toString().trim();

                // Connectivity is checked before the name, so an offline device shows the
                // no-internet toast even when no employee has been picked.
                if (connectionDetector.isConnectingToInternet()) {
                    if(employeeName.isEmpty()){

                        actvSearchEmployee.setError("Employee name cannot be empty");
                        Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, "Please provide employee details", Toast.LENGTH_SHORT).show();
                        return;

                    }
                    if(null != selectedEmployeeDetails){

                        showDeleteFaceIdDialog();
                    }
                } else {
                    Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        actvSearchEmployee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actvSearchEmployee.showDropDown();

                return false;
            }
        });

        actvSearchEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as an index into employeeList, the same list
                // passed to PcRateEmployeeDetailsAdapter in setUpEmployeeDetailsAdapter.
                selectedEmployeeDetails = employeeList.get(position);

                String joiningDate = selectedEmployeeDetails.getJoining_Date();
                // The raw joining date from the server is reformatted by DateParser.parseDate
                // before it is shown.
                joiningDate = DateParser.parseDate(joiningDate);
                tvJoiningDateValue.setText(joiningDate);
                tvEmployeeDesignationValue.setText(selectedEmployeeDetails.getEmployee_Designation());
                tvEmployeeDepartmentValue.setText(selectedEmployeeDetails.getEmployee_Department());
                tvEmployeeCodeValue.setText(selectedEmployeeDetails.getEmployee_Code());
                tvEmployeeNameValue.setText(selectedEmployeeDetails.getEmployee_Name());
                // Putting the picked name back into the search box means a later icon tap searches
                // by that name unless the user edits it.
                actvSearchEmployee.setText(selectedEmployeeDetails.getEmployee_Name());
                tvContractorNameValue.setText(selectedEmployeeDetails.getContractor_Name());
                tvContractorCodeValue.setText(selectedEmployeeDetails.getContractor_Code());

                // The field stays enabled after a pick: a disabled view gets no touches, so its
                // search drawable could not start another search for a different employee.
                if(selectedEmployeeDetails.getEmployee_Image() != null){

                    if(!selectedEmployeeDetails.getEmployee_Image().isEmpty()){

                        setImageFromBase64(selectedEmployeeDetails.getEmployee_Image());
                    }
                }
            }
        });

        actvSearchEmployee.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(actvSearchEmployee) {
            // This listener replaces the showDropDown one set above, so it shows the dropdown on
            // a touch too, then checks for a tap on the search icon.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                actvSearchEmployee.showDropDown();
                return super.onTouch(view, motionEvent);
            }

            @Override
            public boolean onDrawableClick() {
                // Cleared before the checks, so an empty box or an offline tap leaves it as "" and
                // makes no request.
                employeeNameOrCode = "";
                String codeOrName = actvSearchEmployee.getText().toString();
                if(!codeOrName.isEmpty()){

                    // Check Internet Connectivity
                    if (connectionDetector.isConnectingToInternet()) {

                        employeeNameOrCode = codeOrName;
                        fetchEmployeeList(employeeNameOrCode);
                    } else {

                        Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, "Enter employee name or code to search", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    // Function to load the Base64 string and set it to the ImageView
    private void setImageFromBase64(String base64Image) {

        // Decode the Base64 string to byte array
        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap decodedImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        // Set the decoded image to the ImageView
        userImageView.setImageBitmap(decodedImage);
    }

    private void fetchEmployeeList(String employeeNameOrCode){
        // The dialog cannot be cancelled, so it blocks the screen until the success or failure
        // callback dismisses it.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Employee Details...");
        progressDialog.show();

        // Make API Call
        RestAdapter.getRestAdapter()
                .create(ApiService.class)
                .fetchContractorEmployeeList(employeeNameOrCode, new Callback<ArrayList<PContractor_EmployeeFaceRegistration>>() {
                    @Override
                    public void success(ArrayList<PContractor_EmployeeFaceRegistration> employeeLists, Response response) {

                        progressDialog.dismiss();

                        // On a null or empty list the dialog is closed with no message and the old
                        // dropdown stays as it was.
                        if (employeeLists != null && !employeeLists.isEmpty()) {
                            employeeList = employeeLists;
                            setUpEmployeeDetailsAdapter();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        progressDialog.dismiss();

                        // When the error body cannot be read as ErrorResponse, this search failure
                        // shows nothing, unlike updateEmployeeFaceEntry, which then falls back to
                        // error.getMessage().
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {

                            String errorMessage = errorResponse.getMessage();
                            Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

                            // Only this exact message (case ignored) leads to login; finish()
                            // removes this screen so Back does not return to it.
                            if(errorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")){

                                startActivity(new Intent(UpdatePieceRateFaceRegistrationActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    }
                });
    }

    private void setUpEmployeeDetailsAdapter() {

        // A new adapter is built for each successful search, so the dropdown lists only the latest
        // results.
        employeeDetailsAdapter = new PcRateEmployeeDetailsAdapter(this,
                employeeList);
        actvSearchEmployee.setAdapter(employeeDetailsAdapter);
        // Opens the results right away so the user can pick without touching the field again.
        actvSearchEmployee.showDropDown();

        actvSearchEmployee.setEnabled(true);
    }

    /**
     * Shows dialog for confirmation.
     */
    private void showDeleteFaceIdDialog() {


        // The dialog cannot be cancelled, so only Yes or No closes it; Yes does the work, and No
        // only dismisses.
        new android.app.AlertDialog.Builder(UpdatePieceRateFaceRegistrationActivity.this)
                .setMessage("Are you sure you want to verify this employee's face? " +
                        "Please confirm that the details below are correct before proceeding:\n\n" +
                        "Employee Name: " + selectedEmployeeDetails.getEmployee_Name() + "\n" +
                        "Employee Code: " + selectedEmployeeDetails.getEmployee_Code() + "\n\n" +
                        "If you proceed, the face ID that is missing on the device will be updated. " +
                        "Please confirm to continue.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (selectedEmployeeDetails != null) {

                            // A fresh object is sent carrying only the image, code, name,
                            // contractor name, Is_Registered = true and the device ID;
                            // designation, department, joining date and contractor code are not
                            // copied into it.
                            PContractor_EmployeeFaceRegistration faceRegistration = new PContractor_EmployeeFaceRegistration();
                            faceRegistration.setEmployee_Image(selectedEmployeeDetails.getEmployee_Image());
                            faceRegistration.setEmployee_Code(selectedEmployeeDetails.getEmployee_Code());
                            faceRegistration.setEmployee_Name(selectedEmployeeDetails.getEmployee_Name());
                            faceRegistration.setContractor_Name(selectedEmployeeDetails.getContractor_Name());
                            faceRegistration.setIs_Registered(true);
                            faceRegistration.setDevice_Id(deviceID);

                            // Print the employee code to debug, not the image or the device ID.
                            String json = "Employee_Code: " + faceRegistration.getEmployee_Code();
                            Log.d("BodyParameters", json);

                            // Connectivity is checked again here because the network may have
                            // dropped while the confirmation dialog was open.
                            if (connectionDetector.isConnectingToInternet()) {

                                updateEmployeeFaceEntry(faceRegistration);
                            } else {
                                Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void updateEmployeeFaceEntry(PContractor_EmployeeFaceRegistration employeeFaceRegistration) {
        // Reuses the shared progressDialog field; the callbacks below dismiss this instance.
        progressDialog = new ProgressDialog(UpdatePieceRateFaceRegistrationActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Updating face data on devices, please wait...");
        progressDialog.show();

        RestAdapter.getRestAdapter()
                .create(ApiService.class)
                .updatePcRateEmployeeFaceEntry(employeeFaceRegistration, new Callback<EmployeeResponseClass>() {
                    @Override
                    public void success(EmployeeResponseClass employeeResponseClass, Response response) {
                        progressDialog.dismiss();
                        // A null body closes the progress dialog and shows nothing.
                        if (employeeResponseClass != null) {

                            // Any status other than "success" (case ignored) shows the server
                            // message under a failure title, with refresh false so the form stays
                            // filled for another try.
                            if (employeeResponseClass.getStatus().equalsIgnoreCase("success")) {
                                showAlertDialog("Face Update Successful", employeeResponseClass.getMessage(), true);
                            } else {
                                showAlertDialog("Face Update Failed", employeeResponseClass.getMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        progressDialog.dismiss();
                        // Parses the error body into ErrorResponse so the server's own message can
                        // be shown and checked for an expired session.
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                        if (errorResponse != null) {

                            String errorMessage = errorResponse.getMessage();
                            Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

                            if (errorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {

                                startActivity(new Intent(UpdatePieceRateFaceRegistrationActivity.this, LoginActivity.class));
                                finish();
                            }
                        } else {
                            // With no readable error body, Retrofit's own error message is shown
                            // instead.
                            Toast.makeText(UpdatePieceRateFaceRegistrationActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * refresh is true only on the success path, so only a successful update clears the screen when
     * OK is pressed.
     */
    private void showAlertDialog(String status, String message, final boolean refresh){

        new AlertDialog.Builder(UpdatePieceRateFaceRegistrationActivity.this)
                .setTitle(status)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(refresh){

                            refreshActivity();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Finishing and then starting getIntent() relaunches this screen with the same intent, giving
     * an empty form, no selected employee and a new date.
     */
    private void refreshActivity(){

        finish();
        startActivity(getIntent());
    }

}
