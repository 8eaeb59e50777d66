/*
 * Copies a single asset into a directory on the device, creating that directory first if needed.
 * Both paths are normalised by dropping one trailing separator, and an empty or separator-only
 * asset path becomes "". readInputStream does the copy, writes only when the target file does not
 * already exist, and closes the source stream in every case.
 */
package com.yh.syjl.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStorageHelper {

    private static final String SEPARATOR = File.separator;

    /**
     * 从assets 复制文件到 存储sd卡中
     *
     * @param context
     * @param assetsFilePath eg: "" 根目录
     * @param newFileRootAbsolutePath   eg: /mnt/sdcard/temps/
     */
    public static boolean copyFilesFromAssets(Context context, String assetsFilePath, String newFileRootAbsolutePath) {
        boolean result = false;

        if (!TextUtils.isEmpty(newFileRootAbsolutePath)) {

            //路径判断
            if (newFileRootAbsolutePath.endsWith(SEPARATOR)) {
                // Trims one trailing separator, so "/mnt/sdcard/temps/" becomes
                // "/mnt/sdcard/temps" and the separator added when joining is not doubled.
                newFileRootAbsolutePath = newFileRootAbsolutePath.substring(0, newFileRootAbsolutePath.length() - 1);
            }

            if (TextUtils.isEmpty(assetsFilePath) || assetsFilePath.equals(SEPARATOR)) {
                assetsFilePath = "";
            } else {
                if (assetsFilePath.endsWith(SEPARATOR)) {
                    assetsFilePath = assetsFilePath.substring(0, assetsFilePath.length() - 1);
                }
            }
        } else {
            // An empty target directory fails at once, before any asset is opened.
            return false;
        }

        AssetManager assetManager = context.getAssets();

        try {
            File newFileRootPath = new File(newFileRootAbsolutePath);

            if (!newFileRootPath.exists()) {
                // The result of mkdirs is not checked; if the directory cannot be made, creating
                // the output file fails and false is returned.
                newFileRootPath.mkdirs();
            }

            //路径下文件流
            InputStream fileInputStream = assetManager.open(assetsFilePath);
            String fileName = null;

            // Only the part after the last separator is kept, so the asset's folder structure is
            // not rebuilt under the target directory.
            if (assetsFilePath.contains(SEPARATOR)) {
                fileName = assetsFilePath.substring(assetsFilePath.lastIndexOf(SEPARATOR), assetsFilePath.length());
            }else{
                fileName = assetsFilePath;
            }

            result = readInputStream(newFileRootAbsolutePath + SEPARATOR + fileName, fileInputStream);

        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 输入流 转换成 文件
     * @param filePath
     * @param inputStream
     */
    public static boolean readInputStream(String filePath, InputStream inputStream){
        boolean result = false;
        File file = new File(filePath);

        // The resource form closes the caller's stream on every path, including when the target
        // already exists and nothing is read.
        try (inputStream) {
            // An existing file is left as it is and still counts as success.
            if (!file.exists()) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                } catch (IOException e) {
                    file.delete(); // a partial copy would pass for the whole file next time
                    throw e;
                }
            }

            // Reached both after a full copy and when the file already existed; any IOException
            // skips it and leaves false.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
