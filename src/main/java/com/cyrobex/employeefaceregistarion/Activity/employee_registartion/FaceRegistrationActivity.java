/*
 * Lets an operator look up an employee by name or code, take a face photo and send it with the
 * device's ANDROID_ID to register that face for the employee. onCreate wires the listeners:
 * tapping the search field's right-hand icon calls fetchEmployeeList, which fills employeeList and
 * the dropdown adapter, and picking a row copies that employee into selectedEmployeeDetails and
 * the detail text views. Tapping the image opens selectImage, which starts the camera;
 * onActivityResult passes the result to ImageUtils and keeps the Base64 text in imageBase64.
 * Proceed needs a picked employee and an image before confirmFaceRegistration and
 * performFaceRegistration send the request, and after a successful registration the OK button
 * restarts the screen, clearing all of this state.
 */
package com.cyrobex.employeefaceregistarion.Activity.employee_registartion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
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
import com.cyrobex.employeefaceregistarion.Util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds the current search results, the picked employee and the captured image as instance state,
 * so a restart through refreshActivity resets every one of them.
 */
public class FaceRegistrationActivity extends BaseActivity{

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; only
     * CAMERA_REQUEST_CODE is passed to startActivityForResult in this class.
     */
    private static final int SELECT_FILE_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int MAX_IMAGE_SIZE = 100 * 1024;
    /**
     * Passed as the scale size to both ImageUtils helpers, so camera and gallery images go through
     * the same sizing.
     */
    private static final int SCALE_SIZE = 1024;
    private String environmentMode = "";
    /**
     * Filled in onCreate from Settings.Secure.ANDROID_ID and sent as Device_Id in each
     * registration request.
     */
    private String deviceID = "";
    /**
     * Cleared on every search-icon tap and set to the typed text only when the text is non-empty
     * and the device is online.
     */
    private String employeeNameOrCode = "";
    private String companyName = "";
    private String userFullName = "";
    private String accountPeriod = "";
    private String baseURL = "";
    /**
     * Stays null until an image result is handled; a cancelled camera result leaves the previous
     * image in place.
     */
    private String imageBase64;

    /**
     * Used only for the runtime permission request. It shares the value 1 with
     * SELECT_FILE_REQUEST_CODE, but permission results and activity results arrive through
     * different callbacks, so they never meet.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ConnectionDetector connectionDetector;
    private DataHandler dataHandler;
    /**
     * Must match the list the adapter was built from, because onItemClick reads the picked row
     * from it by position.
     */
    private List<EmployeeDetails> employeeList;
    /**
     * Starts as an empty EmployeeDetails, so the non-null checks pass before any pick; the empty
     * employee-name check in the Proceed handler is what blocks a send without a pick.
     */
    private EmployeeDetails selectedEmployeeDetails;
    private EmployeeDetailsAdapter employeeDetailsAdapter;

    /**
     * Reassigned on each network call and dismissed first in both callbacks; it is not cancelable,
     * so the user waits for the reply.
     */
    private ProgressDialog progressDialog;

    //UI Components
    private ImageView userImageView;

