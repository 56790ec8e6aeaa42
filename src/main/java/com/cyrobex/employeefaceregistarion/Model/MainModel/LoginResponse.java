/*
 * Holds the four user details that a sign-in answer carries. After a successful sign-in,
 * LoginActivity copies each of them into shared preferences under its own key.
 */
package com.cyrobex.employeefaceregistarion.Model.MainModel;

public class LoginResponse {

    private String UserCode;
    private String FullName;
    private String Company;
    private String AccountPeriod;

    public String getUserCode() {
        return UserCode;
    }

    public String getFullName() {
        return FullName;
    }

    public String getCompany() {
        return Company;
    }

    public String getAccountPeriod() {
        return AccountPeriod;
    }
}
