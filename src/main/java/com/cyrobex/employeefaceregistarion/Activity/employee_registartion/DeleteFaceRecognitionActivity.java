/*
 * Lets the user search employees on a remote service by name or code, pick one from the dropdown,
 * see their details and photo, and then confirm a request that deletes that employee's face ID for
 * this device. Data moves in a fixed order: the search fills employeeList and the adapter, a pick
 * copies one entry into selectedEmployeeDetails and the detail views, Proceed opens a
 * confirmation, and the confirmation sends the delete call. A successful delete ends in an alert
 * whose OK restarts the screen. The pick handler indexes into employeeList, so that list must be
 * the one the current adapter was built from.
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

public class DeleteFaceRecognitionActivity extends BaseActivity {
    private DataHandler dataHandler;
    private ConnectionDetector connectionDetector;
    private ProgressDialog progressDialog;
    private String environmentMode = "";
    private String deviceID = "";
    private String employeeNameOrCode = "";
    private String companyName = "";
    private String userFullName = "";
    private String accountPeriod = "";
    private String baseURL = "";
    private EmployeeDetailsAdapter employeeDetailsAdapter;
    private EmployeeDetails selectedEmployeeDetails;
    private List<EmployeeDetails> employeeList;
    private ImageView userImageView;
    private Button btnProceed;
    private TextView tvJoiningDateValue;
    private AutoCompleteTextView actvSearchEmployee;
    private TextView tvEmployeeNameValue, tvEmployeeCodeValue, tvEmployeeDepartmentValue, tvEmployeeDesignationValue, tvcurrentDateTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_face);
        setHeader(getString(R.string.remove_employee_face_id_title), true, true);

        // Both helpers get the application context, not the activity, so they don't hold on to
        // this screen.
        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // The ANDROID_ID value goes out as Device_Id in the delete request.
        deviceID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        employeeList = new ArrayList<>();
        userImageView = findViewById(R.id.userImageView);
        btnProceed = findViewById(R.id.btnProceed);
        tvJoiningDateValue = findViewById(R.id.tvJoiningDateValue);
        tvEmployeeDesignationValue = findViewById(R.id.tvEmployeeDesignationValue);
        tvEmployeeDepartmentValue = findViewById(R.id.tvEmployeeDepartmentValue);
        tvEmployeeCodeValue = findViewById(R.id.tvEmployeeCodeValue);
        tvEmployeeNameValue = findViewById(R.id.tvEmployeeNameValue);
        actvSearchEmployee = findViewById(R.id.actvSearchEmployee);


        tvcurrentDateTextView = findViewById(R.id.tvDisplayDate);
        String currentDeviceDateTime = DateParser.getCurrentDeviceDateTime();
        tvcurrentDateTextView.setText(currentDeviceDateTime);
        // Starts as an empty object, not null, so the null check in Proceed passes before any
        // pick. Until a pick, only the empty name view stops the dialog from opening.
        selectedEmployeeDetails=new EmployeeDetails();

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the name view that only a dropdown pick fills, so text typed into the
                // search field alone does not count.
                String employeeName = tvEmployeeNameValue.getText().toString().trim();

                // Connectivity is checked before the name, so an offline tap shows the no-internet
                // toast even when no employee is picked.
                if (connectionDetector.isConnectingToInternet()) {
                    if (employeeName.isEmpty()) {
                        actvSearchEmployee.setError("Employee name cannot be empty");
                        Toast.makeText(DeleteFaceRecognitionActivity.this, "Please provide employee details", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    if (selectedEmployeeDetails != null) {
                        showDeleteFaceIdDialog();
                    }
                } else {
                    Toast.makeText(DeleteFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returning false leaves the touch for the view's own handling.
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
                // The position matches employeeList because setUpEmployeeDetailsAdapter builds the
                // adapter from that same list.
                selectedEmployeeDetails = employeeList.get(position);
                String joiningDate = DateParser.parseDate(selectedEmployeeDetails.getJoiningDate());
                tvJoiningDateValue.setText(joiningDate);
                tvEmployeeDesignationValue.setText(selectedEmployeeDetails.getEmpDesg());
                tvEmployeeDepartmentValue.setText(selectedEmployeeDetails.getEmpDept());
                tvEmployeeCodeValue.setText(selectedEmployeeDetails.getEmpCode());
                tvEmployeeNameValue.setText(selectedEmployeeDetails.getEmpName());
                actvSearchEmployee.setText(selectedEmployeeDetails.getEmpName());
                // The field stays enabled after a pick: a disabled view gets no touches, so its
                // search drawable could not start another search for a different employee.
                // Without an image the view keeps whatever it showed before.
                if ((selectedEmployeeDetails.getEmpImg() != null) && (!selectedEmployeeDetails.getEmpImg().isEmpty())) {
                    setImageFromBase64(selectedEmployeeDetails.getEmpImg());

                }
            }
        });

        actvSearchEmployee.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(actvSearchEmployee) {
            // This listener replaces the showDropDown one set above, so it shows the dropdown on
            // a touch too, then checks for a tap on the search icon.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                actvSearchEmployee.showDropDown();
                // Whatever super.onTouch returns is passed back as the handled flag for this
                // touch.
                return super.onTouch(view, motionEvent);
            }

            @Override
            public boolean onDrawableClick() {
                // Cleared first, so an empty search or an offline tap leaves no old term behind.
                employeeNameOrCode = "";
                String userText = actvSearchEmployee.getText().toString();

                // The text is not trimmed, so a field holding only spaces still starts a search.
                if (!userText.isEmpty()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        employeeNameOrCode = userText;
                        fetchEmployeeList(employeeNameOrCode); // Function to fetch data based on the search term

                    } else {
                        Toast.makeText(DeleteFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DeleteFaceRecognitionActivity.this, "Enter employee name or code to search", Toast.LENGTH_SHORT).show();
                }
                // Returns true on every branch, including the two toast-only ones.
                return true; // Consume the touch event
            }
        });


    }


    /**
     * Base64.decode throws IllegalArgumentException on text that is not valid Base64. If the bytes
     * are not an image, decodeByteArray returns null and setImageBitmap(null) clears the view.
     */
    private void setImageFromBase64(String base64Image) {
        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        userImageView.setImageBitmap(bitmap);
    }

    private void fetchEmployeeList(String searchTerm) {
        // A new dialog is made for each search and is not cancelable. Both callbacks dismiss it
        // before doing anything else.
        progressDialog = new ProgressDialog(DeleteFaceRecognitionActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Employee Details...");
        progressDialog.show();

        // The service is created from the shared rest adapter on every call.
        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);


        apiService.getEmployeeList(searchTerm, new Callback<ArrayList<EmployeeDetails>>() {
            @Override
            public void success(ArrayList<EmployeeDetails> employeeDetailsArrayList, Response response) {

                progressDialog.dismiss();
                // A null or empty result keeps the previous list and adapter, with no message to
                // the user.
                if (employeeDetailsArrayList != null && !employeeDetailsArrayList.isEmpty()) {
                    // Handle successful response
                    employeeList = employeeDetailsArrayList;
                    // employeeList is replaced before this call, so the new adapter and later
                    // picks both use the fresh results.
                    setUpEmployeeDetailsAdapter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // If the error body does not parse to an ErrorResponse, errorObject is null and
                // this search failure ends with no message.
                ErrorResponse errorObject = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorObject != null) {
                    String strErrorMessage = errorObject.getMessage();
                    Toast.makeText(DeleteFaceRecognitionActivity.this, strErrorMessage, Toast.LENGTH_SHORT).show();
                    // The session check is an exact text match, ignoring case. On a match the
                    // login screen opens and this one finishes.
                    if (strErrorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        startActivity(new Intent(DeleteFaceRecognitionActivity.this, LoginActivity.class));
                        finish();
                    }

                }

            }
        });
    }

    /**
     * A new adapter is built on each successful search. showDropDown shows the results right away,
     * without waiting for another touch.
     */
    private void setUpEmployeeDetailsAdapter() {
        this.employeeDetailsAdapter = new EmployeeDetailsAdapter(this, employeeList);
        actvSearchEmployee.setAdapter(this.employeeDetailsAdapter);
        actvSearchEmployee.showDropDown();
        actvSearchEmployee.setEnabled(true);
    }

    /**
     * Called only after Proceed's checks. The prompt shows the picked employee's name and code so
     * the user can confirm them.
     */
    private void showDeleteFaceIdDialog() {
        String message = "Are you sure you want to verify this employee's face? Please confirm that the details below are correct before proceeding:\n\n" +
                "Employee Name: " + selectedEmployeeDetails.getEmpName() + "\n" +
                "Employee Code: " + selectedEmployeeDetails.getEmpCode() + "\n\n" +
                "If you proceed, the deletion of this face ID will be irreversible. Please confirm to continue.";

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User confirmed deletion
                        dialog.dismiss(); // Close the dialog
                        // Checked again because selectedEmployeeDetails is a field and the dialog
                        // reads it when the button is clicked.
                        if (selectedEmployeeDetails != null) {
                            EmployeeRegistration objEmployeeRegistration = new EmployeeRegistration();
                            objEmployeeRegistration.setEmployee_Code(selectedEmployeeDetails.getEmpCode());
                            // Is_Deleted set to true, together with the code and device id, is all
                            // this request carries.
                            objEmployeeRegistration.setIs_Deleted(true);
                            objEmployeeRegistration.setDevice_Id(deviceID);
                            String dataRequest = "Employee_Code: " + objEmployeeRegistration.getEmployee_Code();
                            // Only the employee code is logged.
                            Log.d("BodyParameters", dataRequest);
                            // Connectivity is checked again because time may have passed while the
                            // dialog was open.
                            if (connectionDetector.isConnectingToInternet()) {
                                deleteEmployeeFaceEntry(objEmployeeRegistration);
                            } else {
                                Toast.makeText(DeleteFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User selected No, just close the dialog.
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Works like fetchEmployeeList: a blocking progress dialog, then a callback that dismisses it.
     * Here the outcome goes to showAlertDialog, or to a toast on failure.
     */
    private void deleteEmployeeFaceEntry(EmployeeRegistration objEmployeeRegistration) {
        progressDialog = new ProgressDialog(DeleteFaceRecognitionActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Deleting face ID, please wait...");
        progressDialog.show();
        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);
        apiService.deleteEmployeeFaceEntry(objEmployeeRegistration, new Callback<EmployeeResponseClass>() {
            @Override
            public void success(EmployeeResponseClass employeeResponseClass, Response response) {
                progressDialog.dismiss();
                // A null body dismisses the progress dialog and shows nothing else.
                if (employeeResponseClass != null) {
                    // Only a success restarts the screen; a failure keeps the picked employee
                    // for another try.
                    if (employeeResponseClass.getStatus().equalsIgnoreCase("success")) {
                        // Any letter case of "success" matches, e.g. "SUCCESS". The server's
                        // message becomes the alert body.
                        String title = "Face ID deleted successfully.";
                        String Message = employeeResponseClass.getMessage();
                        showAlertDialog(title, Message, true);
                    } else {
                        String title = "Deletetion Failed";
                        String Message = employeeResponseClass.getMessage();
                        showAlertDialog(title, Message, false);
                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {

                progressDialog.dismiss();
                ErrorResponse errorObject = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorObject != null) {
                    String strErrorMessage = errorObject.getMessage();
                    Toast.makeText(DeleteFaceRecognitionActivity.this, strErrorMessage, Toast.LENGTH_SHORT).show();
                    if (strErrorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        startActivity(new Intent(DeleteFaceRecognitionActivity.this, LoginActivity.class));
                        finish();
                    }

                } else {
                    // With no parsed error body, the RetrofitError's own message is shown instead.
                    Toast.makeText(DeleteFaceRecognitionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * isNeedToCloseActivity is true only on the success path. Its alert can't be cancelled, so the
     * restart happens only through OK.
     */
    private void showAlertDialog(String title, String Message, boolean isNeedToCloseActivity) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(Message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked OK, dialog closes
                        dialog.dismiss();
                        if (isNeedToCloseActivity) {
                            refreshActivity();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The screen is restarted with its original intent. The new instance starts with an empty
     * search, a blank selection and a new date stamp.
     */
    private void refreshActivity() {
        Intent intent = getIntent();
        finish(); // finish current activity
        startActivity(intent); // start the same activity again
    }

}
