/*
 * Persists one on/off flag for power-saving mode in a private preferences file. Opening writes
 * true. Closing removes the key instead of writing false. Reading defaults to false, so an absent
 * key means off. With a null context, writes do nothing and the read returns false.
 */
package com.brinoto.manage.sport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *SharedPreferences存储位置 
 */
public class SharedPreferencesStepUtil {
    
    private static final String SharedPreferences_Saving_Power = "SharedPreferences_Saving_Power";
    
    private static final String KEY_Is_Saving_Power = "KEY_Is_Saving_Power";

    /**
     * 打开省电模式
     * @param context
     */
    public static void openSavingPowerMode(Context context){
        if(context!=null){
            SharedPreferences spf = context.getSharedPreferences(SharedPreferences_Saving_Power, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean(KEY_Is_Saving_Power, true);
            // commit writes synchronously, so the flag is stored before this method returns.
            editor.commit();
        }
    }
    
    /**
     * 关闭省电模式
     * @param context
     */
    public static void closeSavingPowerMode(Context context){
        if(context!=null){
            SharedPreferences spf = context.getSharedPreferences(SharedPreferences_Saving_Power, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            // Removing the key is enough to turn the mode off, because the read falls back to
            // false.
            editor.remove(KEY_Is_Saving_Power);
            editor.commit();
        }
    }
    
    /**
     * 判断省电模式是否打开
     * @param context
     */
    public static boolean isOpenSavingPowerMode(Context context){
        if(context!=null){
            SharedPreferences spf = context.getSharedPreferences(SharedPreferences_Saving_Power, Context.MODE_PRIVATE);
            boolean isSavingPower = spf.getBoolean(KEY_Is_Saving_Power, false);
            return isSavingPower;
        }else{
            return false;
        }
    }
    
}
