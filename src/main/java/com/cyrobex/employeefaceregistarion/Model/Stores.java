/*
 * Holds a store's code and description, each read through a getter only.
 */
package com.cyrobex.employeefaceregistarion.Model;

public class Stores {

    private String StoreCode;
    private String StoreDesc;

    public String getStoreCode() {
        return StoreCode;
    }

    public String getStoreDesc() {
        return StoreDesc;
    }
}
