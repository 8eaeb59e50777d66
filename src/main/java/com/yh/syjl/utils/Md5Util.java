/*
 * Computes MD5 digests of strings or byte arrays and returns them as raw 16 bytes or as lowercase
 * hex. String inputs are turned into bytes with the platform default charset, so results can
 * differ between platforms for non-ASCII text. The hex forms differ only in how they handle empty
 * input and a missing MD5 provider.
 */
package com.yh.syjl.utils;

import com.yh.syjl.LogUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * MD5加密
     */
    public static byte[] encrypt(String str) {
        // Returns the raw 16-byte digest, or null if the MD5 provider is unavailable.
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes());
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /*
     * 获取32位的小写MD5
     */
    public static String getMD5s32(String strs) {
        // Null or empty input returns the four-letter text "null" rather than a hash.
        if(strs==null ||strs.equals("")){
            return "null";
        }
        String reStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(strs.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so -1 becomes 255 and then "ff"; a value like 10 gets a
                // leading zero and becomes "0a".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            reStr = buf.toString();

            LogUtil.LogDebug("getMD5s32= "+reStr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return reStr;
    }

    /*
     * 获取16位的小写MD5
     */
    public static String getMD5s16(String strs) {
        if(strs==null ||strs.equals("")){
            return "null";
        }
        String reStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(strs.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            // Keeps hex characters 8 to 23, the middle 16 of the 32.
            reStr = buf.toString().substring(8,24);
            LogUtil.LogDebug("getMD5s16= "+reStr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return reStr;
    }

    /**
     * Same 32-character lowercase hex as getMD5s32, but empty input is hashed, and a missing
     * provider returns "".
     */
    public static String md5(String input) {
        try {
            // 拿到一个MD5转换器,如果想使用SHA-1或SHA-256，则传进去对应的标识就可以了
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 输入的字符串转换成字节数组
            byte[] inputByteArray = input.getBytes();
            // inputByteArray是输入字符串转换得到的字节数组
            messageDigest.update(inputByteArray);
            byte[] resultByteArray = messageDigest.digest();
            // 字符数组转换成字符串返回
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < resultByteArray.length; i++) {
                // Bytes below 16 get a leading zero, so the result is always 32 hex chars.
                if ((0xFF & resultByteArray[i]) < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(0xFF & resultByteArray[i]));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String MD5_Hash(String s)
    {
        MessageDigest m = null;
        try
        {
            m = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e1)
        {
            e1.printStackTrace();
        }

        m.update(s.getBytes());

        // Zero-padded to 32 hex chars, as BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, m.digest()));
    }

    /**
     * Returns the raw digest of bytes and lets a missing provider surface as an exception.
     */
    public static byte[] encryptMD5(byte[] data) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);

        return md5.digest();
    }





    /**
     * Hashes bytes directly, with no charset step, and returns 32 lowercase hex characters, or ""
     * if MD5 is unavailable.
     */
    public static String calcMD5(byte[] data)
    {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

        byte[] digest = null;
        md5.update(data);
        digest = md5.digest();

        StringBuffer md5Hash = new StringBuffer();
        for (int i = 0; i < digest.length; i++)
        {
            // Masking with 0xff yields 0 to 255, so each byte becomes exactly two hex characters
            // after the padding below.
            int value = digest[i] & 0xff;
            if (value < 16) md5Hash.append("0");
            md5Hash.append(Integer.toString(value, 16));
        }

        return md5Hash.toString();
    }
}
