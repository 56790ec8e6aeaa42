package com.cyrobex.employeefaceregistarion.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParser {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_FORMAT = "dd-MM-yyyy";
    private static final String DATE_TIME_FORMAT = "dd-MM-yyyy hh:mm a";

    /**
     * Turns the server's date-time, such as 2021-06-15T00:00:00, into the date the screens show,
     * 15-06-2021. A missing date gives "", and one in another form is shown as it came.
     */
    public static String parseDate(String serverDate) {
        if (serverDate == null || serverDate.isEmpty()) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(serverDate);
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    public static String getCurrentDeviceDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
    }
}
