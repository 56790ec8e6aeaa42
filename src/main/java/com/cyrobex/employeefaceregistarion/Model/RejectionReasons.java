/*
 * No members are declared, so an instance carries no values.
 */
package com.cyrobex.employeefaceregistarion.Model;

public class RejectionReasons {
}
