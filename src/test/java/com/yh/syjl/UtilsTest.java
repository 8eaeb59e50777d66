/*
 * Exercises the SDK's helper classes one at a time: MD5 digests, JSON accessors with defaults,
 * HTTP posting, asset copying and reading, SDKConf XML parsing, IPv4 parsing and private-range
 * checks. HTTP tests start a JDK HttpServer on a loopback port that stores each request body in a
 * field for the test to compare. Asset tests read nsdk/config/sdkconf.xml from the app's assets
 * and compare against its raw bytes.
 */
package com.yh.syjl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirotor.dataSdk.core.IpAddressParser;
import com.prirotor.dataSdk.services.DeviceInfo;
import com.sun.net.httpserver.HttpServer;
import com.yh.syjl.entity.SDKConf;
import com.yh.syjl.utils.FileStorageHelper;
import com.yh.syjl.utils.FileUtil;
import com.yh.syjl.utils.HttpConnGame;
import com.yh.syjl.utils.JsonUtil;
import com.yh.syjl.utils.Md5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final String CONF = "nsdk/config/sdkconf.xml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile byte[] received;

    /**
     * Binds port 0 so the OS picks a free port and returns a URL for it; the "/" context matches
     * any path, including "/log". The server is kept in a field so stopServer can shut it down
     * after the test.
     */
    private String serve(int code, String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received = ex.getRequestBody().readAllBytes();
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static byte[] asset(String name) throws Exception {
        try (InputStream in = ctx().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void md5GivesKnownDigests() {
        // The 32-character value is the standard MD5 of "abc"; the 16-character form is its
        // middle, characters 8 to 23 (90015098|3cd24fb0d6963f7d|28e17f72).
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5s32("abc"));
        assertEquals("3cd24fb0d6963f7d", Md5Util.getMD5s16("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.calcMD5("abc".getBytes()));
        // Empty and null input both yield the literal text "null", not an empty string or a null
        // reference.
        assertEquals("null", Md5Util.getMD5s32(""));
        assertEquals("null", Md5Util.getMD5s16(null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertEquals("07ae153a4f9e087201edbdd5a4c12d5e", Md5Util.MD5_Hash("a27"));
        // MD5_Hash of non-ASCII text must match calcMD5 over the platform default-charset bytes of
        // the same text.
        assertEquals(Md5Util.calcMD5("日志".getBytes()), Md5Util.MD5_Hash("日志"));
    }

    @Test
    public void jsonUtilReadsAndPuts() throws Exception {
        JSONObject json = new JSONObject("{\"s\":\"v\",\"n\":7,\"l\":8000000000,\"t\":\"x\"}");
        assertEquals("v", JsonUtil.getString(json, "s"));
        assertEquals(7, JsonUtil.getInt(json, "n"));
        // 8000000000 exceeds the int range, so it is read through getLong.
        assertEquals(8000000000L, JsonUtil.getLong(json, "l"));
        assertNull(JsonUtil.getString(json, "none"));
        assertEquals(0, JsonUtil.getInt(json, "none"));
        // A key holding a non-numeric string reads as 0, the same as a missing key.
        assertEquals(0, JsonUtil.getInt(json, "t"));
        assertEquals(0L, JsonUtil.getLong(json, "none"));
        assertSame(json, JsonUtil.put(json, null, 1));
        // Putting under a null key returns the same object unchanged, so it still holds its
        // original four keys.
        assertEquals(4, json.length());
        assertSame(json, JsonUtil.put(json, "k", 2));
        assertEquals(2, json.getInt("k"));
    }

    @Test
    public void httpConnGameSendsPlainAndEncodedLog() throws Exception {
        String url = serve(200, "ok");
        new HttpConnGame(url, "plain log").sendRequest();
        // Without encoding, the log arrives as its plain ASCII bytes.
        assertArrayEquals("plain log".getBytes(StandardCharsets.US_ASCII), received);

        HttpConnGame encoded = new HttpConnGame(url, "hi");
        // The private encodeLog field is set by reflection so the same request goes through the
        // encoded path.
        Field flag = HttpConnGame.class.getDeclaredField("encodeLog");
        flag.setAccessible(true);
        flag.setBoolean(encoded, true);
        encoded.sendRequest();
        // writeShort(2)+writeUTF("hi") = 00 02 00 02 68 69, shifted by 5,2,1,2,5,0
        assertArrayEquals(new byte[] {(byte) 174, 0, 0, 0, 6, 5, 4, 1, 4, 0x6D, 0x69, (byte) 175}, received);
    }

    @Test
    public void httpsPostReturnsBodyOrEmpty() throws Exception {
        String url = serve(200, "line1\nline2");
        // Response lines come back joined with their line breaks dropped, and the request body is
        // the UTF-8 bytes of the log text.
        assertEquals("line1line2", new HttpConnGame(url, "日志").sendHttpsPost());
        assertArrayEquals("日志".getBytes(StandardCharsets.UTF_8), received);
        // The first server is stopped here because the next serve call overwrites the field
        // stopServer relies on.
        server.stop(0);

        url = serve(500, "boom");
        // A 500 status yields an empty string rather than the error body.
        assertEquals("", new HttpConnGame(url, "x").sendHttpsPost());
        int freePort;
        // Opening and closing a socket finds a port with nothing listening, so the next post fails
        // to connect and must also give "".
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            freePort = s.getLocalPort();
        }
        assertEquals("", new HttpConnGame("http://127.0.0.1:" + freePort + "/", "x").sendHttpsPost());
    }

    @Test
    public void fileStorageCopiesOneAsset() throws Exception {
        File dir = new File(tmp.getRoot(), "out");
        // The target directory does not exist yet, and the copy takes the file name from the asset
        // path's last segment.
        assertTrue(FileStorageHelper.copyFilesFromAssets(ctx(), CONF, dir.getPath() + "/"));
        assertArrayEquals(asset(CONF), Files.readAllBytes(new File(dir, "sdkconf.xml").toPath()));

        File kept = tmp.newFile("sdkconf.xml");
        Files.write(kept.toPath(), "old".getBytes());
        // An existing file of the same name is left as it is, yet the call still reports true;
        // this destination has no trailing slash.
        assertTrue(FileStorageHelper.copyFilesFromAssets(ctx(), CONF, tmp.getRoot().getPath()));
        assertEquals("old", new String(Files.readAllBytes(kept.toPath())));

        // An empty destination and a missing asset both return false.
        assertFalse(FileStorageHelper.copyFilesFromAssets(ctx(), CONF, ""));
        assertFalse(FileStorageHelper.copyFilesFromAssets(ctx(), "nsdk/missing.txt", dir.getPath()));
    }

    @Test
    public void fileUtilReadsAssetJoinedOrEmpty() throws Exception {
        String text = FileUtil.readFileToString(ctx(), CONF);
        // The text read back equals the asset with every \r and \n removed, so lines are joined
        // with no separator.
        assertEquals(new String(asset(CONF), StandardCharsets.UTF_8).replace("\r", "").replace("\n", ""), text);
        assertEquals("", FileUtil.readFileToString(ctx(), "nsdk/missing.txt"));
    }

    @Test
    public void sdkConfReadsValueAttributesAndKeepsDefaults() {
        // Each setting is read from the value attribute of its element.
        SDKConf conf = SDKConf.getConfByXmlString(FileUtil.readFileToString(ctx(), CONF));
        assertEquals("1098", conf.getChannelid());
        assertEquals("109800001", conf.getSubchannelid());
        assertEquals("1.0", conf.getSdkversion());
        assertEquals("0", conf.getLogmodel());

        SDKConf partial = SDKConf.getConfByXmlString("<c><sdkversion value=\"2.1\"/><other value=\"9\"/></c>");
        // Elements absent from the XML keep defaults: channelid "1", subchannelid "2", and
        // logmodel stays null; an unknown element is ignored.
        assertEquals("1", partial.getChannelid());
        assertEquals("2", partial.getSubchannelid());
        assertEquals("2.1", partial.getSdkversion());
        assertNull(partial.getLogmodel());

        SDKConf broken = SDKConf.getConfByXmlString("<c><channelid value=\"7\"/><subchannelid");
        // Values parsed before the XML breaks off are kept, and later ones keep their defaults.
        assertEquals("7", broken.getChannelid());
        assertEquals("2", broken.getSubchannelid());
    }

    @Test
    public void ipParserReadsEachForm() {
        byte[] want = {(byte) 192, (byte) 168, 1, 1};
        assertArrayEquals(want, IpAddressParser.parseIpv4("192.168.1.1"));
        // A final part fills all remaining low bytes: in 192.168.257 the last part fills 16 bits,
        // and 257 = 0x0101 gives 1.1.
        assertArrayEquals(want, IpAddressParser.parseIpv4("192.168.257"));
        // A single number fills all 32 bits: 192*16777216 + 168*65536 + 1*256 + 1 = 3232235777.
        assertArrayEquals(want, IpAddressParser.parseIpv4("3232235777"));
        // With two parts the second fills 24 bits: 65537 = 0x010001 gives bytes 1, 0, 1.
        assertArrayEquals(new byte[] {10, 1, 0, 1}, IpAddressParser.parseIpv4("10.65537"));
        assertArrayEquals(new byte[] {(byte) 255, (byte) 255, (byte) 255, (byte) 255},
                IpAddressParser.parseIpv4("4294967295"));
    }

    @Test
    public void ipParserRejectsOutOfRangeAndJunk() {
        // Each part is bounded by the bits it fills: 4294967296 is 2^32, 16777216 is 2^24 for a
        // 24-bit tail, 65536 is 2^16 for a 16-bit tail, and single octets stop at 255; empty
        // parts, a fifth part, letters and a minus sign are also refused.
        String[] bad = {"", "4294967296", "-1", "256.1", "1.16777216", "1.256.1", "1.2.65536", "1.2.3.256",
            "1.2.3.", "1.2.3.4.5", "a.b.c.d"};
        for (String s : bad) {
            assertNull(s, IpAddressParser.parseIpv4(s));
        }
    }

    @Test
    public void internalIpTellsPrivateRanges() {
        // Covers 10/8, both ends of 172.16 to 172.31, and 192.168/16.
        String[] internal = {"10.255.255.255", "172.16.0.0", "172.31.255.255", "192.168.0.1"};
        for (String s : internal) {
            assertTrue(s, DeviceInfo.internalIp(s));
        }
        // Values just outside each range (172.15, 172.32, 192.169) and text that does not parse
        // all count as not internal.
        String[] outside = {"172.15.255.255", "172.32.0.0", "172.168.0.1", "192.169.0.0", "8.8.8.8", "junk"};
        for (String s : outside) {
            assertFalse(s, DeviceInfo.internalIp(s));
        }
        // A null address or one shorter than four bytes is not internal.
        assertFalse(DeviceInfo.internalIp((byte[]) null));
        assertFalse(DeviceInfo.internalIp(new byte[] {10}));
    }
}
