/*
 * Empty class: no fields or methods, so instances hold nothing.
 */
package com.cyrobex.employeefaceregistarion.Model;

public class AppUpdateResponse {
}
