/*
 * Renders PContractor_EmployeeFaceRegistration records as list or spinner rows. It reuses the
 * item_employee_detail layout and fills the name, code, department and designation views from the
 * record's fields. getDropDownView delegates to getView, so the open and closed spinner show
 * identical rows.
 */
package com.cyrobex.employeefaceregistarion.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrobex.employeefaceregistarion.Model.pice_rate_registartion.PContractor_EmployeeFaceRegistration;
import com.cyrobex.employeefaceregistarion.R;

import java.util.List;

public class PcRateEmployeeDetailsAdapter extends ArrayAdapter<PContractor_EmployeeFaceRegistration> {
    private Context context;
    private List<PContractor_EmployeeFaceRegistration> employeeList;

    public PcRateEmployeeDetailsAdapter(@NonNull Context context, @NonNull List<PContractor_EmployeeFaceRegistration> objects) {
        super(context, 0, objects);
        this.context = context;
        this.employeeList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // getCount and getItem are not overridden here, so position indexes the list handed to the
        // superclass.
        PContractor_EmployeeFaceRegistration employee = getItem(position);

        if (convertView == null) {
            // Inflates only when no recycled row is offered; otherwise the given view is rebound
            // with the new record.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_employee_detail, parent, false);
        }

        TextView tvEmpName = convertView.findViewById(R.id.tvEmpName);
        TextView tvEmpCode = convertView.findViewById(R.id.tvEmpCode);
        TextView tvEmpDept = convertView.findViewById(R.id.tvEmpDept);
        TextView tvEmpDesg = convertView.findViewById(R.id.tvEmpDesg);

        if (employee != null) {
            tvEmpName.setText(employee.getEmployee_Name());
            // A null code shows as "Employee Code: N/A". Department and designation are set as
            // they are.
            tvEmpCode.setText("Employee Code: " + (employee.getEmployee_Code() != null ? employee.getEmployee_Code() : "N/A"));
            tvEmpDept.setText(employee.getEmployee_Department());
            tvEmpDesg.setText(employee.getEmployee_Designation());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Drop-down entries reuse getView, so they show the same four fields as the collapsed row.
        return getView(position, convertView, parent);
    }
}