    private TextView tvJoiningDateValue, tvEmployeeDesignationValue, tvEmployeeDepartmentValue,
            tvEmployeeCodeValue, tvEmployeeNameValue;
    private AutoCompleteTextView actvSearchEmployee;
    private Button btnProceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_registration);
        setHeader(getString(R.string.employee_face_registration_title), true, true);

        //Asking for External Storage Permission to be user for storing the images captured
        verifyStoragePermissions(this);

        //Initializing the Data Handler to retrieve data from SharedPref
        dataHandler = new DataHandler(getApplicationContext());

        //Initializing the Connection Detector Class to check for Internet
        connectionDetector = new ConnectionDetector(getApplicationContext());

        //Retrieving Android ID to be registered
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //Initializing Employee Array List
        employeeList = new ArrayList<>();

        //Connecting xml with java files
        userImageView = findViewById(R.id.userImageView);
        btnProceed = findViewById(R.id.btnProceed);
        tvJoiningDateValue = findViewById(R.id.tvJoiningDateValue);
        tvEmployeeDesignationValue = findViewById(R.id.tvEmployeeDesignationValue);
        tvEmployeeDepartmentValue = findViewById(R.id.tvEmployeeDepartmentValue);
        tvEmployeeCodeValue = findViewById(R.id.tvEmployeeCodeValue);
        tvEmployeeNameValue = findViewById(R.id.tvEmployeeNameValue);
        actvSearchEmployee = findViewById(R.id.actvSearchEmployee);

        //Initializing objects
        selectedEmployeeDetails = new EmployeeDetails();

        // The checks run in this order: connectivity, a picked employee, an image. Only when all
        // three pass does the confirmation dialog open.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the name view, not the search text. That view is filled only by
                // onItemClick, so typing a name without picking a row still counts as empty.
                String employee_name = tvEmployeeNameValue.getText().toString().trim();

                if (connectionDetector.isConnectingToInternet()){
                    if (employee_name.isEmpty()){
                        actvSearchEmployee.setError("Employee name cannot be empty");
                        Toast.makeText(FaceRegistrationActivity.this,
                                "Please provide employee details", Toast.LENGTH_SHORT).show();
                    } else {
                        if (imageBase64 == null || imageBase64.isEmpty()) {
                            Toast.makeText(FaceRegistrationActivity.this,
                                    "Please capture or select an image", Toast.LENGTH_SHORT).show();
                        } else {
                            if (selectedEmployeeDetails != null) {
                                confirmFaceRegistration();
                            }
                        }
                    }
                } else {
                    Toast.makeText(FaceRegistrationActivity.this,
                            getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        actvSearchEmployee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                actvSearchEmployee.showDropDown();
                return false;
            }
        });

        actvSearchEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes employeeList directly. This works because
                // setUpEmployeeDetailsAdapter builds the adapter from this same list.
                selectedEmployeeDetails = employeeList.get(i);

                // DateParser turns the raw joining date into the text shown. The other fields are
                // shown exactly as received.
                String joiningDate = DateParser.parseDate(selectedEmployeeDetails.getJoiningDate());

                tvJoiningDateValue.setText(joiningDate);
                tvEmployeeDesignationValue.setText(selectedEmployeeDetails.getEmpDesg());
                tvEmployeeDepartmentValue.setText(selectedEmployeeDetails.getEmpDept());
                tvEmployeeCodeValue.setText(selectedEmployeeDetails.getEmpCode());
                tvEmployeeNameValue.setText(selectedEmployeeDetails.getEmpName());

                // Puts the picked name back into the search box, so the next icon tap searches for
                // that name unless the user edits it.
                actvSearchEmployee.setText(selectedEmployeeDetails.getEmpName());
                // The field stays enabled after a pick: a disabled view gets no touches, so its
                // search drawable could not start another search for a different employee.
            }
        });

        actvSearchEmployee.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener
                (actvSearchEmployee) {
            // This listener replaces the showDropDown one set above, so it shows the dropdown on
            // a touch too, then checks for a tap on the search icon.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                actvSearchEmployee.showDropDown();
                // The parent listener decides whether the touch hit the right drawable and calls
                // onDrawableClick if it did. Its return value is passed straight back to the view.
                return super.onTouch(view, motionEvent);
            }

            @Override
            public boolean onDrawableClick() {
                employeeNameOrCode = "";

                String search_emp = actvSearchEmployee.getText().toString();

                if (!search_emp.isEmpty()){
                    if(connectionDetector.isConnectingToInternet()){
                        employeeNameOrCode = search_emp;
                        fetchEmployeeList(employeeNameOrCode);
                    } else {
                        Toast.makeText(FaceRegistrationActivity.this,
                                getString(R.string.no_internet),
                                Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(FaceRegistrationActivity.this,
                            "Enter employee name or code to search",
                            Toast.LENGTH_SHORT).show();
                }

                // Returns true on every path, including the empty-text and offline cases, so the
                // icon tap counts as handled.
                return true;
            }
        });

        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
    }

    /* Code to fetch the Employee List Using Employee Name or Code */
    private void fetchEmployeeList(String nameOrCode) {
        // A new dialog is made for each search. The old reference is replaced, which is fine
        // because the earlier one was already dismissed in its callback.
        progressDialog = new ProgressDialog(FaceRegistrationActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Employee Details...");
        progressDialog.show();

        RestAdapter.getRestAdapter().create(ApiService.class).getEmployeeList(nameOrCode,
                new Callback<ArrayList<EmployeeDetails>>() {
                    @Override
                    public void success(ArrayList<EmployeeDetails> employeeDetailsList, Response response) {
                        progressDialog.dismiss();
                        // A null or empty result only dismisses the progress dialog. The earlier
                        // list, adapter and dropdown stay as they were, and no message is shown.
                        if (employeeDetailsList != null && !employeeDetailsList.isEmpty()) {
                            employeeList = employeeDetailsList;
                            setUpEmployeeDetailsAdapter();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();

                        // getBodyAs tries to read the error body as an ErrorResponse. When it
                        // yields null, this search failure shows no toast at all.
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {
                            String message = errorResponse.getMessage();
                            Toast.makeText(FaceRegistrationActivity.this,  message, Toast.LENGTH_SHORT).show();
                            // The session message is matched case-insensitively as an exact
                            // string. On a match the login screen opens and this one finishes,
                            // dropping any picked employee and image.
                            if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                                startActivity(new Intent(FaceRegistrationActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    }
                });
    }

    /* Method to set up the employee details adapter */
    private void setUpEmployeeDetailsAdapter(){
        // A fresh adapter is built on every successful search. The dropdown is then shown at once
        // so the user sees the new results without another touch.
        employeeDetailsAdapter = new EmployeeDetailsAdapter(FaceRegistrationActivity.this, employeeList);

        actvSearchEmployee.setAdapter(employeeDetailsAdapter);
        actvSearchEmployee.showDropDown();
        actvSearchEmployee.setEnabled(true);
    }

    /* Method to show confirmation dialog before marking face registration */
    private void confirmFaceRegistration() {
        // The dialog names the employee and code that will be sent, so a stale pick can be caught
        // before the request goes out.
        StringBuilder message = new StringBuilder();
        message.append("Are you sure you want to verify this employee's face? " +
                "Please confirm the details below are correct before proceeding:\n\n");
        message.append("Employee Name: " + selectedEmployeeDetails.getEmpName());
        message.append("\nEmployee Code: " + selectedEmployeeDetails.getEmpCode());
        message.append("\n\nBy verifying, the face data will be permanently linked " +
                "to this employee's profile.");

        new AlertDialog.Builder(this)
                .setTitle("Confirm Face Registration")
                .setMessage(message.toString())
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        //Build the registration request for the selected employee
                        if (selectedEmployeeDetails != null) {
                            EmployeeRegistration employeeRegistration = new EmployeeRegistration();
                            employeeRegistration.setEmployee_Code(selectedEmployeeDetails.getEmpCode());
                            employeeRegistration.setEmployee_Name(selectedEmployeeDetails.getEmpName());
                            employeeRegistration.setEmployee_Image(imageBase64);
                            // Is_Registered is always true here; no path in this class sends
                            // false.
                            employeeRegistration.setIs_Registered(true);
                            employeeRegistration.setDevice_Id(deviceID);

                            // Only the employee code is logged: the body holds the face image and
                            // the device ID.
                            Log.d("BodyParameters", "Employee_Code: " + employeeRegistration.getEmployee_Code());

                            // Connectivity is checked a second time because the network can drop
                            // while the user is reading the dialog.
                            if (connectionDetector.isConnectingToInternet()) {
                                performFaceRegistration(employeeRegistration);
                            } else {
                                Toast.makeText(FaceRegistrationActivity.this,
                                        getString(R.string.no_internet),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(FaceRegistrationActivity.this,
                                    "Employee registration cannot be empty",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /* Code to register face using the user details and the captured image */
    private void performFaceRegistration(EmployeeRegistration employeeRegistration) {
        progressDialog = new ProgressDialog(FaceRegistrationActivity.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Registering face for devices, please wait...");
        progressDialog.show();

        RestAdapter.getRestAdapter().create(ApiService.class).registerEmployeeFace(employeeRegistration,
                new Callback<EmployeeResponseClass>(){

                    @Override
                    public void success(EmployeeResponseClass employeeResponse, Response response) {
                        progressDialog.dismiss();

                        if (employeeResponse != null) {
                            // The status is compared to "success" ignoring case. Any other status
                            // opens a "Registration Failed" dialog, which keeps the screen and its
                            // data so the user can retry. A null response only closes the progress
                            // dialog.
                            if (employeeResponse.getStatus().equalsIgnoreCase("success")) {
                                showAlertDialog("Face Registration Successful",
                                        employeeResponse.getMessage(), true);
                            } else {
                                showAlertDialog("Registration Failed",
                                        employeeResponse.getMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {
                            String message = errorResponse.getMessage();

                            Toast.makeText(FaceRegistrationActivity.this, message, Toast.LENGTH_SHORT).show();

                            if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                                startActivity(new Intent(FaceRegistrationActivity.this, LoginActivity.class));
                                finish();
                            }
                        } else {
                            Toast.makeText(FaceRegistrationActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /* Method to show alert dialog and refresh the activity */
    private void showAlertDialog(String title, String message, final boolean shouldRefresh){
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Only a successful registration passes true. A failed one closes the
                        // dialog and keeps the current employee and image.
                        if (shouldRefresh)
                            refreshActivity();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /* Method to refresh the current activity */
    private void refreshActivity(){
        // Finishing first and then starting the same intent recreates the screen empty. For
        // example, after registering one employee, the search box, details, image and list are all
        // cleared for the next one.
        finish();
        startActivity(getIntent());
    }

    /* Code to select image from the camera */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        // The items are given a null listener, and clicks are handled through the list view after
        // create(). getListView is only available once the dialog has been created.
        builder.setItems(options, null);

        final AlertDialog dialog = builder.create();

        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The choice is found by comparing the label at the clicked position. Renaming an
                // entry in options must be matched in these comparisons, or the tap does nothing.
                if (options[position].equals("Take Photo")) {
                    dialog.dismiss();
                    launchCamera();
                } else if (options[position].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    //Code to launch camera to capture image
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This extra is not part of the MediaStore contract, so the camera app decides whether to
        // open the front camera. No output URI is given, so the result comes back in the returned
        // intent.
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored. For example, resultCode RESULT_CANCELED with
        // requestCode 2 leaves imageBase64 and the preview unchanged.
        if(resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE_REQUEST_CODE) {
                handleGalleryResult(data);
            }

            else if (requestCode == CAMERA_REQUEST_CODE) {
                handleCameraResult(data);
            }
        }
    }

    /* Code to select the image from the camera and covert into base64 format */
    private void handleCameraResult(Intent data) {
        // A null from ImageUtils leaves the earlier image and preview in place. The Proceed check
        // then still sees any image captured before.
        ImageUtils.BitmapAndBase64 imageData = ImageUtils.captureImage(this, data, SCALE_SIZE);
        if(imageData != null) {
            imageBase64 = imageData.base64;
            userImageView.setImageBitmap(imageData.bitmap);
            // Logs only the Bitmap object's string form, not the Base64 data.
            Log.d("Image Conversion", String.valueOf(imageData.bitmap));
        }
    }

    /* Code to select the image from the gallery and covert into base64 format */
    private void handleGalleryResult(Intent data) {
        // Same handling as the camera path, but the data comes from a picked file. Both paths
        // overwrite imageBase64, so the latest successful result wins.
        ImageUtils.BitmapAndBase64 imageData = ImageUtils.selectImageFromGallery(this, data, SCALE_SIZE);
        if(imageData != null) {
            imageBase64 = imageData.base64;
            userImageView.setImageBitmap(imageData.bitmap);
            Log.d("Image Conversion", String.valueOf(imageData.bitmap));
        }
    }

    /* Code to handle the result of the storage permission request */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A denial only shows a toast; capture and registration
        // stay available.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // permission denied,cannot write cropped images to external storage.
                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /* Code to verify the storage permission is granted or not */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Asks only when the permission is not already granted, so later launches show no prompt
        // once it has been allowed.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
