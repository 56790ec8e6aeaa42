/*
 * Holds one AuthCode string, read-only; no setter or constructor assigns it.
 */
package com.cyrobex.employeefaceregistarion.Model.MainModel;

public class ConnectionStringResponse {

    private String AuthCode;

    public String getAuthCode() {
        return AuthCode;
    }
}
