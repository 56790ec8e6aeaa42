package com.cyrobex.employeefaceregistarion.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static class BitmapAndBase64 {
        public final Bitmap bitmap;
        public final String base64;

        BitmapAndBase64(Bitmap bitmap, String base64) {
            this.bitmap = bitmap;
            this.base64 = base64;
        }
    }

    /**
     * The camera's picture from its result (the "data" extra), or null when there is none.
     */
    public static BitmapAndBase64 captureImage(Context context, Intent data, int scaleSize) {
        if (data == null || data.getExtras() == null) {
            return null;
        }
        return toBase64((Bitmap) data.getExtras().get("data"), scaleSize);
    }

    /**
     * The picked image at the result's URI, or null when there is none.
     */
    public static BitmapAndBase64 selectImageFromGallery(Context context, Intent data, int scaleSize) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return toBase64(BitmapFactory.decodeStream(in), scaleSize);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Scales the picture so its longer side is at most scaleSize and gives it with its JPEG in
     * Base64.
     */
    private static BitmapAndBase64 toBase64(Bitmap bitmap, int scaleSize) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > scaleSize) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * scaleSize / longer,
                    bitmap.getHeight() * scaleSize / longer, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new BitmapAndBase64(bitmap, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
