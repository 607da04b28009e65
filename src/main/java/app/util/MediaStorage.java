/*
 * Works out where downloaded media lives on external storage and opens it. The static block builds
 * the folder paths once, and getDirectoryMap maps a file extension to one of them. isCached looks
 * in that folder for a file of the same name, and openProduct picks a viewer from the extension of
 * the download URL.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.peldadex.papyrus.GifPlayActivity;
import com.peldadex.papyrus.JpgPlayActivity;
import com.peldadex.papyrus.VideoPlayActivity;

import app.models.Download;
import util.io.file.path.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaStorage {

    public static final String externalStorageDir;
    public static final String appRootDir;
    public static final String tmpDir;
    public static final String gifDir;
    public static final String pdfDir;
    public static final String jpgDir;

    static {
        // Every derived path ends with a slash, so a file name can be appended directly, as
        // openPdf does.
        externalStorageDir = Environment.getExternalStorageDirectory().getPath();
        appRootDir = externalStorageDir + "/Papyrus/";
        tmpDir = appRootDir + "tmp/";
        gifDir = appRootDir + "gif/";
        pdfDir = appRootDir + "pdf/";
        jpgDir = appRootDir + "jpg/";
    }

    public static String getExtension(Download product) {
        return PathUtils.getExtension(product.getFileUrl());
    }

    /**
     * Builds a fresh map on each call. pdf maps to the app root rather than pdfDir, the folder
     * openPdf reads from. Any other extension, such as mp4, gets null.
     */
    public static final Map<String, String> getDirectoryMap() {
        Map<String, String> directories = new HashMap<>();
        directories.put("pdf", appRootDir);
        directories.put("gif", gifDir);
        directories.put("jpg", jpgDir);
        return directories;
    }

    public Boolean isCached(String url) {
        Boolean cached = false;
        String fileName = PathUtils.getName(url);
        String ext = PathUtils.getExtension(url);
        String dir = getDirectoryMap().get(ext);
        // An extension with no folder, for example mp4, is reported as cached.
        if (dir != null) {
            File directory = new File(dir);
            if (!directory.exists()) {
                // Creating the folder first gives listFiles a directory to read.
                directory.mkdirs();
            }
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Matches by name only: a file with the same name counts, whatever its size or
                // content.
                if (fileName.equals(files[i].getName())) {
                    cached = true;
                    break;
                }
            }
        } else {
            cached = true;
        }
        return cached;
    }

    public static void openProduct(Context context, Download product) {

        // Any extension string other than these four does nothing.
        switch (PathUtils.getExtension(product.getFileUrl())) {
            case "pdf":
                openPdf(context, product);
                break;
            case "mp4":
                playVideo(context, product);
                break;
            case "jpg":
                playJpg(context, product);
                break;
            case "gif":
                playGif(context, product);
                break;
        }
    }

    public static String getFileName(Download product) {
        String fileName = PathUtils.getName(product.getFileUrl());
        return fileName;
    }

    private static void playVideo(Context context, Download product) {
        // The Download travels as the PRODUCT extra, so the started screen must read it under that
        // key. This putExtra needs Download to be Parcelable or Serializable.
        context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("PRODUCT", product));
    }

    private static void playGif(Context context, Download product) {
        context.startActivity(new Intent(context, GifPlayActivity.class).putExtra("PRODUCT", product));
    }

    private static void playJpg(Context context, Download product) {
        context.startActivity(new Intent(context, JpgPlayActivity.class).putExtra("PRODUCT", product));
    }

    private static void openPdf(Context context, Download product) {
        String fileName = PathUtils.getName(product.getFileUrl());
        // Reads from appRootDir, the same folder getDirectoryMap gives pdf, so a file downloaded
        // by FileDownloader is found here.
        File file = new File(appRootDir + fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri of that path, typed as pdf, so the chooser lists apps that handle that type.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // NO_HISTORY keeps the viewer's activity out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent chooser = Intent.createChooser(intent, "Open File");
        // If no app can view the file, ActivityNotFoundException is caught and nothing is shown.
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
        }
    }

}
