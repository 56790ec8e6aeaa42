/*
 * Declares no fields or methods; any instance carries no data.
 */
package com.cyrobex.employeefaceregistarion.Model.Inward_QC;

public class Asn_List_Records {
}
