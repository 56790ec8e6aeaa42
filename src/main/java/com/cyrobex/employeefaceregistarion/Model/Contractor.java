/*
 * Holds a contractor's code and name, read through getters only; nothing here assigns them.
 */
package com.cyrobex.employeefaceregistarion.Model;

public class Contractor {

    private String ContractorCode;
    private String ContractorName;

    public String getContractorCode() {
        return ContractorCode;
    }

    public String getContractorName() {
        return ContractorName;
    }
}
