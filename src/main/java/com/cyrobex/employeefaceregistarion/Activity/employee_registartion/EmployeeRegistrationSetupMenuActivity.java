/*
 * Shows the signed-in user's name, company and account period from stored values, and marks them
 * as Dev unless the stored service URL is the live one. Four tiles each open their own screen:
 * registration, remove, update and delete of a face ID.
 */
package com.cyrobex.employeefaceregistarion.Activity.employee_registartion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrobex.employeefaceregistarion.BaseActivity.BaseActivity;
import com.cyrobex.employeefaceregistarion.ConnectionDetector.ConnectionDetector;
import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;
import com.cyrobex.employeefaceregistarion.R;

public class EmployeeRegistrationSetupMenuActivity extends BaseActivity {

    private LinearLayout lytFaceRegistration, lytFaceRemove,lytUpdateFaceRegistration,lytFaceDelete;

    private ConnectionDetector connectionDetector;
    private DataHandler dataHandler;

    private TextView tvUserName;
    private TextView tvUserLoginSite;
    private TextView tvUserLoginAccount;
    String environmentMode = "";
    String companyName = "";
    String userFullName = "";
    String accountPeriod = "";
    String baseUrlName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_registration_setup_menu);
        setHeader(getString(R.string.app_name), true, true);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserLoginSite = findViewById(R.id.tv_user_login_site);
        tvUserLoginAccount = findViewById(R.id.tv_user_login_account);

        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());

        // These values are read by exact key strings, so each key must match the spelling used
        // when the value was stored.
        baseUrlName = dataHandler.getData("websrevicelink");
        companyName = dataHandler.getData("Company");
        accountPeriod = dataHandler.getData("Account Period");
        // Only the live service URL shows plain labels; any other URL is tagged as Dev
        if (baseUrlName.equalsIgnoreCase("https://www.erp-host.example/erpwebapi")) {
            environmentMode = "Live";
            // An empty value leaves that view with the text from its layout.
            if (!companyName.isEmpty()) {
                tvUserLoginSite.setText(String.format("%s", companyName));
            }
            if (!accountPeriod.isEmpty()) {
                tvUserLoginAccount.setText(String.format("%s", accountPeriod));
            }
        }
        else {
            environmentMode = "Dev";
            if (!companyName.isEmpty()) {
                // Outside Live, the environment is added in brackets, e.g. company "North Plant"
                // shows as "North Plant [Dev]".
                tvUserLoginSite.setText(String.format("%s [%s]", companyName, environmentMode));
            }
            if (!accountPeriod.isEmpty()) {
                tvUserLoginAccount.setText(String.format("%s [%s]", accountPeriod, environmentMode));
            }
        }

        userFullName = dataHandler.getData("FullName");
        if (!userFullName.isEmpty()) {
            // The greeting has two spaces after "Welcome", e.g. "Welcome  Jo Doe".
            tvUserName.setText(String.format("Welcome  %s", userFullName));
        }

        lytFaceRegistration = findViewById(R.id.lyt_face_registraion);
        lytFaceRemove = findViewById(R.id.lyt_face_remove);
        lytUpdateFaceRegistration = findViewById(R.id.lyt_update_face_registraion);
        lytFaceDelete = findViewById(R.id.lyt_face_delete);
        lytFaceRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFaceRegistrationClick();
            }
        });
        // The remove tile opens RemoveFaceRecognitionActivity. Deletion is a separate screen,
        // reached from lytFaceDelete.
        lytFaceRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFaceRemoveClick();
            }
        });
        lytUpdateFaceRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUpdateFaceRegistrationClick();
            }
        });
        lytFaceDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFaceDeleteClick();
            }
        });


    }
    /**
     * None of the four handlers finishes this menu, so pressing back on the opened screen returns
     * here.
     */
    private void handleFaceRegistrationClick() {
          Intent intent=new Intent(EmployeeRegistrationSetupMenuActivity.this,FaceRegistrationActivity.class);
          startActivity(intent);
    }
    private void handleFaceRemoveClick() {
        Intent intent=new Intent(EmployeeRegistrationSetupMenuActivity.this,RemoveFaceRecognitionActivity.class);
        startActivity(intent);
    }
    /**
     * Opens DeleteFaceRecognitionActivity. When a delete succeeds there, that screen restarts
     * itself rather than coming back to this menu.
     */
    private void handleFaceDeleteClick() {
        Intent intent=new Intent(EmployeeRegistrationSetupMenuActivity.this,DeleteFaceRecognitionActivity.class);
        startActivity(intent);
    }
    private void handleUpdateFaceRegistrationClick() {
        Intent intent=new Intent(EmployeeRegistrationSetupMenuActivity.this,UpdateFaceRegistrationActivity.class);
        startActivity(intent);
    }
}
