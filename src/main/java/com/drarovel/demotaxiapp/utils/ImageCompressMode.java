/*
 * Shrinks a picture by a power-of-two sample and saves it as a JPEG at quality 80 in the app's
 * private files folder.
 */
package com.drarovel.demotaxiapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the small JPEG copy of a picture that is uploaded as the profile image.
 */
public class ImageCompressMode {

    private static final int MAX_SIDE = 1024;
    private final Context context;

    public ImageCompressMode(Context context) {
        this.context = context;
    }

    /**
     * Decodes the picture at path scaled down to about MAX_SIDE on its longer side, writes it as
     * a JPEG into the app's own files and returns the copy's path.
     */
    public String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving again would still leave the longer side at 1024 or
        // more. For example, 4000x3000 stops at 2, giving 2000x1500, while anything under 2048
        // keeps a sample of 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The name comes from the current time in milliseconds, so each call writes a new file.
        File copy = new File(context.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            DrarovelLog.logE("ImageCompressMode", "Could not write " + copy + ": " + e.getMessage());
            // On a write failure the error is logged, and an empty string comes back instead of a
            // path.
            return "";
        }
        return copy.getAbsolutePath();
    }
}
