/*
 * Shows the logged-in user's company, account period and name from stored session data, then asks
 * the server for this app's user rights and uses them to set up the three face-data menu tiles.
 * Session values are read through DataHandler. The rights arrive in a Retrofit callback, whose
 * auth codes fill userRightsList before applyUserRights runs. A non-cancelable progress dialog
 * covers the request and is dismissed on both success and failure. A failure whose message reports
 * an invalid session sends the user back to LoginActivity.
 */
package com.cyrobex.employeefaceregistarion.Activity.main_menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.cyrobex.employeefaceregistarion.Activity.employee_registartion.DeleteAllFaceRecognitionActivity;
import com.cyrobex.employeefaceregistarion.Activity.employee_registartion.EmployeeRegistrationSetupMenuActivity;
import com.cyrobex.employeefaceregistarion.Activity.pice_rate_employee.FaceRegistrationPieceWorkStaffMenuActivity;
import com.cyrobex.employeefaceregistarion.ApiService.ApiService;
import com.cyrobex.employeefaceregistarion.BaseActivity.BaseActivity;
import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;
import com.cyrobex.employeefaceregistarion.LoginView.LoginActivity;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ErrorResponse;
import com.cyrobex.employeefaceregistarion.R;
import com.cyrobex.employeefaceregistarion.RestAdapter.RestAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    // --- Rights --------------------------------------------------------------
    private final List<String> userRightsList = new ArrayList<>();
    /**
     * Created and shown in getUserRights and dismissed from whichever callback runs, so both
     * callbacks depend on this field being set first.
     */
    private ProgressDialog dialog;
    private static final String ADD_CODE = "A01";     // Registration
    private static final String DELETE_CODE = "A04";  // Delete

    // --- UI ------------------------------------------------------------------
    private TextView tvUserName, tvUserLoginSite, tvUserLoginAccount;
    private LinearLayout lytFaceRegistration, lytUpdateFaceRegistration, lytFaceDelete;
    /**
     * Container around the delete tile, hidden outright when the delete right is missing, while
     * the tiles themselves are only dimmed.
     */
    private RelativeLayout rytFaceDelete;

    // --- Helper + basic info -----------------------------------------------
    private DataHandler dataHandler;
    /**
     * Set to either "Live" or "Dev" by setupUserInfo and used to add a " [Dev]" tag to the site
     * and account labels.
     */
    private String environmentMode = "";
    private String companyName = "";
    private String userFullName = "";
    private String accountPeriod = "";
    private String baseUrlName = "";
    private String userCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setHeader("Employee Face Recognition & Registration on Devices", true, true);
        // Must run before setupUserInfo, because it creates dataHandler and looks up the TextViews
        // that setupUserInfo reads and writes.
        initViews();
        setupUserInfo();
        // Called last, since its callback changes the layouts found in initViews.
        getUserRights();
    }

    private void initViews() {
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserLoginSite = findViewById(R.id.tv_user_login_site);
        tvUserLoginAccount = findViewById(R.id.tv_user_login_account);
        lytFaceRegistration = findViewById(R.id.lyt_face_registraion);
        lytUpdateFaceRegistration = findViewById(R.id.lyt_update_face_registraion);
        lytFaceDelete = findViewById(R.id.lyt_face_delete);
        rytFaceDelete = findViewById(R.id.ryt_face_delete);

        dataHandler = new DataHandler(getApplicationContext());
    }

    private void setupUserInfo() {
        baseUrlName = dataHandler.getData("websrevicelink");
        companyName = dataHandler.getData("Company");
        accountPeriod = dataHandler.getData("Account Period");
        userCode = dataHandler.getData("UserCode");
        userFullName = dataHandler.getData("FullName");

        // Only a case-insensitive match with the one fixed link counts as Live. Any other stored
        // link, including an empty one, gives Dev.
        environmentMode = baseUrlName.equalsIgnoreCase("https://www.erpserver.example/erpwebapi") ? "Live" : "Dev";

        // An empty value leaves the label's text from the layout in place rather than showing a
        // bare " [Dev]".
        if (!companyName.isEmpty()) {
            tvUserLoginSite.setText(companyName + (environmentMode.equals("Dev") ? " [Dev]" : ""));
        }

        if (!accountPeriod.isEmpty()) {
            tvUserLoginAccount.setText(accountPeriod + (environmentMode.equals("Dev") ? " [Dev]" : ""));
        }

        if (!userFullName.isEmpty()) {
            tvUserName.setText("Welcome " + userFullName);
        }
    }

    // ---------------------------------------------------------
    // Get user rights
    // ---------------------------------------------------------
    private void getUserRights() {
        dialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        // Not cancelable, so the user cannot reach the tiles before the rights are known. The
        // callbacks are the only place it is closed.
        dialog.setCancelable(false);
        dialog.setMessage("Getting User Rights...");
        dialog.show();

        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class);

        // Asks for rights under the fixed module key. The list result is read only for each item's
        // auth code.
        service.GetUserRights("EMPLOYEEFACEREG", new retrofit.Callback<List<ConnectionStringResponse>>() {
            @Override
            public void success(List<ConnectionStringResponse> userRightsResponse, Response response) {
                dialog.dismiss();

                // On a null or empty list, applyUserRights is not called. The tiles then keep
                // their layout defaults and have no click listeners, so tapping them does nothing.
                if (userRightsResponse != null && !userRightsResponse.isEmpty()) {
                    // Log to confirm
                    String json = new GsonBuilder().setPrettyPrinting().create().toJson(userRightsResponse);
                    Log.d(TAG, "UserRightsResponse: " + json);

                    // Clearing first means that running this callback again replaces the codes
                    // instead of adding duplicates.
                    userRightsList.clear();
                    for (ConnectionStringResponse right : userRightsResponse) {
                        userRightsList.add(right.getAuthCode());
                    }

                    applyUserRights();
                } else {
                    Log.d(TAG, "UserRightsResponse: Empty or null");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                // Parses the HTTP error body as ErrorResponse. When it yields no message, the
                // error is only logged and the user sees nothing.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null && errorResponse.getMessage() != null) {
                    String errorMessage = errorResponse.getMessage();
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

                    // The match ignores case but must otherwise be exact. Calling finish stops
                    // Back from returning to this menu with an expired session.
                    if (errorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }
                } else {
                    Log.e(TAG, "UserRightsAPIError: " + error.getMessage());
                }
            }
        });
    }

    private void applyUserRights() {
        // Empty is only possible here if the caller skipped the non-empty check that the success
        // callback makes.
        if (userRightsList == null || userRightsList.isEmpty()) {
            Toast.makeText(this, "No user rights assigned.", Toast.LENGTH_SHORT).show();
            return;
        }

        // contains matches whole codes exactly and is case-sensitive, so "a01" would not grant the
        // add right. For example, rights ["A01"] give add true and delete false.
        boolean hasAddRight = userRightsList.contains(ADD_CODE);
        boolean hasDeleteRight = userRightsList.contains(DELETE_CODE);

        Log.d(TAG, "User Rights -> Add: " + hasAddRight + ", Delete: " + hasDeleteRight);

        // --- Apply visibility and appearance ---
        rytFaceDelete.setVisibility(hasDeleteRight ? View.VISIBLE : View.GONE);

        // Without a right, the tile is drawn at half opacity but stays clickable, so a tap
        // explains the restriction instead of doing nothing.
        lytFaceRegistration.setAlpha(hasAddRight ? 1.0f : 0.5f);
        lytUpdateFaceRegistration.setAlpha(hasAddRight ? 1.0f : 0.5f);
        lytFaceDelete.setAlpha(hasDeleteRight ? 1.0f : 0.5f);

        // --- Click listeners with Toast restriction ---
        lytFaceRegistration.setOnClickListener(v -> {
            // The lambda captures the boolean when applyUserRights runs. A later change in rights
            // only takes effect if this method is called again.
            if (hasAddRight)
                startActivity(new Intent(this, EmployeeRegistrationSetupMenuActivity.class));
            else
                Toast.makeText(this, "You don’t have rights to access Face Registration.", Toast.LENGTH_SHORT).show();
        });

        // Gated by the same add right as the registration tile, but it opens the piece-work staff
        // menu.
        lytUpdateFaceRegistration.setOnClickListener(v -> {
            if (hasAddRight)
                startActivity(new Intent(this, FaceRegistrationPieceWorkStaffMenuActivity.class));
            else
                Toast.makeText(this, "You don’t have rights to access Face Registration.", Toast.LENGTH_SHORT).show();
        });

        // Under the hidden container this tile cannot be reached, so the toast branch applies only
        // while the container is visible.
        lytFaceDelete.setOnClickListener(v -> {
            if (hasDeleteRight)
                startActivity(new Intent(this, DeleteAllFaceRecognitionActivity.class));
            else
                Toast.makeText(this, "You don’t have rights to delete face data.", Toast.LENGTH_SHORT).show();
        });
    }
}
