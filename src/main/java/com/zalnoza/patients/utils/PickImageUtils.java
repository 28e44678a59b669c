package com.zalnoza.patients.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picking an image: a camera capture into a file of the public pictures folder, or one from the gallery.
 */
public class PickImageUtils {

    public static final int REQUEST_CODE = 7799;
    private static final String TAG = PickImageUtils.class.getSimpleName();

    public static File createPublicImageFile() throws IOException {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        directory.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        return File.createTempFile(name, ".jpg", directory);
    }

    /**
     * Starts, from the fragment, a chooser between the gallery and a camera capture into file.
     */
    public static void startChooseImageAction(Context context, Fragment fragment, File file) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        fragment.startActivityForResult(chooser, REQUEST_CODE);
    }

    /**
     * The picked image's Uri, its content copied into file (which is what gets uploaded); without a
     * pick, the camera wrote into file and its Uri is given.
     */
    public static Uri getPickImageResultUri(Context context, Intent data, File file) {
        if (data == null || data.getData() == null) {
            return Uri.fromFile(file);
        }
        Uri uri = data.getData();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy picked image:", e);
        }
        return uri;
    }
}
