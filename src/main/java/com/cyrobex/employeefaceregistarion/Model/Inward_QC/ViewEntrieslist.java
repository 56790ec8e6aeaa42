/*
 * No members are declared here, so instances hold nothing.
 */
package com.cyrobex.employeefaceregistarion.Model.Inward_QC;

public class ViewEntrieslist {
}
