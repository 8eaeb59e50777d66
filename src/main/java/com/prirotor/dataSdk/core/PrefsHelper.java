/*
 * Static helper for one private SharedPreferences file, "yhdatasdk_sp", storing, removing and
 * reading String, Float, Integer, Long and Boolean values by key. Each method first checks its
 * arguments for null, logging a warning through SdkLog and returning early if one is missing. It
 * then reopens the file and keeps it in the shared static prefs field. Writes use commit, which
 * saves synchronously before the method returns. Reads pick the getter from the runtime type of
 * the default value.
 */
package com.prirotor.dataSdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
	/** 私有变量。SharedPreferences对象 */
	private static SharedPreferences prefs;
    
    
    /**
     * 获得SharedPreferences对象实例
     * @param ctx 上下文
     * */
    private static SharedPreferences getPrefs(Context ctx)
    { 
        // Every call reopens the same private "yhdatasdk_sp" file.
        return ctx.getSharedPreferences("yhdatasdk_sp", Context.MODE_PRIVATE);
    }
    
    /**
     * 为&lt;Key,Value&gt;构成的键值对进行赋值
     * @param context 程序的上下文
     * @param key  属性值的键
     * @param value 要存储的键值对的值
     */
    public static void putValue(Context context, String key , Object value )
    {
    	if(context == null){
    		SdkLog.getInstance().warn("context can not be null when  SharedPreferences put things");
    		return;
    	}
    	
    	if(key == null){
    		SdkLog.getInstance().warn("key can not be null when  SharedPreferences put things");
    		return;
    	}
    	
    	if(value == null){
    		SdkLog.getInstance().warn("value can not be null when  SharedPreferences put things");
    		return;
    	}
    	
    	  // A value of another type, such as a Double, passes the null checks but matches no
    	  // branch, so nothing is written and no warning is logged.
    	  prefs    = getPrefs(context);
    	  SharedPreferences.Editor editor = prefs.edit();
    	  
          // The instanceof checks are exclusive, so a supported value gets exactly one put and one
          // commit.
          if(value instanceof String)
          {
        	  editor.putString(key, (String) value );
              editor.commit();  
          }
          
          if(value instanceof Float)
          {
        	  editor.putFloat(key,  (Float) value);
              editor.commit();
          }
          
          if(value instanceof Integer)
          {
        	  editor.putInt(key, (Integer)value );
              editor.commit();
          }
          
          if(value instanceof Long)
          {
        	  editor.putLong(key, (Long)value);
              editor.commit();
          }
          if(value instanceof Boolean)
          {
        	  editor.putBoolean(key, (Boolean)value);
        	  editor.commit();
          }
        	  
    }

    
    /**
     * 删除 &lt;Key, Value&gt;
     * @param context 上下文
     * @param key key
     */
    public static void removeValue(Context context,String key)
    {
    	if(context == null){
    		SdkLog.getInstance().warn("context can not be null when  SharedPreferences put things");
    		return;
    	}
    	
    	if(key == null){
    		SdkLog.getInstance().warn("key can not be null when  SharedPreferences put things");
    		return;
    	}
    	
    	  // Removing a key that is absent still commits and changes nothing.
    	  prefs    = getPrefs(context);
    	  SharedPreferences.Editor editor = prefs.edit();
          editor.remove(key);
          editor.commit();
    }
    /**
     * 获取&lt;Key, Value&gt; 获取指定值默认返回-1
     * 
     * @param context Android系统环境
     * @param key 指定的键        
     * @param defaultValue 获取不到键对应的值时候要要返回的值
     * @return 存储的值；参数为空或类型不支持时返回-1
     * */
    public static Object getValue(Context context,String key, Object defaultValue)
    {
    	 // -1 is boxed as an Integer, so a null argument returns Integer -1 whatever the type of
    	 // the caller's default.
    	 Object value = -1;
    	if(context == null){
    		SdkLog.getInstance().warn("context can not be null when  SharedPreferences get things");
    		return value;
    	}
    	if(key == null){
    		SdkLog.getInstance().warn("key can not be null when  SharedPreferences get things");
    		return value;
    	}
    	
    	if(defaultValue == null){
    		SdkLog.getInstance().warn("defultValue can not be null when  SharedPreferences get things");
    		return value;
    	}
    	  prefs    = getPrefs(context);
          // The default's type picks the getter: getValue(ctx, "n", 0L) reads a long and returns
          // 0L when the key is absent; if the key holds another type, SharedPreferences throws
          // ClassCastException.
          if(defaultValue instanceof String)
          {
        	   value = prefs.getString(key, (String) defaultValue);
          }
          else if(defaultValue instanceof Float)
          {
        	  value = prefs.getFloat( key, (Float)defaultValue);
          }
          else if(defaultValue instanceof Integer)
          {
        	  value = prefs.getInt(key, (Integer)defaultValue);
          }
          else if(defaultValue instanceof Long)
          {
        	  value = prefs.getLong(key, (Long)defaultValue);
          }
          else if(defaultValue instanceof Boolean)
          {
        	  value = prefs.getBoolean(key, (Boolean)defaultValue);
          }
          else{
        	  // An unsupported default, such as a Double, leaves the result at Integer -1.
        	  SdkLog.getInstance().warn("don't suport "+defaultValue + "type");
          }
          return value;
    }

    
}
