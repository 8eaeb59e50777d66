/*
 * Collects channel ids, the SDK version and a snapshot of device hardware, storage and network
 * details into string fields, and turns them into a JSON string. init fills a new instance: the
 * channel comes from SdkFactory, and numeric readings from DeviceInfo are turned into text by
 * string concatenation. A few fields are set to fixed values. getJsonString then writes every
 * field under a key equal to its name, using putJson so that one failing put does not stop the
 * rest.
 */
package com.yh.syjl.entity;

import android.app.Activity;

import com.yh.syjl.sdk.SdkFactory;
import com.yh.syjl.utils.FileUtil;
import com.prirotor.dataSdk.services.DeviceInfo;

import org.json.JSONObject;

public class SDKInfo {
    
    public String channel;
    public String channelId;
    public String subChannelId;
    public String sSDKVersion;
    
    public String sCpuRate;
    public String sCpuCore;
    public String sCPUType;
    public String sCPUDigit;
    public String sTotalRAM;
    public String sTotalROM;
    public String sAvailableTROM;
    
    public String sSIM;
    public String sAPN;
    public String sWifi;
    public String sMacAddr;
    
    public String imei;
    public String sBrand;
    public String sModel;
    public String sOSVersion;
    public String sGPUType;
    public String dpi;
    
    public String getJsonString()
    {
        JSONObject object = new JSONObject();
        putJson(object, "channel", channel);
        putJson(object, "channelId", channelId);
        putJson(object, "subChannelId", subChannelId);
        
        putJson(object, "sSDKVersion", sSDKVersion);
        
        putJson(object, "sCpuRate", sCpuRate);
        putJson(object, "sCpuCore", sCpuCore);
        putJson(object, "sCPUType", sCPUType);
        putJson(object, "sCPUDigit", sCPUDigit);
        
        putJson(object, "sTotalRAM", sTotalRAM);
        
        putJson(object, "sTotalROM", sTotalROM);
        putJson(object, "sAvailableTROM", sAvailableTROM);
        
        putJson(object, "sSIM", sSIM);
        putJson(object, "sAPN", sAPN);
        putJson(object, "sWifi", sWifi);
        putJson(object, "sMacAddr", sMacAddr);
        
        putJson(object, "imei", imei);
        putJson(object, "sBrand", sBrand);
        putJson(object, "sModel", sModel);
        putJson(object, "sOSVersion", sOSVersion);
        
        putJson(object, "sGPUType", sGPUType);
        putJson(object, "dpi", dpi);
        
        return object.toString();
    }
    
    /**
     * Android's JSONObject.put removes the key when the value is null, so fields left null are
     * absent from the output rather than written as null. Any exception is printed and the same
     * object is returned.
     */
    private JSONObject putJson(JSONObject object, String key, String value)
    {
        try 
        {
            object.put(key, value);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return object;
    }
    
    public static SDKInfo init(Activity activity, String version)
    {
        SDKInfo sdkInfo = new SDKInfo();
        sdkInfo.channel = SdkFactory.getInstance().getChannel();
        try {
            // A channel such as "10@3" splits into channelId "10" and subChannelId "3". With no
            // "@", reading allStr[1] throws after channelId has already been set, and a null
            // channel throws on split; both cases send control to the fallback below.
            String[] allStr=sdkInfo.channel.split("@");
            sdkInfo.channelId = allStr[0];
            sdkInfo.subChannelId=allStr[1];
        } 
        catch (Exception e)
        {
            // The fallback reads nsdk/config/sdkconf.xml through FileUtil and overwrites both ids.
            // They become "1" and "2" when the file lacks those tags or cannot be parsed.
            SDKConf sdkConf = SDKConf.getConfByXmlString(FileUtil.readFileToString(activity, "nsdk/config/sdkconf.xml"));
            sdkInfo.channelId = sdkConf.getChannelid();
            sdkInfo.subChannelId = sdkConf.getSubchannelid();
        }
        sdkInfo.sSDKVersion = version;
        
        sdkInfo.sCpuRate = "" + DeviceInfo.getCpuFreq(activity);
        sdkInfo.sCpuCore = "" + DeviceInfo.getCpuNums(activity);
        sdkInfo.sCPUType = DeviceInfo.getProcessName(activity);
        sdkInfo.sCPUDigit=32+"";
        sdkInfo.sTotalRAM =  ""+DeviceInfo.getRunCache(activity);
        sdkInfo.sTotalROM = "" + DeviceInfo.getBodyStore();
        sdkInfo.sAvailableTROM = "" + DeviceInfo.getFreeStore(activity);
        
        sdkInfo.sSIM = DeviceInfo.getOperators(activity);
        sdkInfo.sAPN = "";
        sdkInfo.sWifi = DeviceInfo.getNetworkType(activity);
        sdkInfo.sMacAddr = DeviceInfo.getMac(activity);
        
        sdkInfo.imei = DeviceInfo.getImei(activity);
        sdkInfo.sBrand = DeviceInfo.getBrand();
        sdkInfo.sModel = DeviceInfo.getModel();
        sdkInfo.sOSVersion = DeviceInfo.getSysVersion();
        
        sdkInfo.sGPUType = "";
        sdkInfo.dpi = "" + DeviceInfo.getScreenDpi(activity);
        
        return sdkInfo;
    }

}
