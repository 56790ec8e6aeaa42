package com.cyrobex.employeefaceregistarion.BaseActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;

/**
 * Common base of the screens: the action bar header and its back arrow.
 */
public class BaseActivity extends Activity {

    /**
     * Puts the title on the action bar; showBack shows its back arrow, which closes the screen, and
     * showHome its home icon.
     */
    protected void setHeader(String title, boolean showBack, boolean showHome) {
        setTitle(title);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
            actionBar.setDisplayShowHomeEnabled(showHome);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
