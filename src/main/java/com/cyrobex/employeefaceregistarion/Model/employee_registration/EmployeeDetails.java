/*
 * Carries one employee's profile as nine plain String values. Each value is stored and returned by
 * a getter/setter pair that does no validation, trimming or conversion, so null and empty values
 * pass through unchanged.
 */
package com.cyrobex.employeefaceregistarion.Model.employee_registration;

public class EmployeeDetails {

    /**
     * Field names keep their capitalised form. A serializer that maps by field name, as Gson does
     * by default, would therefore match the key EmpCode rather than empCode.
     */
    private String EmpCode;

    private String EmpDept;

    private String EmpName;

    private String EmpDesg;

    private String EmpImg;

    private String EmpGender;

    private String Status;

    private String WorkMobile;

    /**
     * Kept as text with no date parsing, so whatever format the caller supplies is stored and
     * returned as is.
     */
    private String JoiningDate;

    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String empCode) {
        EmpCode = empCode;
    }

    public String getEmpDept() {
        return EmpDept;
    }

    public void setEmpDept(String empDept) {
        EmpDept = empDept;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEmpDesg() {
        return EmpDesg;
    }

    public void setEmpDesg(String empDesg) {
        EmpDesg = empDesg;
    }

    public String getEmpImg() {
        return EmpImg;
    }

    public void setEmpImg(String empImg) {
        EmpImg = empImg;
    }

    public String getEmpGender() {
        return EmpGender;
    }

    public void setEmpGender(String empGender) {
        EmpGender = empGender;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getWorkMobile() {
        return WorkMobile;
    }

    public void setWorkMobile(String workMobile) {
        WorkMobile = workMobile;
    }

    public String getJoiningDate() {
        return JoiningDate;
    }

    public void setJoiningDate(String joiningDate) {
        JoiningDate = joiningDate;
    }
}
