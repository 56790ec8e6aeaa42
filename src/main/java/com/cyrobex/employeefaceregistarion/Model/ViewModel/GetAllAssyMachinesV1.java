/*
 * Has no members of its own; an instance carries nothing.
 */
package com.cyrobex.employeefaceregistarion.Model.ViewModel;

public class GetAllAssyMachinesV1 {
}
