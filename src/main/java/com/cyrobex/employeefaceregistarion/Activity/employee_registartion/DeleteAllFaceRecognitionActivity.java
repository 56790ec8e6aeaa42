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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.employeefaceregistarion.Activity.main_menu.MainActivity;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteAllFaceRecognitionActivity extends BaseActivity {

    //ui references
    private ImageView userImageView;
    private Button btnProceed;
    private TextView tvJoiningDateValue;
    private TextView tvEmployeeDesignationValue;
    private TextView tvEmployeeDepartmentValue;
    private TextView tvEmployeeCodeValue;
    private TextView tvEmployeeNameValue;
    private AutoCompleteTextView actvSearchEmployee;


    EditText edtEmployeeCodeValue;
    private TextView tv_user_login_site;
    //variables
    private List<EmployeeDetails> employeeList;
    private EmployeeDetailsAdapter employeeDetailsAdapter;
    private EmployeeDetails selectedEmployeeDetails;
    private ProgressDialog progressDialog;
    private TextView tvcurrentDateTextView;

    //util variables
    private ConnectionDetector connectionDetector;
    private DataHandler dataHandler;
    //environment variables
    private String environmentMode = "";
    private String deviceID = "";
    private String employeeNameOrCode = "";
    private String companyName = "";
    private String userFullName = "";
    private String accountPeriod = "";
    private String baseURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_all_face);
        setHeader(getString(R.string.delete_employee_face_id_title), true, true);
        //initialize data holder handler
        dataHandler = new DataHandler(getApplicationContext());
        //initialize connection detector
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // ANDROID_ID is sent as the Device_Id of the delete request. On Android 8 and later it
        // differs per signing key and user, so other apps on the same device see a different
        // value.
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        //initialize employee list
        employeeList = new ArrayList<>();
        //initialize ui
        userImageView = findViewById(R.id.userImageView);
        btnProceed = findViewById(R.id.btnProceed);
        tvJoiningDateValue = findViewById(R.id.tvJoiningDateValue);
        tvEmployeeDesignationValue = findViewById(R.id.tvEmployeeDesignationValue);
        tvEmployeeDepartmentValue = findViewById(R.id.tvEmployeeDepartmentValue);
        tvEmployeeCodeValue = findViewById(R.id.tvEmployeeCodeValue);
        tvEmployeeNameValue = findViewById(R.id.tvEmployeeNameValue);
        actvSearchEmployee = findViewById(R.id.actvSearchEmployee);
        edtEmployeeCodeValue = findViewById(R.id.edtEmployeeCodeValue);
        tv_user_login_site = findViewById(R.id.tv_user_login_site);

        tvcurrentDateTextView = findViewById(R.id.tvDisplayDate);
        // Set once at creation and not updated while the screen stays open.
        String currentDate = DateParser.getCurrentDeviceDateTime();
        tvcurrentDateTextView.setText(currentDate);


        // Initialize selected EmployeeDetails object
        selectedEmployeeDetails = new EmployeeDetails();

        //get company name from data handler
        companyName = dataHandler.getData("Company");
        tv_user_login_site.setText(companyName);
        //proceed button click
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code comes from the editable field, not from the selected employee. A typed
                // code is accepted even if no employee was picked from the search.
                String empCode = edtEmployeeCodeValue.getText().toString().trim();
                //check connection
                if(connectionDetector.isConnectingToInternet()) {
                    // The code is trimmed, so a field holding only spaces counts as empty.
                    if (empCode.isEmpty()) {
                        edtEmployeeCodeValue.setError("Employee code cannot be empty");
                        Toast.makeText(DeleteAllFaceRecognitionActivity.this, "Please provide employee details", Toast.LENGTH_SHORT).show();
                    } else {
                        //show delete face id confirmation dialog
                        showDeleteFaceIdDialog(empCode);
                    }
                } else {
                    //show no internet message
                    Toast.makeText(DeleteAllFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //search text view should show dropdown
        actvSearchEmployee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //show dropdown
                actvSearchEmployee.showDropDown();
                // Returning false lets the touch continue into normal text-field handling, such as
                // focus and cursor placement.
                return false;
            }
        });

        //search text view item  click
        actvSearchEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //get the required details
                selectedEmployeeDetails = employeeList.get(position);
                //set joining date
                String joiningDate = DateParser.parseDate(selectedEmployeeDetails.getJoiningDate());
                tvJoiningDateValue.setText(joiningDate);
                //set employee designation
                tvEmployeeDesignationValue.setText(selectedEmployeeDetails.getEmpDesg());
                //set employee department
                tvEmployeeDepartmentValue.setText(selectedEmployeeDetails.getEmpDept());
                //set employee code
                tvEmployeeCodeValue.setText(selectedEmployeeDetails.getEmpCode());
                //set employee name
                tvEmployeeNameValue.setText(selectedEmployeeDetails.getEmpName());
               // set employee name to autocomplete text view
                actvSearchEmployee.setText(selectedEmployeeDetails.getEmpName());
                // The field stays enabled after a pick: a disabled view gets no touches, so its
                // search drawable could not start another search for a different employee.
                //set user image
                if(selectedEmployeeDetails.getEmpImg() != null && !selectedEmployeeDetails.getEmpImg().isEmpty()) {
                    // With no image, whatever the view showed before stays in place.
                    setImageFromBase64(selectedEmployeeDetails.getEmpImg());
                }
            }
        });

        //search on right drawable click of the search text view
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
                //clear the employee name or employee code
                employeeNameOrCode = "";
                //get the employee name or code
                String userInput = actvSearchEmployee.getText().toString();
                //check if empty string
                if(!userInput.isEmpty()) {
                    //check network connectivity
                    if (connectionDetector.isConnectingToInternet()) {
                        //set user input to employee name or code
                        employeeNameOrCode = userInput;
                        //fetch employee details list
                        fetchEmployeeList(employeeNameOrCode);
                    } else {
                        //show no internet message
                        Toast.makeText(DeleteAllFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //show toast to enter employee name or code
                    Toast.makeText(DeleteAllFaceRecognitionActivity.this, "Enter employee name or code to search", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    //method to set a base64 string image to the user image view
    private void setImageFromBase64(String image64) {
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not an image, which leaves the view empty.
        byte[] decodedString = Base64.decode(image64, Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        userImageView.setImageBitmap(decodedBitmap);
    }

    //method to fetch employee details list
    private void fetchEmployeeList(String employeeNameOrCode) {
        //show progress dialog
        progressDialog = new ProgressDialog(DeleteAllFaceRecognitionActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot start a second search while this one is running. The
        // dialog is dismissed in both callbacks.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Employee Details...");
        progressDialog.show();
        //api rest call
        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);
        apiService.getEmployeeList(employeeNameOrCode, new retrofit.Callback<ArrayList<EmployeeDetails>>() {
            // Retrofit callbacks run on the main thread here, so dialogs and views are updated
            // directly.
            @Override
            public void success(ArrayList<EmployeeDetails> employeeDetailsArrayList, Response response) {
                //hide the progress dialog
                progressDialog.dismiss();
                // A null or empty result keeps the previous list and adapter and shows no message.
                if(employeeDetailsArrayList != null && !employeeDetailsArrayList.isEmpty()) {
                    //set the employeeList to employeeDetailsArrayList
                    DeleteAllFaceRecognitionActivity.this.employeeList = employeeDetailsArrayList;
                    //set up employee details adapter to autocomplete text view - actvSearchEmployee
                    setUpEmployeeDetailsAdapter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //hide the progress dialog
                progressDialog.dismiss();
                // When there is no parsable error body, nothing is shown and the dialog is simply
                // gone.
                ErrorResponse errorResponse = (ErrorResponse)error.getBodyAs(ErrorResponse.class);
                if(errorResponse != null) {
                    String errorMessage = errorResponse.getMessage();
                    Toast.makeText(DeleteAllFaceRecognitionActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    // The redirect depends on this exact server text, compared ignoring case. Any
                    // change in wording leaves the user on this screen with only the toast.
                    if(errorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        //redirect the page to login screen
                        startActivity(new Intent(DeleteAllFaceRecognitionActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        });
    }

    //method to set EmployeeDetailsAdapter and set it to actvSearchEmployee
    private void setUpEmployeeDetailsAdapter() {

        // A new adapter is built for every non-empty result instead of updating the old one.
        employeeDetailsAdapter = new EmployeeDetailsAdapter(this, employeeList);
        actvSearchEmployee.setAdapter(employeeDetailsAdapter);
        actvSearchEmployee.showDropDown();
        //enable actvSearchEmployee - to search employee name or employee code further
        actvSearchEmployee.setEnabled(true);
    }

    //method to show delete face id confirmation dialog
    private void showDeleteFaceIdDialog(final String employeeCode) {
//set up message
        String message = "Are you sure you want to verify this employee's face? Please confirm that the details below are correct before proceeding:\n"
                + "\nEmployee Code: " + employeeCode
                +"\n\nIf you proceed, the deletion of this face ID will be irreversible. Please confirm to continue.";

        //set up positive and negative buttons
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //dismiss the dialog
                        dialogInterface.dismiss();
                        //check employee code is not null
                        if (employeeCode != null) {
                            //create EmployeeRegistration object
                            EmployeeRegistration employeeRegistration = new EmployeeRegistration();
                            employeeRegistration.setEmployee_Code(employeeCode);
                            // The deletion is carried by this flag. The call goes to the same
                            // insert/delete endpoint with the employee code and device id.
                            employeeRegistration.setIs_Deleted(true);
                            employeeRegistration.setDevice_Id(deviceID);
                            //log the employee code
                            Log.d("BodyParameters", "Employee_Code: " + employeeRegistration.getEmployee_Code());

                            //call deleteEmployeeFaceEntry method and pass EmployeeRegistration object
                            //check connection
                            if (connectionDetector.isConnectingToInternet()) {
                                deleteEmployeeFaceEntry(employeeRegistration);
                            } else {
                                //show no internet message
                                Toast.makeText(DeleteAllFaceRecognitionActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //dismiss the dialog
                dialogInterface.dismiss();
            }
        }).setCancelable(false).show();
    }

    //method to delete employee face entry
    private void deleteEmployeeFaceEntry(EmployeeRegistration employeeRegistration) {
        //show progress dialog
        progressDialog = new ProgressDialog(DeleteAllFaceRecognitionActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        // Blocks further taps until the delete call returns, so one confirmation sends one
        // request.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Deleting face ID, please wait...");
        progressDialog.show();
        //api service call
        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);
        apiService.insertDeleteEmployeeFaceEntry(employeeRegistration, new retrofit.Callback<EmployeeResponseClass>() {
            @Override
            public void success(EmployeeResponseClass employeeResponseClass, Response response) {
                //hide progress dialog
                progressDialog.dismiss();
                //check the employee response
                if(employeeResponseClass != null) {
                    // The status is compared ignoring case, so "Success" and "SUCCESS" also count
                    // as a successful deletion.
                    if(employeeResponseClass.getStatus().equalsIgnoreCase("success")) {
                        //face id deletion is successful
                        showAlertDialog("Face ID deleted successfully.", employeeResponseClass.getMessage(), true);
                    } else {
                        //failed face id deletion
                        showAlertDialog("Face ID Deletion Failed.", employeeResponseClass.getMessage(), true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //hide progress dialog
                progressDialog.dismiss();
                ErrorResponse errorResponse = (ErrorResponse)error.getBodyAs(ErrorResponse.class);
                if(errorResponse != null) {
                    String errorMessage = errorResponse.getMessage();
                    //show failed message
                    showAlertDialog("Face ID Deletion Failed.", errorMessage, true);
                    // Both callbacks use the same session text as the list fetch, so a change on
                    // the server has to be made in both places.
                    if(errorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        //redirect the page to login screen
                        startActivity(new Intent(DeleteAllFaceRecognitionActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        });

    }

    //method to show alert dialog with title, message and shouldRefresh boolean flag
    private void showAlertDialog(String title, String message, final boolean shouldRefresh) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //dismiss the dialog
                        dialogInterface.dismiss();
                        //go back to the main menu
                        if(shouldRefresh) {
                            refreshActivity();
                        }
                    }
                }).setCancelable(false).show();
    }

    //method to return to the main menu
    private void refreshActivity() {
        // Starts MainActivity and finishes this screen, so the search and the selected employee
        // are dropped rather than reloaded.
        startActivity(new Intent(DeleteAllFaceRecognitionActivity.this, MainActivity.class));
        finish();
    }
}
