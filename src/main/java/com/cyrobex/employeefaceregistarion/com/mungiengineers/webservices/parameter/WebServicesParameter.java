/*
 * Holds string constants that name remote web-service operations and their parameter keys, plus
 * one shared instance created when the class loads.
 */
package com.cyrobex.employeefaceregistarion.com.mungiengineers.webservices.parameter;

public class WebServicesParameter {
    /**
     * Instance returns this object, though every field below is static and can be read without it.
     */
    private static final WebServicesParameter instance = new WebServicesParameter();

    public static WebServicesParameter Instance() {
        return instance;
    }

    public static String mThdNameIsLoginSuccessful = "IsLoginSuccessful";
    public static String pStrUserCode = "pStrUserCode";
    public static String pStrPassword = "pStrPassword";

    public static String mThdNameGetEmpInfo = "GetEmpInfo";
    public static String pStrEmpCode = "pStrEmpCode";

    /**
     * Callers send the string value, not the field name, so this operation goes out as
     * "GetAssyStationsNew".
     */
    public static String mThdNameGetAssyStations = "GetAssyStationsNew";
    public static String pIntParentStation = "pIntParentStation";

    public static String mThdNameInsertAssyCarbonDataNew = "InsertAssyCarbonData";

    public static String mThdNameAssemblyManpowerSummary = "AssemblyManpowerSummary";
}
