/*
 * Shows a menu for piece-rate face setup. It greets the user, labels the stored company and
 * account period, and opens the add, delete or update screen when the matching layout is tapped.
 * The labels get a bracketed "Dev" suffix unless the stored service link equals one fixed address,
 * compared ignoring case.
 */
package com.cyrobex.employeefaceregistarion.Activity.pice_rate_employee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrobex.employeefaceregistarion.BaseActivity.BaseActivity;
import com.cyrobex.employeefaceregistarion.ConnectionDetector.ConnectionDetector;
import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;
import com.cyrobex.employeefaceregistarion.R;

public class FaceRegistrationPieceWorkStaffMenuActivity extends BaseActivity {

    private ConnectionDetector connectionDetector;
    private LinearLayout lytFaceRegistration, lytFaceRemove, lytUpdateFaceRegistration;
    private DataHandler dataHandler;
    String environmentMode = "";
    String companyName = "";
    String userFullName = "";
    String accountPeriod = "";
    String baseUrlName ="";

    private TextView tvUserName, tvUserLoginSite,tvUserLoginAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_registration_piece_work_staff_menu);
        setHeader("Piece-Rate Work Employee Face Registration Setup", true, true);

        // User name and associate entity name view set
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserLoginSite = findViewById(R.id.tv_user_login_site);
        tvUserLoginAccount = findViewById(R.id.tv_user_login_account);

        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // Values are read from DataHandler by key, so the keys must match the ones used when the
        // values were saved, spelled as they stand here.
        baseUrlName = dataHandler.getData("websrevicelink");
        companyName = dataHandler.getData("Company");
        accountPeriod = dataHandler.getData("Account Period");

        // Example: a stored company "Site A" shows as "Site A" when the link matches, and as "Site
        // A [Dev]" otherwise. An empty value leaves its label with the layout's own text.
        if (baseUrlName.equalsIgnoreCase("https://api.example/erpwebapi")) {
            environmentMode = "Live";
            if (!companyName.isEmpty())
                tvUserLoginSite.setText(String.format("%s", companyName));

            if (!accountPeriod.isEmpty())
                tvUserLoginAccount.setText(String.format("%s", accountPeriod));
        }
        else {
            environmentMode = "Dev";
            if (!companyName.isEmpty())
                tvUserLoginSite.setText(String.format("%s [%s]", companyName, environmentMode));

            if (!accountPeriod.isEmpty())
                tvUserLoginAccount.setText(String.format("%s [%s]", accountPeriod, environmentMode));


        }

        userFullName = dataHandler.getData("FullName");
        // When no name is stored, the greeting keeps the layout's own text. The format has two
        // spaces after "Welcome".
        if (!userFullName.isEmpty())
            tvUserName.setText(String.format("Welcome  %s", userFullName));

        lytFaceRegistration = findViewById(R.id.lyt_face_registraion);
        lytFaceRemove = findViewById(R.id.lyt_face_deletetion);
        lytUpdateFaceRegistration = findViewById(R.id.lyt_face_view);

        // Each of the three tiles only starts its screen without finishing this one, so Back from
        // that screen returns to this menu.
        lytFaceRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleFaceRegistrationClick();
            }
        });


        lytFaceRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleFaceRemoveClick();
            }
        });


        lytUpdateFaceRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleUpdateFaceRegistrationClick();
            }
        });
    }

    private void handleFaceRegistrationClick() {
        startActivity(new Intent(this, AddPieceRateFaceRegistrationActivity.class));
    }


    private void handleFaceRemoveClick() {
        startActivity(new Intent(this, DeletePieceRateFaceRecognitionActivity.class));
    }


    private void handleUpdateFaceRegistrationClick() {
        startActivity(new Intent(this, UpdatePieceRateFaceRegistrationActivity.class));
    }

}
