/*
 * Bridges calls from the game to the platform, payment, customer-service, data-reporting and
 * tracking SDKs, and most of those calls take JSON strings. Account and UI actions go straight to
 * the SdkFactory singleton with the stored activity and callback, payment goes to GPayHelper and
 * event tracking goes to AdjustSdk. The customer-service methods parse their JSON and drive one
 * ServiceSdk instance that is kept for the object's life. The data-SDK methods forward to the
 * YhDataSDK singleton, some with parsed fields and some with the raw string. Parse errors are
 * caught and printed; some methods then skip the downstream call, while initDSDK, patchByDSDK and
 * changeIPNotifyDSDK still make it with default values.
 */
package com.yh.syjl;

import android.app.Activity;

import com.yh.syjl.sdk.ISdkCallback;
import com.yh.syjl.sdk.SdkFactory;
import com.yh.syjl.sdk.ServiceSdk;
import com.yh.syjl.utils.JsonUtil;
import com.prirotor.dataSdk.YhDataSDK;

import org.json.JSONObject;

public class SDKMgr {
    
    /**
     * Activity passed to every SDK call; lanuchServiceSDK and initDSDK also post their work to its
     * UI thread.
     */
    private Activity mActivity; 
    /**
     * Handed on unchanged to every SdkFactory call and to GPayHelper.pay.
     */
    private ISdkCallback mCallback;
    /**
     * The single customer-service SDK instance, created in the constructor and reused by
     * initServiceSDK, lanuchServiceSDK and reportByServiceSDK.
     */
    private ServiceSdk mServiceSDK;
    
    public SDKMgr(Activity activity, ISdkCallback callback){
        mActivity = activity;
        mCallback = callback;
        mServiceSDK = new ServiceSdk();
    }
    
    //初始化
    public void init(String gameId, String gameName){
        SdkFactory.getInstance().initSdk(mActivity, mCallback, gameId,
                gameName);
    }
    
    //登录
    public void login(){
        SdkFactory.getInstance().login(mActivity, mCallback);
    }

    public void getVipInfo(String ext){
    }  
    //注销
    public void logout(){
         SdkFactory.getInstance().logout(mActivity, mCallback);
    }
    
    //切换账号
    public void accountSwitch(){
        SdkFactory.getInstance().switchAccount(mActivity, mCallback);
    }
    
    //退出游戏
    public void exit(){
        SdkFactory.getInstance().exitGame(mActivity, mCallback);
    }
    
    //支付
    public void pay(String payInfo){
        LogUtil.D(">>>google pay  "+payInfo);
        // Payment goes to the GPayHelper singleton rather than to SdkFactory, with payInfo passed
        // on as the raw string.
        GPayHelper.getInstance().pay(mActivity, mCallback, payInfo);
    }
 
    //打开官方指定页
    public void platform(){
        SdkFactory.getInstance().openHomePage(mActivity, mCallback);
    }
     
  
    //显示浮点
    public void showToolBar(){
        SdkFactory.getInstance().showFloatIcon(mActivity, mCallback);
    }
    
    //隐藏浮点
    public void hideToolBar(){
        SdkFactory.getInstance().hideFloatIcon(mActivity, mCallback);
    }
    
    
    
    
    
    
    public String getChannel(){
        return SdkFactory.getInstance().getChannel();
    }
    public String getSdkVersion(){ 
        return SdkFactory.getInstance().getSdkVersion();
    }
    
    //上线
    public void submitGameInfo(String data){
        // The role data string is forwarded without any parsing here.
        SdkFactory.getInstance().updateRoleInfo(mActivity, mCallback, data);
    }
    
