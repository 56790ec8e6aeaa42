/*
 * Holds a status, a message and an employee code from a server answer. Each is read through a
 * getter and never set in this class.
 */
package com.cyrobex.employeefaceregistarion.Model.employee_registration;

public class EmployeeResponseClass {

    private String Status;
    private String Message;
    private String EmployeeCode;

    public String getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }
}
