package com.cyrobex.employeefaceregistarion.Util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DrawableClickListener {

    /**
     * Calls onDrawableClick when a touch ends on the field's right-hand drawable and returns its
     * answer; any other touch is left to the field.
     */
    public abstract static class RightDrawableClickListener implements View.OnTouchListener {

        private final TextView view;

        public RightDrawableClickListener(TextView view) {
            this.view = view;
        }

        public abstract boolean onDrawableClick();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = view.getCompoundDrawables()[2];
            if (drawable != null && event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() >= view.getWidth() - view.getPaddingRight() - drawable.getBounds().width()) {
                return onDrawableClick();
            }
            return false;
        }
    }
}
