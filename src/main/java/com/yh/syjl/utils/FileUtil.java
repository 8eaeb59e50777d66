/*
 * Reads an asset as text with the platform default charset and returns its lines joined without
 * line breaks; on any error it returns whatever was read before the failure, possibly "".
 */
package com.yh.syjl.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    public static String readFileToString(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (InputStream is = context.getAssets().open(fileName);
                BufferedReader bw = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = bw.readLine()) != null) {
                sb.append(line);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
