/*
 * Lets a user search for a piece-rate employee by name or code, show the chosen record, and ask
 * the server to mark that employee's face entry as deleted. A tap on the search field's right icon
 * sends the typed text to fetchEmployeeList. A non-empty result replaces employeeList, and a new
 * adapter fills the dropdown from it. Picking a row copies that list element into
 * selectedEmployeeDetails and onto the detail labels and photo. Proceed needs a connection and a
 * filled name label, then opens a confirmation dialog whose Yes builds a delete request from the
 * selection and the device ID. A success reply shows a dialog whose OK restarts the screen.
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

public class DeletePieceRateFaceRecognitionActivity extends BaseActivity {

    private AutoCompleteTextView actvSearchEmployee;
    private TextView tvEmployeeNameValue, tvEmployeeCodeValue, tvContractorCodeValue,
            tvEmployeeDepartmentValue,
            tvEmployeeDesignationValue, tvJoiningDateValue, tvContractorNameValue,tvcurrentDateTextView;
    private Button btnProceed;
    /**
     * Holds the record that the delete request is built from. It starts as an empty placeholder
     * and is replaced by the picked list element, so it always holds the last pick, even after a
     * newer search.
     */
    private PContractor_EmployeeFaceRegistration selectedEmployeeDetails;
    private ImageView userImageView;
    private PcRateEmployeeDetailsAdapter employeeDetailsAdapter;
    /**
     * Holds the last non-empty search result. Dropdown positions are used as indexes into it, so
     * it must stay the same list the current adapter was built from; setUpEmployeeDetailsAdapter
     * builds the adapter right after each assignment.
     */
    private List<PContractor_EmployeeFaceRegistration> employeeList;
    private DataHandler dataHandler;
    private String environmentMode = "";
    /**
     * Read once in onCreate and sent as Device_Id with every delete request.
     */
    private String deviceID = "";
    /**
     * Cleared on each search-icon tap and set to the typed text only when a search is actually
     * sent.
     */
    private String employeeNameOrCode = "";
    private String companyName = "";
    private String userFullName = "";
    private String accountPeriod = "";
    private String baseURL = "";
    /**
     * Shared by both requests: each request assigns a new dialog here, and its callbacks dismiss
     * whatever this field holds when they run.
     */
    private ProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_piece_rate_face_recognition);
        setHeader(getString(R.string.remove_employee_face_id_title), true, true);

        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());

        // Get the device ID
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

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

        // Set once at creation, so the label does not change while the screen stays open.
        String currentDate = DateParser.getCurrentDeviceDateTime();
        // Set the current date to the TextView
        tvcurrentDateTextView.setText(currentDate);

        // This placeholder keeps the later non-null checks true before any pick. The empty-name
        // check on Proceed is what stops a request with no picked employee.
        selectedEmployeeDetails = new PContractor_EmployeeFaceRegistration();


        // Proceed button click listener
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the detail label, which only onItemClick fills. Typing in
                // the search box without picking a row leaves it empty, and Proceed then stops
                // here.
                String employeeName = tvEmployeeNameValue.getText().toString().trim();

                // Validate input and handle connection
                if (connectionDetector.isConnectingToInternet()) {
                    // Validate input fields
                    if (employeeName.isEmpty()) {
                        // The error is placed on the search box because a new search and pick
                        // there is the only way to fill the name label.
                        actvSearchEmployee.setError("Employee name cannot be empty");
                        Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, "Please provide employee details", Toast.LENGTH_SHORT).show();
                    } else {
                        if (selectedEmployeeDetails != null) {

                            // Proceed with removing the face ID
                            showDeleteFaceIdDialog();
                        }
                    }
                } else {
                    Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });


        actvSearchEmployee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actvSearchEmployee.showDropDown();
                // Returning false lets the view still handle the touch itself, so focus, the
                // cursor and the keyboard work as usual.
                return false;
            }
        });

        actvSearchEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i reported by the dropdown is used directly as an index into
                // employeeList, the same list handed to the adapter.
                selectedEmployeeDetails = employeeList.get(i);

                // Only the displayed date is reformatted; selectedEmployeeDetails keeps the raw
                // value it arrived with.
                String formattedJoiningDate=  DateParser.parseDate(selectedEmployeeDetails.getJoining_Date());

                tvJoiningDateValue.setText(formattedJoiningDate);
                tvEmployeeDesignationValue.setText(selectedEmployeeDetails.getEmployee_Designation());
                tvEmployeeDepartmentValue.setText(selectedEmployeeDetails.getEmployee_Department());
                tvEmployeeCodeValue.setText(selectedEmployeeDetails.getEmployee_Code());
                tvEmployeeNameValue.setText(selectedEmployeeDetails.getEmployee_Name());
                // Writing the name back into the search box replaces the typed query, so the box
                // shows what was picked.
                actvSearchEmployee.setText(selectedEmployeeDetails.getEmployee_Name());
                tvContractorNameValue.setText(selectedEmployeeDetails.getContractor_Name());
                tvContractorCodeValue.setText(selectedEmployeeDetails.getContractor_Code());


                // The field stays enabled after a pick: a disabled view gets no touches, so its
                // search drawable could not start another search for a different employee.
               
                

                if (selectedEmployeeDetails.getEmployee_Image() != null && !selectedEmployeeDetails.getEmployee_Image().isEmpty()) {
                    setImageFromBase64(selectedEmployeeDetails.getEmployee_Image());
                }
            }
        });


        // Using the custom DrawableClickListener on AutoCompleteTextView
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
                // Trigger fetch employees by name or code
                // The right drawable acts as the search button
                employeeNameOrCode = "";
                // The text is used untrimmed, so input of only spaces passes the empty check below
                // and is sent as the query.
                String searchText = actvSearchEmployee.getText().toString(); // get the search text

                // Check if the search text is empty
                if (!searchText.isEmpty()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        // fetch employees by either name or code
                        employeeNameOrCode = searchText;
                        fetchEmployeeList(employeeNameOrCode);
                    } else {
                        Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Show alert if the search text is empty
                    Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, "Enter employee name or code to search", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

    }

    /**
     * Base64.DEFAULT accepts line breaks in the input. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException. Bytes that are not a supported image format make decodeByteArray
     * return null, and setImageBitmap(null) then clears the view.
     */
    private void setImageFromBase64(String base64Image) {
        byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        userImageView.setImageBitmap(bitmap);
    }

    /**
     * Shows a non-cancellable spinner and then sends the query asynchronously. The Retrofit 1
     * callbacks run on the Android main thread, so they update views directly, and the spinner
     * blocks further input until one of them dismisses it.
     */
    private void fetchEmployeeList(String employeeNameOrCode) {
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Employee Details...");
        progressDialog.show();
        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);
        Callback<ArrayList<PContractor_EmployeeFaceRegistration>> callback =
                new Callback<ArrayList<PContractor_EmployeeFaceRegistration>>() {
                    @Override
                    public void success(ArrayList<PContractor_EmployeeFaceRegistration> pContractor_employeeFaceRegistrations, Response response) {
                        progressDialog.dismiss();
                        // A null or empty result leaves employeeList and the adapter as they were,
                        // so the previous suggestions stay and no message appears.
                        if (pContractor_employeeFaceRegistrations != null && !pContractor_employeeFaceRegistrations.isEmpty()) {
                            employeeList = pContractor_employeeFaceRegistrations;
                            setUpEmployeeDetailsAdapter(); // Set up the adapter with the new employee list
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        // getBodyAs parses the error body as ErrorResponse and returns null when
                        // there is no response, as after a network failure. In that case this
                        // branch shows nothing.
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        String message;
                        if (errorResponse != null) {
                            message = errorResponse.getMessage();
                            Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, message, Toast.LENGTH_SHORT).show();
                            // The match ignores case. When it matches, the user is sent to
                            // LoginActivity and this screen is finished, so Back does not return
                            // to it.
                            if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                                startActivity(new Intent(DeletePieceRateFaceRecognitionActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    }
                };
        apiService.fetchContractorEmployeeList(employeeNameOrCode, callback);
    }


    private void setUpEmployeeDetailsAdapter() {
        // A fresh adapter per result set replaces the old suggestions.
        employeeDetailsAdapter = new PcRateEmployeeDetailsAdapter(this, employeeList);
        actvSearchEmployee.setAdapter(employeeDetailsAdapter);
        // Opening the list right away shows the new results as soon as the reply arrives, without
        // waiting for the user to type.
        actvSearchEmployee.showDropDown();
        actvSearchEmployee.setEnabled(true);
    }


    /**
     * The message repeats the selected name and code for checking. Because setCancelable(false),
     * only Yes or No closes the dialog.
     */
    private void showDeleteFaceIdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to verify this employee's face? " +
                "Please confirm that the details below are correct before proceeding:\n\n" +
                "Employee Name: " + selectedEmployeeDetails.getEmployee_Name() + "\n" +
                "Employee Code: " + selectedEmployeeDetails.getEmployee_Code() + "\n\n" +
                "If you proceed, the deletion of this face ID will be irreversible. Please confirm to continue.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked Yes, proceed with deletion
                        dialog.dismiss();
                        if (selectedEmployeeDetails != null) {
                            // A fresh object carries only code, name, contractor name, Is_Deleted
                            // = true and the device ID. Every other field stays at the model's
                            // default rather than being copied from the selection.
                            PContractor_EmployeeFaceRegistration params = new PContractor_EmployeeFaceRegistration();
                            params.setEmployee_Code(selectedEmployeeDetails.getEmployee_Code());
                            params.setEmployee_Name(selectedEmployeeDetails.getEmployee_Name());
                            params.setContractor_Name(selectedEmployeeDetails.getContractor_Name());
                            params.setIs_Deleted(true);
                            params.setDevice_Id(deviceID);

                            Log.d("BodyParameters", "Employee_Code: " + params.getEmployee_Code());
                            // Connectivity is checked again because the connection may change
                            // while the confirmation dialog is open.
                            if (connectionDetector.isConnectingToInternet()) {
                                deleteEmployeeFaceEntry(params);
                            } else {
                                Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked No, dismiss the dialog
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // remove employee face entry
    private void deleteEmployeeFaceEntry(PContractor_EmployeeFaceRegistration params) {
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Deleting face ID, please wait...");
        progressDialog.show();
        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);

        Callback<EmployeeResponseClass> callback = new Callback<EmployeeResponseClass>() {
            @Override
            public void success(EmployeeResponseClass employeeResponse, Response response) {
                progressDialog.dismiss();
                // A null body only dismisses the spinner, and the user sees no message.
                if (employeeResponse != null) {
                    // Check the status from the response
                    if (employeeResponse.getStatus().equalsIgnoreCase("success")) {
                        // Show success alert dialog and refresh the screen
                        showAlertDialog("Face ID deleted successfully.", employeeResponse.getMessage(), true);

                    } else {
                        // Show failure alert dialog without refreshing
                        showAlertDialog("Deletetion Failed", employeeResponse.getMessage(), false);
                    }



                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // No body, as after a network error, shows the error's own message; the session
                // text sends the user to login.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                String message;
                if (errorResponse != null) {
                    message = errorResponse.getMessage();
                    Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        startActivity(new Intent(DeletePieceRateFaceRecognitionActivity.this, LoginActivity.class));
                        finish();
                    }
                } else {
                    Toast.makeText(DeletePieceRateFaceRecognitionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The request is sent with the built params, and one of the two callbacks above runs later
        // with the reply.
        apiService.removePcRateEmployeeFaceEntry(params, callback);
    }

    // Helper method to show alert dialog
    private void showAlertDialog(String title, String message, final boolean shouldRefresh) {
        // The dialog cannot be cancelled, so the refresh happens only through OK. When
        // shouldRefresh is false, OK just closes it and the screen keeps its state.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (shouldRefresh) {
                            refreshActivity();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    // Restart the activity
    private void refreshActivity() {
        // Restarts with the same intent, so every field, the selection and the search box
        // return to their initial state.
        finish();
        startActivity(getIntent());
    }


}
