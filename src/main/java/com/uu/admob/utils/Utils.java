/*
 * Static helpers shared by the ad code: manifest and asset lookups, a per-install device id, and
 * the cache of device and ad lists. The device id is the MD5 hex of a value written once to an
 * INSTALLATION file in app storage, so it stays the same across launches. setSharepreferences
 * stores the two JSON texts from the config reply under "uugamesad". isDevices, getAd and isHasAd
 * parse them back with Gson, and an empty stored value parses to null and counts as no data.
 */
package com.uu.admob.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;


public class Utils {

    private static final String INSTALLATION = "INSTALLATION";


    /**
     * Returns the meta-data value as text. It returns "" when there is no meta-data, no such key,
     * or the lookup throws. Numeric values come back in their toString form.
     */
    public static String getMetaParam(Context context, String param) {
        String re = "";
        try {
            ApplicationInfo info = context.getApplicationContext().getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object object = info.metaData.get(param);
                if (object != null) {
                    re = object.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return re;
    }


    //获取配置的参数值
    public static String getPropertiesParameter(Context context, String key) {

        // Loads the "uuad" asset as a properties file on each call. It returns null when the key
        // is absent, and also when the asset cannot be opened, because the catch falls through.
        Properties prop = new Properties();
        try {
            prop.load(context.getAssets().open("uuad"));
            return prop.getProperty(key);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * synchronized so that two threads cannot both find the file missing and write different ids.
     * I/O errors are rethrown unchecked, so callers such as isDevices fail rather than receive "".
     */
    public synchronized static String getDeviceID(Context context) {
        String uuid = "";
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists())
                writeInstallationFile(context, installation);
            uuid = readInstallationFile(installation);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The hash, not the raw stored value, is what gets compared with the cached devices list
        // and logged.
        return MD5(uuid);
    }

    public final static String MD5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = s.getBytes();
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            mdInst.update(btInput);
            //获得摘要
            byte[] md = mdInst.digest();
            //把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each digest byte yields two hex characters, high nibble first; for example, 0x3C
                // gives "3C". The & 0xf drops the sign bits a negative byte gets when widened, so
                // 0xF0 (-16) gives "F0".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static void writeInstallationFile(Context context, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);

        // Falls back to a random UUID when ANDROID_ID is null or equals the constant noted below,
        // so such devices still get an id of their own.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = UUID.randomUUID().toString();
        } else if ("9774d56d682e549c".equals(androidId)) {
            //部分设备返回的固定值，视为无效值
            androidId = UUID.randomUUID().toString();
        }

        out.write(androidId.getBytes());
        out.close();
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The file length sizes the buffer, so the stored id is read back exactly as it was
        // written.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }



    public static void setSharepreferences(Context context,String devicesList, String adsList){
        SharedPreferences sharedPreferences = context.getSharedPreferences("uugamesad",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("devicesList", devicesList);
        editor.putString("adsList", adsList);
        // commit writes synchronously, so a getAd or isDevices call that follows sees the new
        // lists.
        editor.commit();
    }


    public static Boolean isDevices(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("uugamesad",
                Context.MODE_PRIVATE);
        String devicesList = sharedPreferences.getString("devicesList", "");

        Gson g = new Gson();
        // Entries are compared with the hashed device id, so the cached list must hold those
        // 32-character uppercase hex strings.
        List<String> deviceList = g.fromJson(devicesList,List.class);
        Boolean isDevices = false;
        if (deviceList == null) {
            return isDevices;
        }
        for (String device : deviceList){
            if(device.equals(Utils.getDeviceID(context))){
                isDevices = true;
            }
        }


        return isDevices;
    }



    /**
     * Picks an event's ad unit id by prefix matching against the cached list. Each entry is the
     * event id, then a country code or "default", then the unit id. For event "r1" and country
     * "us", the entry "r1usX" gives "X", and "r1defaultY" gives "Y" when no country entry matches.
     * When several entries match, the last one in the list wins.
     */
    public static String getAd(Context context,String eventID){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is used only when the SIM is ready, otherwise the locale country. If
        // that country is "", no entry matches as a country entry and the default is used.
        String countryCodeValue = tm.getSimCountryIso().toLowerCase();
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            countryCodeValue = Locale.getDefault().getCountry().toLowerCase();
        }
        Log.d("uugames_ad", "countryIso: " + countryCodeValue);

        String countryId = eventID + countryCodeValue;
        String defaultID = eventID + "default";
        String eventAd = "";
        String defaultAd = "";

        SharedPreferences sharedPreferences = context.getSharedPreferences("uugamesad",
                Context.MODE_PRIVATE);
        String adList = sharedPreferences.getString("adsList", "");
        Gson g = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // The TypeToken tells Gson each element is a String. An empty stored text parses to null,
        // and the method returns "".
        List<String> aList = g.fromJson(adList,type);
        if (aList == null) {
            return eventAd;
        }
        for (String adID : aList) {
            if(!countryCodeValue.isEmpty() && adID.startsWith(countryId)){
                eventAd = adID.substring(countryId.length(),adID.length());
            }
            if(adID.startsWith(defaultID)){
                defaultAd = adID.substring(defaultID.length(),adID.length());
            }
        }

        // The default also replaces a country match whose unit id part is empty.
        if(TextUtils.isEmpty(eventAd)){
            eventAd = defaultAd;
        }



        return eventAd;
    }




    /**
     * True when the cached ad list parses to a non-empty list. HttpGetConfig uses this to let init
     * succeed from the last saved lists when the request fails.
     */
    public static boolean isHasAd(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("uugamesad",
                Context.MODE_PRIVATE);
        String adList = sharedPreferences.getString("adsList", "");

        Gson g = new Gson();
        List<String> aList = g.fromJson(adList,List.class);
        if(aList != null && aList.size()>0){
            return true;
        }else{
            return false;
        }
    }





}
