/*
 * Sends a string body as an HTTP POST. sendRequest fires the request, waits for the response code
 * and ignores the body. sendHttpsPost sends UTF-8 and returns the response text on HTTP 200, ""
 * otherwise. When encodeLog is true, the body is framed in binary instead: a writeShort and
 * writeUTF payload, shifted per byte by encode, then sent between a leading and a trailing marker
 * byte with its length. The connection and output stream are kept in fields and replaced on each
 * call.
 */
package com.yh.syjl.utils;

import com.yh.syjl.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnGame {
    private String url;
    private String log;
    private HttpURLConnection httpConn;
    private DataOutputStream dos;

    /**
     * Chooses between the framed binary body and plain bytes in writeToStream and sendRequest.
     */
    private boolean encodeLog = false;

    public HttpConnGame(String url, String log) {
        this.url = url;
        this.log = log;
    }

    public byte[] writeToStream() throws IOException {
        if (encodeLog) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bout);
            // writeUTF adds its own two-byte length before the modified UTF-8 text.
            dos.writeShort(2);
            dos.writeUTF(this.log);
            return bout.toByteArray();
        } else {
            // Uses the platform default charset, unlike sendHttpsPost, which uses UTF-8.
            return log.getBytes();
        }
    }

    /**
     * Changes the given array in place and returns the same array.
     */
    public static byte[] encode(byte[] src) {
        //按位置偏移每个字节
        for (int i = 1; i <= src.length; i++) {
            // Positions count from 1: byte 1 gets +5, byte 2 gets +2 (12 % 10), byte 3 gets +1 (21
            // % 10) and byte 5 gets +5; sums wrap within a byte.
            src[i - 1] += (i * i + i * 4) % 10;
        }
        return src;
    }

    public void sendRequest() throws IOException, InstantiationException, IllegalAccessException {

        byte[] content = writeToStream();
        URL url = new URL(this.url);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setConnectTimeout(10 * 1000);
        httpConn.setReadTimeout(5 * 1000);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("POST");
        try {
            dos = new DataOutputStream(httpConn.getOutputStream());
            if (encodeLog) {
                dos.writeByte(174);
                content = encode(content);
                // The length is taken after encoding, which keeps the length unchanged, and
                // written as a four-byte big-endian int.
                dos.writeInt(content.length);
            }
            dos.write(content);
            if (encodeLog) {
                dos.writeByte(175);
            }
            dos.flush();
            dos.close();
            // Reading the response code is what makes the request complete; the code itself is
            // discarded.
            httpConn.getResponseCode();
        } finally {
            // Runs even when writing throws, so the connection is released before the exception
            // reaches the caller.
            httpConn.disconnect(); // also closes the response stream
        }
    }

    public String sendHttpsPost(){
        InputStream inputStream = null;
        try {
            URL url = new URL(this.url);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(10 * 1000);
            httpConn.setReadTimeout(5 * 1000);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            dos = new DataOutputStream(httpConn.getOutputStream());

            // Sends the body as UTF-8 regardless of the platform charset.
            dos.write(log.getBytes("UTF-8"));
            dos.flush();
            dos.close();
            int code = httpConn.getResponseCode();
            LogUtil.LogDebug("-----------code = " + code);
            LogUtil.LogDebug("-----------msg = " + httpConn.getResponseMessage());
            if (HttpURLConnection.HTTP_OK == code) {
                inputStream = httpConn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "UTF-8"));
                StringBuilder content = new StringBuilder("");
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line response comes back joined into
                    // one line.
                    content.append(line);
                }
                return content.toString();
            }
        }catch (Exception ex){
            // Logs the target URL and the request body; the exception stays inside this method and
            // the caller gets "".
            LogUtil.LogDebug("sendhttpsPost params:url="+url+",value="+log);
            try {
                Writer info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                ex.printStackTrace(printWriter);
                LogUtil.LogDebug("2sendhttpsPost params:url=" + url + ",value=" + log+",exception="+info.toString());
            }catch (Exception e)
            {

            }
        }
        finally {
            if(httpConn != null){
                httpConn.disconnect();
            }
            if(inputStream != null){
                try {
                    inputStream.close();
                }catch (IOException ex) {}
            }
        }
        // Reached for any non-200 response and after any exception.
        return "";
    }
}
