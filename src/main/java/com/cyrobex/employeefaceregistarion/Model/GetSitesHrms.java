/*
 * Declares no members; an instance of it holds no values.
 */
package com.cyrobex.employeefaceregistarion.Model;

public class GetSitesHrms {
}
