/*
 * Lets the user look up an employee by name or code, pick one from a dropdown filled by a server
 * query, review their details and photo, and confirm a request that marks that employee's face as
 * registered for this device. Tapping the search icon runs fetchEmployeeList, which fills the
 * dropdown through setUpEmployeeDetailsAdapter. Picking an entry stores it in
 * selectedEmployeeDetails and fills the views. Proceed then opens showDeleteFaceIdDialog, which
 * calls performFaceRegistration, whose result dialog restarts the screen on success. A search must
 * come first, since the dropdown has no adapter until a fetch returns a non-empty list.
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

public class UpdateFaceRegistrationActivity extends BaseActivity {

    /**
     * Set to an empty EmployeeDetails in onCreate and replaced by each dropdown pick; the Proceed
     * gate uses the name view rather than this field, since the field is non-null from the start.
     */
    private EmployeeDetails selectedEmployeeDetails;
    private TextView tvEmployeeCodeValue, tvEmployeeDepartmentValue, tvEmployeeDesignationValue, tvJoiningDateValue;
    private TextView tvEmployeeNameValue, tvcurrentDateTextView;
    /**
     * Replaced as a whole only by a non-empty search result; dropdown positions index into the
     * list the adapter was last built from.
     */
    private List<EmployeeDetails> employeeList;
    private EmployeeDetailsAdapter employeeDetailsAdapter;
    private String environmentMode = "";
    private ConnectionDetector connectionDetector;
    private DataHandler dataHandler;
    private String deviceID = "";
    private AutoCompleteTextView actvSearchEmployee;
    /**
     * Cleared on every search icon tap and set only when a request is actually sent, so it holds
     * the last term sent in this tap.
     */
    private String employeeNameOrCode = "";
    /**
     * Shared by both requests: each request creates a fresh dialog here, and its callbacks dismiss
     * whatever dialog this field holds when they run.
     */
    private ProgressDialog progressDialog;
    private String companyName = "";
    private String userFullName = "";
    private String accountPeriod = "";
    private String baseURL = "";
    private ImageView userImageView;
    private Button btnProceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_face_registration);

        setHeader(getString(R.string.update_face_missing_device_title), true, true);

        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // The ANDROID_ID sent as Device_Id in the registration request, so the update is tied to
        // this device.
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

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

        // The current device date and time are shown once at creation and are not refreshed later.
        String currentDate = DateParser.getCurrentDeviceDateTime();
        tvcurrentDateTextView.setText(currentDate);

        selectedEmployeeDetails = new EmployeeDetails();

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name view is filled only by a dropdown pick, so an empty value here means no
                // employee has been chosen yet.
                String employeeName = tvEmployeeNameValue.getText().toString().trim();
                // Connectivity is checked before the empty-name check, so with no network the user
                // sees only the no-internet toast.
                if (connectionDetector.isConnectingToInternet()) {
                    if (employeeName.isEmpty()) {
                        actvSearchEmployee.setError("Employee name cannot be empty");
                        Toast.makeText(UpdateFaceRegistrationActivity.this, "Please provide employee details", Toast.LENGTH_SHORT).show();
                    } else {
                        if (selectedEmployeeDetails != null)
                            showDeleteFaceIdDialog();
                    }
                } else {
                    Toast.makeText(UpdateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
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
                // The position comes from the adapter set in setUpEmployeeDetailsAdapter, which
                // was built from this same list.
                selectedEmployeeDetails = employeeList.get(position);

                // DateParser turns the server's joining date into the display form before it is
                // shown.
                String joiningDate = DateParser.parseDate(selectedEmployeeDetails.getJoiningDate());
                tvJoiningDateValue.setText(joiningDate);
                tvEmployeeDesignationValue.setText(selectedEmployeeDetails.getEmpDesg());
                tvEmployeeDepartmentValue.setText(selectedEmployeeDetails.getEmpDept());
                tvEmployeeCodeValue.setText(selectedEmployeeDetails.getEmpCode());
                tvEmployeeNameValue.setText(selectedEmployeeDetails.getEmpName());
                // The search text is overwritten with the chosen name, so a later search icon tap
                // searches by that name unless the user edits it.
                actvSearchEmployee.setText(selectedEmployeeDetails.getEmpName());
                // The field stays enabled after a pick: a disabled view gets no touches, so its
                // search drawable could not start another search for a different employee.

                if (selectedEmployeeDetails.getEmpImg() != null && !selectedEmployeeDetails.getEmpImg().isEmpty()) {
                    // The photo is updated only when the record carries a non-empty Base64 string.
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
                // Whatever super.onTouch returns is passed back unchanged, so its handling of the
                // touch is kept after the dropdown is shown.
                return super.onTouch(view, motionEvent);
            }

            @Override
            public boolean onDrawableClick() {
                // Cleared first so that an empty field or a missing connection leaves no earlier
                // term behind.
                employeeNameOrCode = "";
                String employeeNameOrCodeString = actvSearchEmployee.getText().toString();
                if (!employeeNameOrCodeString.isEmpty()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        employeeNameOrCode = employeeNameOrCodeString;
                        fetchEmployeeList(employeeNameOrCode);
                    } else {
                        Toast.makeText(UpdateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UpdateFaceRegistrationActivity.this, "Enter employee name or code to search", Toast.LENGTH_SHORT).show();
                }
                // Returns true for every tap on the icon, whether or not a search was sent.
                return true;
            }
        });
    }

    /**
     * Decodes the Base64 photo with default flags and shows it; decodeByteArray yields null for
     * bytes that are not a decodable image, which leaves the view blank.
     */
    private void setImageFromBase64(String empImg) {
        byte[] decodedString = Base64.decode(empImg, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        userImageView.setImageBitmap(decodedByte);
    }

    private void fetchEmployeeList(String searchEmployee) {

        // Non-cancelable, so the user cannot start another action until the request's success or
        // failure callback dismisses it.
        progressDialog = new ProgressDialog(UpdateFaceRegistrationActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Employee Details...");
        progressDialog.show();

        RestAdapter.getRestAdapter().create(ApiService.class).getUpdateEmployeeList(searchEmployee, new Callback<ArrayList<EmployeeDetails>>() {
            @Override
            public void success(ArrayList<EmployeeDetails> arrayList, Response response) {
                progressDialog.dismiss();
                // A null or empty result keeps the previous list and adapter and shows no message,
                // so the dropdown still offers the earlier results.
                if (arrayList != null && !arrayList.isEmpty()) {
                    employeeList = arrayList;
                    setUpEmployeeDetailsAdapter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // When no error body can be read, the error's own message is shown.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    String errorMessage = errorResponse.getMessage();
                    Toast.makeText(UpdateFaceRegistrationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    // Session expiry is recognised only by this exact message text, ignoring case;
                    // the user is sent to login and this screen is finished so Back does not
                    // return to it.
                    if (errorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        startActivity(new Intent(UpdateFaceRegistrationActivity.this, LoginActivity.class));
                        finish();
                    }
                } else {
                    Toast.makeText(UpdateFaceRegistrationActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A new adapter is built for each search result and the dropdown is opened at once so the user
     * can pick without typing again.
     */
    private void setUpEmployeeDetailsAdapter() {
        employeeDetailsAdapter = new EmployeeDetailsAdapter(this, employeeList);
        actvSearchEmployee.setAdapter(employeeDetailsAdapter);
        actvSearchEmployee.showDropDown();
        actvSearchEmployee.setEnabled(true);
    }

    /**
     * Asks the user to confirm the chosen employee's name and code; only Confirm builds and sends
     * the request, and the dialog cannot be dismissed by tapping outside it.
     */
    private void showDeleteFaceIdDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to verify this employee's face? Please confirm that the details below are correct before proceeding:\n\n"
                        + "Employee Name: " + selectedEmployeeDetails.getEmpName() + "\n"
                        + "Employee Code: " + selectedEmployeeDetails.getEmpCode() + "\n\n"
                        + "If you proceed, the face ID that is missing on the device will be updated. Please confirm to continue.")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The request is built from the selected record, not from the text views,
                        // so the data sent is what the server returned for the pick.
                        if (selectedEmployeeDetails != null) {
                            EmployeeRegistration employeeRegistration = new EmployeeRegistration();
                            employeeRegistration.setEmployee_Code(selectedEmployeeDetails.getEmpCode());
                            employeeRegistration.setEmployee_Name(selectedEmployeeDetails.getEmpName());
                            employeeRegistration.setEmployee_Image(selectedEmployeeDetails.getEmpImg());
                            // Is_Registered is always true here, and the image sent is the one
                            // stored on the server record, not a new capture.
                            employeeRegistration.setIs_Registered(true);
                            employeeRegistration.setDevice_Id(deviceID);

                            // Only the employee code is logged, not the name or image.
                            String bodyParameters = "Employee_Code: " + employeeRegistration.getEmployee_Code();
                            Log.d("BodyParameters", bodyParameters);

                            // Connectivity is checked again because time may have passed while the
                            // dialog was open.
                            if (connectionDetector.isConnectingToInternet()) {
                                performFaceRegistration(employeeRegistration);
                            } else {
                                Toast.makeText(UpdateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(UpdateFaceRegistrationActivity.this, "Employee registration cannot be empty", Toast.LENGTH_SHORT).show();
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

    private void performFaceRegistration(final EmployeeRegistration employeeRegistration) {

        // Same blocking dialog pattern as the search; it stays up until the registration callback
        // runs.
        progressDialog = new ProgressDialog(UpdateFaceRegistrationActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Updating face data on devices, please wait...");
        progressDialog.show();

        RestAdapter.getRestAdapter().create(ApiService.class).registerEmployeeFace(employeeRegistration, new Callback<EmployeeResponseClass>() {
            @Override
            public void success(EmployeeResponseClass employeeResponse, Response response) {
                progressDialog.dismiss();
                if (employeeResponse != null) {
                    // The status is compared with "success" ignoring case; any other value,
                    // including a different spelling, shows the failure dialog, and a null body
                    // shows nothing.
                    if (employeeResponse.getStatus().equalsIgnoreCase("success")) {
                        // Only the success dialog passes refresh as true, so only a successful
                        // update restarts the screen.
                        showAlertDialog("Face Update Successful", employeeResponse.getMessage(), true);
                    } else {
                        showAlertDialog("Face Update Failed", employeeResponse.getMessage(), false);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // Unlike the search failure path, nothing is shown when no error body can be read.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    String errorMessage = errorResponse.getMessage();
                    Toast.makeText(UpdateFaceRegistrationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    // Same exact-text session check as in the search, sending the user back to
                    // login.
                    if (errorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        startActivity(new Intent(UpdateFaceRegistrationActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancelable result dialog; when refresh is true, pressing OK restarts the screen
     * through refreshActivity.
     */
    private void showAlertDialog(String title, String message, final boolean refresh) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (refresh) {
                            refreshActivity();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Finishes and relaunches with the same intent, which clears the search, the chosen employee
     * and the photo for the next update.
     */
    private void refreshActivity() {
        finish();
        startActivity(getIntent());
    }
}
