/*
 * Checks the two fields on each tap and, when both are filled and a network is up, posts them with
 * the device's ANDROID_ID through the Retrofit service. A success puts the cookie header on the
 * shared adapter, saves the returned user details and the service address in shared preferences,
 * then replaces this screen with the main menu. A failure only dismisses the progress dialog and
 * shows a toast when the error body parses. The progress dialog field is created in login and
 * dismissed by whichever of the two callbacks runs.
 */
package com.cyrobex.employeefaceregistarion.LoginView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrobex.employeefaceregistarion.Activity.main_menu.MainActivity;
import com.cyrobex.employeefaceregistarion.ApiService.ApiService;
import com.cyrobex.employeefaceregistarion.BaseActivity.BaseActivity;
import com.cyrobex.employeefaceregistarion.ConnectionDetector.ConnectionDetector;
import com.cyrobex.employeefaceregistarion.Constants.Constants;
import com.cyrobex.employeefaceregistarion.DataHolder.DataHandler;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ErrorResponse;
import com.cyrobex.employeefaceregistarion.Model.MainModel.LoginResponse;
import com.cyrobex.employeefaceregistarion.R;
import com.cyrobex.employeefaceregistarion.RestAdapter.RestAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Sign-in screen: user code, password and this device's ID go to the server. The session cookie
 * of the answer is sent with every later call.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Set once in onCreate and read later by the click listener.
     */
    private EditText etUserCode, etPassword;
    private ConnectionDetector connectionDetector;
    private DataHandler dataHandler;
    /**
     * Built anew on every attempt; it cannot be cancelled, so the screen stays blocked until one
     * of the callbacks dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This is the first screen, so it gets no back arrow, only the home icon.
        setHeader(getString(R.string.app_name), false, true);

        dataHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());

        etUserCode = findViewById(R.id.etUserCode);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a password of spaces only counts as empty and is
                // never sent.
                String userCode = etUserCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // The checks run in a fixed order: user code, then password, then network. A tap
                // stops at the first that fails, so at most one error shows.
                if (userCode.isEmpty()) {
                    etUserCode.setError("User code cannot be empty");
                } else if (password.isEmpty()) {
                    etPassword.setError("Password cannot be empty");
                } else if (connectionDetector.isConnectingToInternet()) {
                    login(userCode, password);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void login(String userCode, String password) {
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Signing in...");
        progressDialog.show();

        // Read on every attempt rather than stored, and sent with the credentials so the server
        // knows which device signs in.
        String deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        RestAdapter.getRestAdapter().create(ApiService.class).postUserDetail(userCode, password, deviceID,
                new Callback<LoginResponse>() {
                    @Override
                    public void success(LoginResponse loginResponse, Response response) {
                        progressDialog.dismiss();
                        // Every later call sends the session cookie that this answer sets.
                        List<String> cookies = new ArrayList<>();
                        // Each Set-Cookie value keeps only its name=value part before the first
                        // semicolon. For example, a=1; Path=/ and b=2; HttpOnly become a=1 and
                        // b=2.
                        for (Header header : response.getHeaders()) {
                            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                                cookies.add(header.getValue().split(";")[0]);
                            }
                        }
                        // The kept parts are joined in the order the headers arrived, giving a=1;
                        // b=2 for the example above.
                        RestAdapter.addRequestInterceptor(String.join("; ", cookies));

                        dataHandler.saveData("UserCode", loginResponse.getUserCode());
                        dataHandler.saveData("FullName", loginResponse.getFullName());
                        dataHandler.saveData("Company", loginResponse.getCompany());
                        dataHandler.saveData("Account Period", loginResponse.getAccountPeriod());
                        // Saves the address from Constants, which follows the erp.url property
                        // when that property was set before Constants first loaded.
                        dataHandler.saveData("websrevicelink", Constants.BASE_URL);

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish takes the sign-in screen off the back stack, so back from the
                        // main menu does not return here.
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        // When this gives null, the dialog is dismissed and nothing else is shown.
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {
                            Toast.makeText(LoginActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
