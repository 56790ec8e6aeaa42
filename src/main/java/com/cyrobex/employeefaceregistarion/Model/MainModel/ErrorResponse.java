/*
 * Holds the server's error text, which sign-in shows as a toast on failure.
 */
package com.cyrobex.employeefaceregistarion.Model.MainModel;

public class ErrorResponse {

    private String Message;

    public String getMessage() {
        return Message;
    }
}
