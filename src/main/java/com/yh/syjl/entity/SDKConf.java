/*
 * Holds four channel and SDK settings and builds them from an XML string with a pull parser.
 * getConfByXmlString walks every start tag, reads its value attribute and stores it when the tag
 * is channelid, subchannelid, sdkversion or logmodel; other tags are ignored. Fields that are
 * never found keep their initial values.
 */
package com.yh.syjl.entity;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class SDKConf {

    /**
     * The defaults "1" and "2" survive only when the XML has no matching tag or parsing fails
     * before that tag is reached; sdkversion and logmodel start as null.
     */
    private String channelid = "1"; // 主渠道id
    private String subchannelid = "2"; // 子渠道id
    private String sdkversion;
    private String logmodel;

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getSubchannelid() {
        return subchannelid;
    }

    public void setSubchannelid(String subchannelid) {
        this.subchannelid = subchannelid;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public String getLogmodel() {
        return logmodel;
    }

    public void setLogmodel(String logmodel) {
        this.logmodel = logmodel;
    }

    public static SDKConf getConfByXmlString(String inXmlString) {

        SDKConf sdkConf = new SDKConf();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(inXmlString));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT: {
                    break;
                }
                case XmlPullParser.START_TAG: {
                    String tag = xmlPullParser.getName();
                    // XmlPullParser returns null for a missing value attribute, so a matching tag
                    // without one sets its field to null over the default. A repeated tag
                    // overwrites the earlier value.
                    String value = xmlPullParser.getAttributeValue(null, "value");
                    if ("channelid".equals(tag)) {
                        sdkConf.setChannelid(value);
                    } else if ("subchannelid".equals(tag)) {
                        sdkConf.setSubchannelid(value);
                    } else if ("sdkversion".equals(tag)) {
                        sdkConf.setSdkversion(value);
                    } else if ("logmodel".equals(tag)) {
                        sdkConf.setLogmodel(value);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    break;
                }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Errors, including a null input string, are only printed, and the returned object
            // keeps whatever was set before the failure.
            e.printStackTrace();
        }
        return sdkConf;
    }
}