    //增加的客服SDK
    public void initServiceSDK(String data){
        LogUtil.D("初始化客服SDK  "+data);

        // Any failure, from malformed JSON or from a field read, is only printed, and
        // mServiceSDK.init is then not called.
        try {
            JSONObject jsonObj = new JSONObject(data);
            int gameId = JsonUtil.getInt(jsonObj, "gameId");
            int channelId = JsonUtil.getInt(jsonObj, "channelId");
            // Both the user name and the server name are built from the integer serverId turned
            // into text, so a serverId of 1005 gives "1005" for each.
            String userName ="" +JsonUtil.getInt(jsonObj, "serverId");
            String userGoodServerName = ""+JsonUtil.getInt(jsonObj, "serverId");
            String roleName = JsonUtil.getString(jsonObj, "roleName");
            // The serviceURL value is passed in the roleServer position of init, and roleIcon is
            // always an empty string.
            String roleServer = JsonUtil.getString(jsonObj, "serviceURL");
            String roleIcon = "";
            
            mServiceSDK.init(gameId, channelId, userName, userGoodServerName, roleName, roleIcon,roleServer);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    public void lanuchServiceSDK(final String json){
        LogUtil.D(">>> lanuchServiceSDK  json="+json);
        // Parsing and the launch run later on the UI thread, so this method returns before they
        // happen. A parse error is caught inside run and skips the launch.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    final int level = JsonUtil.getInt(jsonObj, "lv");
                    final int vipLevel = JsonUtil.getInt(jsonObj, "vipLv");
                    
                   
                    mServiceSDK.lanuch(mActivity, level, vipLevel);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    
    public void reportByServiceSDK(String data){
        try {
            // All eleven fields are read before the report call, so one failing read drops the
            // whole report and the exception is only printed.
            JSONObject jsonObj = new JSONObject(data);
            final int type = JsonUtil.getInt(jsonObj, "type");
            final int reportChannel = JsonUtil.getInt(jsonObj, "reportChannel");
            final String byAccount = JsonUtil.getString(jsonObj, "byAccount");
            final String byRoleId = JsonUtil.getString(jsonObj, "byRoleId");
            final String byRoleName = JsonUtil.getString(jsonObj, "byRoleName");
            final int byVIPLevel = JsonUtil.getInt(jsonObj, "byVIPLevel");
            final int byLevel = JsonUtil.getInt(jsonObj, "byLevel");
            final String byPhoneType = JsonUtil.getString(jsonObj, "byPhoneType");
            
            final String reportName = JsonUtil.getString(jsonObj, "reportName");
            final int reportVip = JsonUtil.getInt(jsonObj, "reportVip");
            final String content = JsonUtil.getString(jsonObj, "content");
            
            mServiceSDK.report(mActivity, type, reportChannel, byAccount, byRoleId, byRoleName,
                    byVIPLevel, byLevel, byPhoneType, reportName, reportVip,content);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    //初始化数据SDK
    public void initDSDK(final String json){
        // All work is posted to the UI thread, so the data SDK is initialised only after this
        // method has returned.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.D("初始化数据SDK "+json);
                // 解析失败时保留已读取的值，其余取默认值
                long networkCycleMilliseconds = 30000;//默认30秒
                String serverIp = "";
                String serverType = "login";
                int code = -1;
                String postUrl = "";
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    
                    // The reads run in order, so if one throws, the earlier fields keep their
                    // parsed values and the later ones keep their defaults. For example, a failure
                    // at serverType leaves code and serverIp parsed, postUrl as "" and the cycle
                    // at 30000 ms.
                    code = JsonUtil.getInt(jsonObj, "code");
                    serverIp = JsonUtil.getString(jsonObj, "serverIp");
                    serverType = JsonUtil.getString(jsonObj, "serverType");
                    postUrl = JsonUtil.getString(jsonObj, "postural");
                    networkCycleMilliseconds = JsonUtil.getLong(jsonObj, "networkCycleMilliseconds");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even when parsing failed, and also given the whole raw json string
                // alongside the parsed fields.
                YhDataSDK.getInstance().dataSdkInit(mActivity, postUrl, json, code, networkCycleMilliseconds, serverIp, serverType);
            }
        });
    }
    
    
    //注册数据SDK
    public void regDSDK(String data){
        LogUtil.D("数据SDK注册  "+data);
        try {
            // The data string is only logged. Registration needs just the activity, and any
            // exception it throws is caught and printed.
            YhDataSDK.getInstance().model_reg(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //向数据SDK更新用户信息
    public void updateByDSDK(String data){
       
        LogUtil.D("SDK更新用户信息  "+data);
        
        // The data string goes through unparsed, and no exception is caught here.
        YhDataSDK.getInstance().updateUserInfo(data);
    }

    //补丁版本
    public void patchByDSDK(String data){
        
        String lastVersion="";
        int type=1;//上传补丁的类型
        long spendTime=0;//补丁所需花费时间
        int totalSize=0;//补丁总大小
        String currVersion="";
        // A failing read leaves that value and all later ones at the defaults above, and the
        // upload below still runs.
        try {
            JSONObject jsonObj = new JSONObject(data);
            
             type = JsonUtil.getInt(jsonObj, "type");
           
            lastVersion = JsonUtil.getString(jsonObj, "latestVersion");
            totalSize = JsonUtil.getInt(jsonObj, "patchSize");
            // downloadTime is read as an int and widened into the long spendTime.
            spendTime = JsonUtil.getInt(jsonObj, "downloadTime");
            
            
            // currVersion is taken from the reason key.
            currVersion = JsonUtil.getString(jsonObj, "reason");
           
            
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A second try block keeps exceptions from client_patch apart from parse errors; both
        // kinds are only printed.
        try {
            LogUtil.D("上传补丁信息  "+data+", latestVersion= "+lastVersion);
            YhDataSDK.getInstance().client_patch(mActivity, type, lastVersion, totalSize, spendTime, currVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //向数据SDK上传日志
    public void uploadLogByDSDK(String logs){
       
        LogUtil.D("上传日志  "+logs);
        // The logs string is forwarded unparsed, with no exception handling.
        YhDataSDK.getInstance().upLoadOtherLogs(logs);
    }

    //游戏更改ip 写入到数据SDK中
    public void changeIPNotifyDSDK(String data){
        
        LogUtil.D("游戏更改ip  "+data);
        
        // If parsing fails, both values stay empty strings and updateNetworkServerIp is still
        // called with them.
        String serverIp = "";
        String serverType= "";
        try {
            JSONObject jsonObj = new JSONObject(data);
            
            serverIp = JsonUtil.getString(jsonObj, "serverIp");
            serverType = JsonUtil.getString(jsonObj, "serverType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        YhDataSDK.getInstance().updateNetworkServerIp(serverIp, serverType);
    }
    
    
    //自动日志
    public void submitAutoLog(String data){
    }
    
    
    public void trackEvent(String data){
        LogUtil.D(" >>> trackEvent "+data);
        
        String eventName;
        
        try {
            JSONObject jsonObj = new JSONObject(data);
            
            eventName = JsonUtil.getString(jsonObj, "eventName");
            
            // payMoney arrives as text and is parsed to a double, so "6.99" gives 6.99. Text that
            // is not a number makes the parse throw, and the event is then not sent to AdjustSdk.
            double price = Double.parseDouble(JsonUtil.getString(jsonObj, "payMoney"));//用户支付的价格
            String priceUnit = JsonUtil.getString(jsonObj, "currency");//用户支付的货币类型
            
            AdjustSdk.getInstance().trackEvent(eventName,price,priceUnit);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
      
        
        
    }
    

}
