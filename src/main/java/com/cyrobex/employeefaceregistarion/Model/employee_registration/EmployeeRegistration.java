/*
 * Records the face-registration state of one employee: who registered the image, when and on which
 * device, and the matching who, when and where of a deletion. Every value is a separate property
 * with no logic tying it to the others. Nothing here stops Is_Deleted from being true while the
 * deletion fields are null, or keeps the two flags consistent with each other.
 */
package com.cyrobex.employeefaceregistarion.Model.employee_registration;

public class EmployeeRegistration {

    private String Employee_Code;
    private String Employee_Name;
    private String Employee_Image;
    /**
     * Boxed Boolean, so the flag has three states: true, false, or null when never set. Unboxing
     * it into a boolean while it is null throws NullPointerException.
     */
    private Boolean Is_Registered;
    /**
     * Timestamp held as text; no format is checked or parsed here.
     */
    private String Registration_Entry_DateTime;
    private String Registered_By;
    private String Deletion_Entry_DateTime;
    private String Deleted_By;
    /**
     * Also a boxed Boolean that stays null until set, unlike the primitive flags in
     * PContractor_EmployeeFaceRegistration.
     */
    private Boolean Is_Deleted;
    private String Registered_Device_Name;
    private String Deleted_Device_Name;
    private String Device_Id;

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
     * Returns the boxed value, which may be null. Comparing it with Boolean.TRUE avoids the
     * unboxing exception that a bare if test would throw on null.
     */
    public Boolean getIs_Registered() {
        return Is_Registered;
    }

    public void setIs_Registered(Boolean is_Registered) {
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

    public Boolean getIs_Deleted() {
        return Is_Deleted;
    }

    public void setIs_Deleted(Boolean is_Deleted) {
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

}
