/*
 * Declares nothing, so its instances carry no values.
 */
package com.cyrobex.employeefaceregistarion.Model.ViewModel;

public class AsssStations {
}
