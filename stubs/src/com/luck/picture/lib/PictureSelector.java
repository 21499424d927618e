/*
 * Stand-in for PictureSelector (com.luck.picture.lib), written from the app's calls: picks
 * pictures through the system picker. obtainMultipleResult turns the picker's answer into local
 * files (content is copied into the cache folder) and, when the pick asked for compression,
 * writes a JPEG copy of each picture larger than minimumCompressSize.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static PictureSelectionModel sLastSelection;
    private static Context sAppContext;
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = localPath(uri);
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path);
            // The options come from the most recent forResult call, whatever request code this
            // result carries, whereas the library reads the selected list back from the result
            // Intent.
            if (sLastSelection != null && sLastSelection.compress) {
                media.setCompressed(true);
                media.setCompressPath(compress(path, sLastSelection.minimumCompressSize));
            }
            result.add(media);
        }
        return result;
    }

    private static String localPath(Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        File folder = new File(sAppContext.getCacheDir(), "picture_selector");
        folder.mkdirs();
        File copy = new File(folder, "picked_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()));
        try (InputStream in = sAppContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    private static String compress(String path, int minimumKilobytes) {
        File source = new File(path);
        if (source.length() <= minimumKilobytes * 1024L) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File folder = new File(sAppContext.getCacheDir(), "picture_selector");
        folder.mkdirs();
        File target = new File(folder, "compressed_" + System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            // Compression is one JPEG pass at quality 60, run inside obtainMultipleResult on the
            // caller's thread, where the library has already compressed before the result comes
            // back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (IOException e) {
            return path;
        }
        return target.length() < source.length() ? target.getAbsolutePath() : path;
    }
}
