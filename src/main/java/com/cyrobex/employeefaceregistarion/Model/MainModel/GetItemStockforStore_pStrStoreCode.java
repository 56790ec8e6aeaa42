/*
 * Empty class: no members, so an instance holds no values.
 */
package com.cyrobex.employeefaceregistarion.Model.MainModel;

public class GetItemStockforStore_pStrStoreCode {
}
