/*
 * Registers a piece-rate worker's face. The screen loads contractor and store lists from the
 * server into two drop-downs, takes a front-camera photo as Base64, and checks the typed fields
 * against the chosen list entries. It then asks the user to confirm and posts a single
 * registration request. Contractors load first in onCreate when a connection exists, and
 * fetchStores runs from that request's callbacks, so the shared progressDialog field only ever
 * refers to one open dialog. A success alert ends with a restart of the activity, which clears
 * everything entered.
 */
package com.cyrobex.employeefaceregistarion.Activity.pice_rate_employee;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.employeefaceregistarion.Adapters.ContractorAdapter;
import com.cyrobex.employeefaceregistarion.Adapters.EmployeeDetailsAdapter;
import com.cyrobex.employeefaceregistarion.Adapters.StoresAdapter;
import com.cyrobex.employeefaceregistarion.ApiService.ApiService;
import com.cyrobex.employeefaceregistarion.BaseActivity.BaseActivity;
import com.cyrobex.employeefaceregistarion.ConnectionDetector.ConnectionDetector;
import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;
import com.cyrobex.employeefaceregistarion.LoginView.LoginActivity;
import com.cyrobex.employeefaceregistarion.Model.Contractor;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ErrorResponse;
import com.cyrobex.employeefaceregistarion.Model.Stores;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeDetails;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeResponseClass;
import com.cyrobex.employeefaceregistarion.Model.pice_rate_registartion.PContractor_EmployeeFaceRegistration;
import com.cyrobex.employeefaceregistarion.R;
import com.cyrobex.employeefaceregistarion.RestAdapter.RestAdapter;
import com.cyrobex.employeefaceregistarion.Util.DateParser;
import com.cyrobex.employeefaceregistarion.Util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddPieceRateFaceRegistrationActivity extends BaseActivity {

    /**
     * Picking an item stores the list entry, but the user can still edit the text afterwards.
     * Submission therefore compares the text again with the stored entry.
     */
    private AutoCompleteTextView actvContractor, actvStores;
    private TextView tvEmployeeNameLabel, tvEmployeeCodeLabel, tvEmployeeDepartmentLabel, tvEmployeeDesignationLabel;
    /**
     * These are editable inputs despite the tv prefix. Department is filled in when a store is
     * picked, yet it can still be edited before submitting.
     */
    private EditText  tvEmployeeNameValue, tvEmployeeCodeValue, tvEmployeeDepartmentValue, tvEmployeeDesignationValue;
    /**
     * The joining date is shown only on screen. The request built in confirmFaceRegistration does
     * not include it.
     */
    private TextView tvJoiningDateLabel, tvJoiningDateValue;
    private Button btnProceed;

    private String environmentMode = "";
    private String deviceID = "";

    private String employeeNameOrCode = "";
    private String companyName = "";
    private String userFullName = "";

    private  String accountPeriod = "";

    private String baseURL = "";

    /**
     * Each fetch replaces this reference, and its callback dismisses whatever the field holds at
     * that moment. This is why the contractor and store requests run one after the other, not in
     * parallel.
     */
    private ProgressDialog progressDialog;

    private static String[] PERMISSIONS_STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This request code is shared only with onRequestPermissionsResult. Permission results and
     * activity results arrive through separate callbacks, so the equal value of
     * SELECT_FILE_REQUEST_CODE does not clash with it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int SELECT_FILE_REQUEST_CODE = 1;
    /**
     * onActivityResult uses this code to send camera results to handleCameraResult.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int MAX_IMAGE_SIZE = 100 * 1024;  // 100 KB
    /**
     * Passed to ImageUtils as the scale argument on both the camera path and the gallery path.
     */
    private static final int SCALE_SIZE = 1024;

    private ImageView userImageView, ivSelectDate;

    private TextView tvSelectDateLabel, tvDisplayDate, tvSearchEmployeeLabel;



    private DataHandler dataHandler;

    private EmployeeDetailsAdapter employeeDetailsAdapter;


    private ConnectionDetector connectionDetector;

    /**
     * Stays null until a photo has been processed, and submission is refused while it is null or
     * empty. Only a successful registration, by restarting the activity, clears it.
     */
    private String imageBase64;

    private List<EmployeeDetails> employeeList;
    private List<Contractor> contractorList;

    private List<Stores> storeList;

    private ContractorAdapter contractorAdapter;

    /**
     * Set only by the contractor drop-down's item click. It keeps its value even if the text is
     * edited later, which is why submission checks the name again.
     */
    private Contractor selectedContractorDetails;

    /**
     * Set only by the store drop-down's item click, with the same re-check of the description at
     * submission.
     */
    private Stores selectedStoreDetails;

    private StoresAdapter storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_piece_rate_face_registration);

        setHeader("Piece Rate Employee Face Registration and Recognition Setup", true, true);

        // Asked for at start-up, before any photo is taken. A denial only produces a toast in
        // onRequestPermissionsResult and does not block the screen.
        verifyStoragePermissions(this);

        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // ANDROID_ID is sent as Device_Id in the registration request.
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        employeeList = new ArrayList<>();
        contractorList = new ArrayList<>();
        storeList = new ArrayList<>();

        // Must run before any listener below is attached, because the view fields are null until
        // it has bound them.
        initViews();

        String timeStamp = DateParser.getCurrentDeviceDateTime();
        tvJoiningDateValue.setText(timeStamp);

        // Opens the full list on touch, so a choice can be made without typing. Returning false
        // lets the field still handle the touch normally, for example focus and cursor placement.
        actvContractor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actvContractor.showDropDown();
                return false;
            }
        });

        actvStores.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actvStores.showDropDown();
                return false;
            }
        });

        actvContractor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast depends on ContractorAdapter returning Contractor objects from its
                // items. The name is then written back, and the cursor is moved to the end.
                selectedContractorDetails = (Contractor) parent.getItemAtPosition(position);
                actvContractor.setText(selectedContractorDetails.getContractorName());
                actvContractor.setSelection(selectedContractorDetails.getContractorName().length());
            }
        });


        actvStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedStoreDetails = (Stores) parent.getItemAtPosition(position);
                actvStores.setText(selectedStoreDetails.getStoreDesc());
                // Picking a store also copies its description into the department field. Picking
                // again overwrites any manual edit made there.
                tvEmployeeDepartmentValue.setText(selectedStoreDetails.getStoreDesc());
                actvStores.setSelection(selectedStoreDetails.getStoreDesc().length());
            }
        });

        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Both lists load only if the device is online when the screen is created. When offline,
        // no adapter is ever set and the drop-downs stay empty until the activity is opened again.
        if (connectionDetector.isConnectingToInternet())
        {
            fetchContractors();
        }

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String employeeName = tvEmployeeNameValue.getText().toString().trim();
                String employeeDepartment = tvEmployeeDepartmentValue.getText().toString().trim();
                String employeeDesignation = tvEmployeeDesignationValue.getText().toString().trim();
                String contractorEntered = actvContractor.getText().toString().trim();
                String storeEntered = actvStores.getText().toString().trim();

                // Checks run in this order: contractor, store, name, department, designation,
                // photo. The first failure marks the field, shows a toast and stops. When offline,
                // none of the checks run.
                if (connectionDetector.isConnectingToInternet()) {
                    // Clear previous errors
                    tvEmployeeNameValue.setError(null);
                    tvEmployeeDepartmentValue.setError(null);
                    tvEmployeeDesignationValue.setError(null);
                    actvContractor.setError(null);
                    actvStores.setError(null);

                    if (contractorEntered.isEmpty()) {
                        actvContractor.setError("Contractor must be selected");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Please select a contractor before proceeding", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedContractorDetails == null || !selectedContractorDetails.getContractorName().equalsIgnoreCase(contractorEntered)) {
                        actvContractor.setError("Invalid contractor selected");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Selected contractor does not match the available options", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedContractorDetails.getContractorCode().isEmpty()) {
                        actvContractor.setError("Contractor code missing");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Contractor code is unavailable, please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (storeEntered.isEmpty()) {
                        actvStores.setError("Store/Line must be selected");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Please select a store/line before proceeding", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedStoreDetails == null || !storeEntered.equalsIgnoreCase(selectedStoreDetails.getStoreDesc())) {
                        actvStores.setError("Invalid store/line selected");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Selected store/line does not match the available options", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedStoreDetails.getStoreCode().isEmpty()) {
                        actvStores.setError("Store code missing");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Store code is unavailable, please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (employeeName.isEmpty()) {
                        tvEmployeeNameValue.setError("Employee name is required");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Please enter the employee's name before proceeding", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (employeeDepartment.isEmpty()) {
                        tvEmployeeDepartmentValue.setError("Department is required");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Please enter the employee's department before proceeding", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (employeeDesignation.isEmpty()) {
                        tvEmployeeDesignationValue.setError("Designation is required");
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Please enter the employee's designation before proceeding", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The photo is the last check, so the field errors above are shown before the
                    // user is asked for a photo.
                    if (imageBase64 == null || imageBase64.isEmpty()) {
                        Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Please capture or select an image for face registration", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // At this point both selections are non-null, because every check above
                    // returns when they are not.
                    if (selectedContractorDetails != null && selectedStoreDetails != null) {
                        confirmFaceRegistration();
                    }

                } else {
                    Toast.makeText(AddPieceRateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads the fields again here. Because the dialog cannot be cancelled and covers the form,
     * those values stay the same until Confirm or Cancel is pressed.
     */
    private void confirmFaceRegistration() {
        final String employeeName = tvEmployeeNameValue.getText().toString().trim();
        final String employeeDepartment = tvEmployeeDepartmentValue.getText().toString().trim();
        final String employeeDesignation = tvEmployeeDesignationValue.getText().toString().trim();

        new AlertDialog.Builder(this)
                .setTitle("Confirm Piece Rate Face Registration")
                .setMessage("Please review the following details before proceeding with face registration:\n\n" +
                        "Contractor Name: " + selectedContractorDetails.getContractorName() + "\n" +
                        "Store Code: " + selectedStoreDetails.getStoreDesc() + "\n\n" +

                        "Employee Name: " + employeeName + "\n" +
                        "Employee Designation: " + employeeDesignation + "\n" +
                        "Employee Department: " + employeeDepartment + "\n\n" +

                        "Confirming will link the face data permanently to this employee's profile.")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Selection and connection are checked again when Confirm is pressed,
                        // since the network may have dropped while the dialog was open.
                        if (selectedContractorDetails != null && selectedStoreDetails != null) {
                            // The request combines the form text, the Base64 photo, the device id
                            // and the code and name of both picked list entries, and marks the
                            // employee as registered.
                            PContractor_EmployeeFaceRegistration employeeFaceRegistration = new PContractor_EmployeeFaceRegistration();
                            employeeFaceRegistration.setEmployee_Code("100002563");
                            employeeFaceRegistration.setEmployee_Name(employeeName);
                            employeeFaceRegistration.setEmployee_Department(employeeDepartment);
                            employeeFaceRegistration.setEmployee_Designation(employeeDesignation);
                            employeeFaceRegistration.setEmployee_Image(imageBase64);
                            employeeFaceRegistration.setIs_Registered(true);
                            employeeFaceRegistration.setDevice_Id(deviceID);
                            employeeFaceRegistration.setContractor_Code(selectedContractorDetails.getContractorCode());
                            employeeFaceRegistration.setContractor_Name(selectedContractorDetails.getContractorName());
                            employeeFaceRegistration.setStore_Code(selectedStoreDetails.getStoreCode());
                            employeeFaceRegistration.setStore_Desc(selectedStoreDetails.getStoreDesc());

                            Log.d("RequestBodyParameters", "Employee_Code: " + employeeFaceRegistration.getEmployee_Code());

                            if (connectionDetector.isConnectingToInternet()) {
                                performFaceRegistration(employeeFaceRegistration);
                            } else {
                                Toast.makeText(AddPieceRateFaceRegistrationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Please select valid contractor and store details before proceeding.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * First link of the load chain. Both success and failure go on to fetchStores, except when the
     * session has expired.
     */
    private void fetchContractors()
    {

        // Replaces the shared dialog reference. The callback below dismisses whatever the field
        // holds when it runs.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Contractors...");
        progressDialog.show();


        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);

        // Retrofit 1 delivers these callbacks on the Android main thread, so the views and dialogs
        // can be updated directly.
        apiService.fetchContractors(new Callback<List<Contractor>>() {
            @Override
            public void success(List<Contractor> contractorResponseData, Response response) {
                progressDialog.dismiss();

                // A null or empty response keeps the current list, which is empty at first, and
                // leaves the contractor drop-down without an adapter.
                if (contractorResponseData != null && !contractorResponseData.isEmpty()) {
                    contractorList = contractorResponseData;
                    setUpContractorsAdapter();
                }

                // Stores load after contractors whatever the outcome, unless the session has
                // expired. This keeps the two requests, and their progress dialogs, from
                // overlapping.
                fetchStores();

            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // getBodyAs returns null when there was no HTTP response, for example after a
                // network error. In that case no toast is shown, and stores are still fetched.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null)
                {
                    String message = errorResponse.getMessage();
                    Toast.makeText(AddPieceRateFaceRegistrationActivity.this, message, Toast.LENGTH_SHORT).show();

                    // An expired session is recognised only by this exact message text, compared
                    // ignoring case. If the server changes the wording, the user gets the toast
                    // but no redirect to login. The screen closes then, so no stores are fetched.
                    if (message.equalsIgnoreCase("Invalid Session. Please try to login again."))
                    {
                        startActivity(new Intent(AddPieceRateFaceRegistrationActivity.this, LoginActivity.class));
                        finish();
                        return;
                    }
                }
                fetchStores();
            }
        });
    }


    /**
     * Last link of the load chain, with no follow-up request. It runs only from fetchContractors'
     * callbacks.
     */
    private void fetchStores()
    {

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Stores...");
        progressDialog.show();

        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);

        apiService.fetchStores(new Callback<List<Stores>>() {
            @Override
            public void success(List<Stores> storesResponseData, Response response) {

                progressDialog.dismiss();

                // A null or empty store list leaves the store drop-down without an adapter, so no
                // store can be picked and submission stops at the store check.
                if (storesResponseData != null && !storesResponseData.isEmpty()) {
                    storeList = storesResponseData;
                    setUpStoresAdapter();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                progressDialog.dismiss();

                // Same error handling as for contractors. Here nothing follows in the chain, so
                // the session redirect needs no return.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null)
                {
                    String message = errorResponse.getMessage();
                    Toast.makeText(AddPieceRateFaceRegistrationActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (message.equalsIgnoreCase("Invalid Session. Please try to login again."))
                    {
                        startActivity(new Intent(AddPieceRateFaceRegistrationActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter from the current storeList and enables the field. It runs only when the
     * server returned at least one store.
     */
    private void setUpStoresAdapter()
    {
        storeAdapter = new StoresAdapter(this,storeList);
        actvStores.setAdapter(storeAdapter);
        actvStores.setEnabled(true);
    }

    /**
     * Builds a new adapter from the current contractorList and enables the field, so the
     * drop-down's item click can set selectedContractorDetails.
     */
    private void setUpContractorsAdapter()
    {
        contractorAdapter = new ContractorAdapter(this, contractorList);
        actvContractor.setAdapter(contractorAdapter);
        actvContractor.setEnabled(true);
    }


    /**
     * isSuccess decides what OK does. On true the activity restarts; on false the dialog only
     * closes and every input stays, so the user can try again.
     */
    private void showAlertDialog(String title, String message, final boolean isSuccess) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isSuccess) {
                            // Refresh the activity on success
                            refreshActivity();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The new instance gets the same intent. Its onCreate resets all fields and the photo, and
     * fetches contractors and stores again.
     */
    private void refreshActivity() {
        // Restart the current activity
        finish();
        startActivity(getIntent());
    }

    /**
     * The list items are given no listener of their own. The handler set on the list view below
     * decides what to do by matching the item's label text.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo",  "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(AddPieceRateFaceRegistrationActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, null);

        final AlertDialog dialog = builder.create();

        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                if (items[which].equals("Take Photo")) {
                    dialog.dismiss();
                    launchCamera();
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * The front-camera extra is not a standard one, so a camera app may ignore it. Without an
     * output URI, the camera app returns its result in the data intent, which handleCameraResult
     * passes on to ImageUtils.captureImage.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    /**
     * Only RESULT_OK is handled. A cancelled capture keeps the earlier photo and its Base64 value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE_REQUEST_CODE) {
                handleGalleryResult(data);
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                handleCameraResult(data);
            }
        }
    }

    /**
     * When ImageUtils returns null, the earlier image and imageBase64 stay as they were. On
     * success, both are replaced together, so the preview always matches the data that is sent.
     */
    private void handleCameraResult(Intent data) {
        ImageUtils.BitmapAndBase64 bitmapAndBase64 = ImageUtils.captureImage(this, data, SCALE_SIZE);
        if (bitmapAndBase64 != null) {
            imageBase64 = bitmapAndBase64.base64;
            userImageView.setImageBitmap(bitmapAndBase64.bitmap);
            Log.d("Image Conversion", String.valueOf(bitmapAndBase64.bitmap));
        }
    }

    /**
     * Same handling as the camera result, but the image is decoded through
     * ImageUtils.selectImageFromGallery.
     */
    private void handleGalleryResult(Intent data) {
        ImageUtils.BitmapAndBase64 bitmapAndBase64 = ImageUtils.selectImageFromGallery(this, data, SCALE_SIZE);
        if (bitmapAndBase64 != null) {
            imageBase64 = bitmapAndBase64.base64;
            userImageView.setImageBitmap(bitmapAndBase64.bitmap);
            Log.d("Image Conversion", String.valueOf(bitmapAndBase64.bitmap));
        }
    }

    /**
     * An empty grantResults array, which happens when the request is interrupted, is treated as a
     * denial. Either way the only result is a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(AddPieceRateFaceRegistrationActivity.this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static, so any activity can call it. It asks only when the permission is not yet granted,
     * and the answer arrives in that activity's onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    private void initViews() {


        userImageView = findViewById(R.id.userImageView);
        tvSelectDateLabel = findViewById(R.id.tvSelectDateLabel);
        tvDisplayDate = findViewById((R.id.tvDisplayDate));
        ivSelectDate = findViewById(R.id.ivSelectDate);
        tvSearchEmployeeLabel = findViewById(R.id.tvSearchEmployeeLabel);

        // The contractor field is bound to the layout id actvSearchSupplier, and the store field
        // to actv_Assemblyline.
        actvContractor = findViewById(R.id.actvSearchSupplier);
        actvStores = findViewById(R.id.actv_Assemblyline);


        tvEmployeeNameLabel = findViewById(R.id.tvEmployeeNameLabel);
        tvEmployeeNameValue = findViewById(R.id.tvEmployeeNameValue);

        tvEmployeeCodeLabel = findViewById(R.id.tvEmployeeCodeLabel);
        tvEmployeeCodeValue = findViewById(R.id.tvEmployeeCodeValue);

        tvEmployeeDepartmentLabel = findViewById(R.id.tvEmployeeDepartmentLabel);
        tvEmployeeDepartmentValue = findViewById(R.id.tvEmployeeDepartmentValue);

        tvEmployeeDesignationLabel = findViewById(R.id.tvEmployeeDesignationLabel);
        tvEmployeeDesignationValue = findViewById(R.id.tvEmployeeDesignationValue);

        tvJoiningDateLabel = findViewById(R.id.tvJoiningDateLabel);
        tvJoiningDateValue = findViewById(R.id.tvJoiningDateValue);

        btnProceed = findViewById(R.id.btnProceed);


    }

    /**
     * Called only from the Confirm button, after the form checks and a second connection check
     * have passed. The dialog reference set here is the one the callbacks dismiss.
     */
    private void performFaceRegistration(PContractor_EmployeeFaceRegistration employeeFaceRegistration)
    {

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Registering face for devices, please wait...");
        progressDialog.show();


        ApiService apiService = RestAdapter.getRestAdapter().create(ApiService.class);

        apiService.registerPieceRateEmployeeFace(employeeFaceRegistration, new Callback<EmployeeResponseClass>() {
            @Override
            public void success(EmployeeResponseClass employeeResponseClass, Response response) {
                progressDialog.dismiss();

                // A null response body dismisses the progress dialog and shows nothing else.
                if (employeeResponseClass != null) {
                    // The status is compared with "success" ignoring case. Any other value shows
                    // the server's message in a failure alert that keeps the form.
                    if (employeeResponseClass.getStatus().equalsIgnoreCase("success"))
                    {
                        // The title shows the employee code returned by the server. Pressing OK
                        // restarts the screen for the next registration.
                        showAlertDialog("Your Employee Code :" + employeeResponseClass.getEmployeeCode(), employeeResponseClass.getMessage(), true);
                    }else {
                        showAlertDialog("Registration Failed", employeeResponseClass.getMessage(), false);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null)
                {
                    String message = errorResponse.getMessage();
                    Toast.makeText(AddPieceRateFaceRegistrationActivity.this, message, Toast.LENGTH_SHORT).show();

                    // The same exact-text session check as in the two fetches. On a match the user
                    // goes to login and this screen closes, dropping the data entered.
                    if (message.equalsIgnoreCase("Invalid Session. Please try to login again."))
                    {
                        startActivity(new Intent(AddPieceRateFaceRegistrationActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        });
    }


}
