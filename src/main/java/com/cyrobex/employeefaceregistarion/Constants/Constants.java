package com.cyrobex.employeefaceregistarion.Constants;

public class Constants {

    /**
     * The ERP web API's address. The system property erp.url points it at another server, such as
     * one on this machine; without it the live address is used.
     */
    public static final String BASE_URL = System.getProperty("erp.url", "https://www.erpserver.example/erpwebapi");
}
