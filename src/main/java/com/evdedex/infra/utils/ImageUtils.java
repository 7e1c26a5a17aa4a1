package com.evdedex.infra.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.messaging.requests.UploadConfig;

/** Image files for chat uploads: local paths, upright encoding, Base64. */
public class ImageUtils {

    public enum ImageSize {
        FULL(1600);

        private final int maxSide;

        ImageSize(int maxSide) {
            this.maxSide = maxSide;
        }
    }

    /**
     * @return the path of a local file holding the image: the file itself for a file URI, else a
     * copy in the cache folder
     */
    public static String resolveImagePath(Context context, Uri uri, UploadConfig config) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * @return the image turned upright, scaled to fit the size, as Base64 of a JPEG (or of the
     * format given)
     */
    public static String encodeImage(Context context, byte[] data, ImageOrientation orientation, ImageSize size,
                                     Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) size.maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (orientation != null) {
            matrix.postRotate(orientation.getDegrees());
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        upright.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
