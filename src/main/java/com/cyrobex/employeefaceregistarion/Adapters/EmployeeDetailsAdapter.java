/*
 * Renders employee records as list or spinner rows using the item_employee_detail layout, filling
 * in name, code, department and designation. The closed view and the drop-down rows both go
 * through getView, so they share one layout and one binding.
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

import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeDetails;
import com.cyrobex.employeefaceregistarion.R;

import java.util.List;

public class EmployeeDetailsAdapter extends ArrayAdapter<EmployeeDetails> {
    private Context context;
    private List<EmployeeDetails> employeeList;

    public EmployeeDetailsAdapter(@NonNull Context context, @NonNull List<EmployeeDetails> objects) {
        super(context, 0, objects);
        this.context = context;
        this.employeeList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        EmployeeDetails employee = getItem(position);

        if (convertView == null) {
            // Inflates only when no recycled row is offered; otherwise the given view is rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_employee_detail, parent, false);
        }

        TextView tvEmpName = convertView.findViewById(R.id.tvEmpName);
        TextView tvEmpCode = convertView.findViewById(R.id.tvEmpCode);
        TextView tvEmpDept = convertView.findViewById(R.id.tvEmpDept);
        TextView tvEmpDesg = convertView.findViewById(R.id.tvEmpDesg);

        // For a null item, binding is skipped and the row keeps whatever text its views already
        // hold.
        if (employee != null) {
            tvEmpName.setText(employee.getEmpName());
            // A null code shows as "Employee Code: N/A". The other fields are set as they are.
            tvEmpCode.setText("Employee Code: " + (employee.getEmpCode() != null ? employee.getEmpCode() : "N/A"));
            tvEmpDept.setText(employee.getEmpDept());
            tvEmpDesg.setText(employee.getEmpDesg());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reusing getView makes each drop-down entry show the same four fields as the selected
        // item.
        return getView(position, convertView, parent);
    }
}
