/*
 * No fields or methods are declared; instances carry no data.
 */
package com.cyrobex.employeefaceregistarion.Model.MainModel;

public class GetStoreList {
}
