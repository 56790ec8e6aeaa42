/*
 * Holds the face-registration record of a worker engaged through a contractor. It combines the
 * same registration and deletion audit fields as the direct-employee record with contractor, store
 * and department codes and descriptions, plus joining date, designation and department text. Each
 * property is an independent field with a plain getter and setter and no validation, so callers
 * decide which combinations are meaningful. The two flags are primitive booleans, so a fresh or
 * partly filled object reports not registered and not deleted rather than unknown.
 */
package com.cyrobex.employeefaceregistarion.Model.pice_rate_registartion;

public class PContractor_EmployeeFaceRegistration {

    private String Employee_Code;

    private String Employee_Name;

    private String Employee_Image;

    /**
     * A primitive boolean defaults to false, so an unset value cannot be told apart from an
     * explicit false. An object built without setting this flag reads as not registered.
     */
    private boolean Is_Registered;

    /**
     * Timestamp kept as a String, with no format check.
     */
    private String Registration_Entry_DateTime;

    private String Registered_By;

    private String Deletion_Entry_DateTime;

    private String Deleted_By;

    /**
     * Same primitive default as Is_Registered: false until set.
     */
    private boolean Is_Deleted;

    private String Registered_Device_Name;

    private String Deleted_Device_Name;

    /**
     * Stored separately from both device names; nothing here links it to either of them.
     */
    private String Device_Id;

    /**
     * Code and name are stored separately and never cross-checked. A caller changing the
     * contractor must set both to keep them in step.
     */
    private String Contractor_Code;

    private String Contractor_Name;

    /**
     * Uses the same code/description pairing as the contractor fields, as do Dept_Code and
     * Dept_Desc below.
     */
    private String Store_Code;

    private String Store_Desc;

    private String Dept_Code;

    private String Dept_Desc;

    /**
     * Joining date held as text, with no parsing or format check.
     */
    private String Joining_Date;

    private String Employee_Designation;

    /**
     * Free text held in addition to Dept_Code and Dept_Desc. The class does not keep the two in
     * agreement.
     */
    private String Employee_Department;

    /**
     * Four generic String slots with no fixed meaning in this class. Whatever a caller puts here
     * is carried through unchanged.
     */
    private String Extra_Param1;

    private String Extra_Param2;

    private String Extra_Param3;

    private String Extra_Param4;

    public String getEmployee_Code() {
        return Employee_Code;
    }

    public void setEmployee_Code(String employee_Code) {
        Employee_Code = employee_Code;
    }

    public String getEmployee_Name() {
        return Employee_Name;
    }

    public void setEmployee_Name(String employee_Name) {
        Employee_Name = employee_Name;
    }

    public String getEmployee_Image() {
        return Employee_Image;
    }

    public void setEmployee_Image(String employee_Image) {
        Employee_Image = employee_Image;
    }

    /**
     * The boolean getter takes the is prefix. Its name is therefore isIs_Registered, not
     * getIs_Registered as in the direct-employee record.
     */
    public boolean isIs_Registered() {
        return Is_Registered;
    }

    public void setIs_Registered(boolean is_Registered) {
        Is_Registered = is_Registered;
    }

    public String getRegistration_Entry_DateTime() {
        return Registration_Entry_DateTime;
    }

    public void setRegistration_Entry_DateTime(String registration_Entry_DateTime) {
        Registration_Entry_DateTime = registration_Entry_DateTime;
    }

    public String getRegistered_By() {
        return Registered_By;
    }

    public void setRegistered_By(String registered_By) {
        Registered_By = registered_By;
    }

    public String getDeletion_Entry_DateTime() {
        return Deletion_Entry_DateTime;
    }

    public void setDeletion_Entry_DateTime(String deletion_Entry_DateTime) {
        Deletion_Entry_DateTime = deletion_Entry_DateTime;
    }

    public String getDeleted_By() {
        return Deleted_By;
    }

    public void setDeleted_By(String deleted_By) {
        Deleted_By = deleted_By;
    }

    public boolean isIs_Deleted() {
        return Is_Deleted;
    }

    public void setIs_Deleted(boolean is_Deleted) {
        Is_Deleted = is_Deleted;
    }

    public String getRegistered_Device_Name() {
        return Registered_Device_Name;
    }

    public void setRegistered_Device_Name(String registered_Device_Name) {
        Registered_Device_Name = registered_Device_Name;
    }

    public String getDeleted_Device_Name() {
        return Deleted_Device_Name;
    }

    public void setDeleted_Device_Name(String deleted_Device_Name) {
        Deleted_Device_Name = deleted_Device_Name;
    }

    public String getDevice_Id() {
        return Device_Id;
    }

    public void setDevice_Id(String device_Id) {
        Device_Id = device_Id;
    }

    public String getContractor_Code() {
        return Contractor_Code;
    }

    public void setContractor_Code(String contractor_Code) {
        Contractor_Code = contractor_Code;
    }

    public String getContractor_Name() {
        return Contractor_Name;
    }

    public void setContractor_Name(String contractor_Name) {
        Contractor_Name = contractor_Name;
    }

    public String getStore_Code() {
        return Store_Code;
    }

    public void setStore_Code(String store_Code) {
        Store_Code = store_Code;
    }

    public String getStore_Desc() {
        return Store_Desc;
    }

    public void setStore_Desc(String store_Desc) {
        Store_Desc = store_Desc;
    }

    public String getDept_Code() {
        return Dept_Code;
    }

    public void setDept_Code(String dept_Code) {
        Dept_Code = dept_Code;
    }

    public String getDept_Desc() {
        return Dept_Desc;
    }

    public void setDept_Desc(String dept_Desc) {
        Dept_Desc = dept_Desc;
    }

    public String getJoining_Date() {
        return Joining_Date;
    }

    public void setJoining_Date(String joining_Date) {
        Joining_Date = joining_Date;
    }

    public String getEmployee_Designation() {
        return Employee_Designation;
    }

    public void setEmployee_Designation(String employee_Designation) {
        Employee_Designation = employee_Designation;
    }

    public String getEmployee_Department() {
        return Employee_Department;
    }

    public void setEmployee_Department(String employee_Department) {
        Employee_Department = employee_Department;
    }

    public String getExtra_Param1() {
        return Extra_Param1;
    }

    public void setExtra_Param1(String extra_Param1) {
        Extra_Param1 = extra_Param1;
    }

    public String getExtra_Param2() {
        return Extra_Param2;
    }

    public void setExtra_Param2(String extra_Param2) {
        Extra_Param2 = extra_Param2;
    }

    public String getExtra_Param3() {
        return Extra_Param3;
    }

    public void setExtra_Param3(String extra_Param3) {
        Extra_Param3 = extra_Param3;
    }

    public String getExtra_Param4() {
        return Extra_Param4;
    }

    public void setExtra_Param4(String extra_Param4) {
        Extra_Param4 = extra_Param4;
    }
}
