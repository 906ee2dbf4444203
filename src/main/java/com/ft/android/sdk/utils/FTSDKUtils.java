/*
 * Static helpers for an Android game SDK: they read manifest meta-data, resources and package
 * info, build JSON result strings for the init, login, logout and payment callbacks, and keep
 * small persistent records. The device identifier lives in an internal file, while the other
 * records sit in SharedPreferences files: the advertising ID and payment counters share one,
 * region info has its own, retention days another, and pending orders share a file with a map from
 * payment-platform product IDs to game product IDs. collectPayCount and stayCollect read these
 * records, update them and send analytics events when a threshold or a given day is reached. Apart
 * from the printLog switch, no in-memory state is kept between calls.
 */
package com.ft.android.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ft.android.sdk.implement.SDKImplement;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalvitec.android.sdk.QuickGameManager;
import com.ft.android.sdk.statistic.AppsflyerCollect;
import com.uu.gamestatics.FacebookCollect;
import com.uu.gamestatics.FirebaseCollect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk工具类
 */
public class FTSDKUtils {
    /**
     * Name of the file, under the app's internal files directory, that holds the device identifier
     * written once by writeInstallationFile.
     */
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Global switch read only by logD; clearing it silences logD output but not the direct Log.d
     * calls made elsewhere in this class.
     */
    public static boolean printLog = true;

    /**
     * Returns the manifest meta-data value for key as text, or an empty string when the key is
     * absent or the lookup fails. Values go through toString, so a number declared as meta-data
     * comes back in decimal form, for example 210 becomes "210", which is the form collectPayCount
     * compares against.
     */
    public static String getMetaParam(Context context, String key) {
        String result = "";
        ApplicationInfo appInfo;

        try {
            appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    result = value.toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取内部dimens.xml指定字段的int类型值
     */
    public static int getDimenValue(Context context, String tagName) {
        // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize(0) then throws
        // NotFoundException, so a missing dimen yields 0 here; found values are converted to whole
        // pixels for the current density.
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(tagName, "dimen", context.getPackageName());
            return resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Looks up a style by name in the app's own package; like the layout and string lookups below,
     * it returns 0 when no such resource exists, so callers must treat 0 as not found.
     */
    public static int getResStyleId(Context context, String tagName) {
        return context.getResources().getIdentifier(tagName, "style", context.getPackageName());
    }

    /**
     * 获取指定layout文件ID
     */
    public static int getResLayoutId(Context context, String tagName) {
        return context.getResources().getIdentifier(tagName, "layout", context.getPackageName());
    }

    public static int getResStringId(Context context, String tagName) {
        return context.getResources().getIdentifier(tagName, "string", context.getPackageName());
    }

    /**
     * Builds the init callback payload; a null message leaves that key out, since org.json drops
     * keys put with null, and any failure yields an empty string.
     */
    public static String initInfoToJson(int resultCode, String message) {
        String jsonString = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("resultCode", resultCode);
            jsonObj.put("message", message);
            jsonString = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Same shape as initInfoToJson, kept separate for the logout callback.
     */
    public static String logoutInfoToJson(int resultCode, String message) {
        String jsonString = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("resultCode", resultCode);
            jsonObj.put("message", message);
            jsonString = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Payment callback payload; productId and customInfo are copied through as given so the
     * receiver can match the result to its order.
     */
    public static String payInfoToJson(int code, String msg, String productId, String customInfo) {
        String jsonString = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("resultCode", code);
            jsonObj.put("message", msg);
            jsonObj.put("productId", productId);
            jsonObj.put("customInfo", customInfo);
            jsonString = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Concatenating with an empty string means a null message is logged as the text null instead
     * of being passed to Log.d as null.
     */
    public static void logD(String message) {
        if (printLog) {
            Log.d("ft_platform", "" + message);
        }
    }

    /**
     * Returns a per-install identifier: the first call writes the INSTALLATION file, and this call
     * and every later one read it back, so the value stays fixed while the file exists even if the
     * system ID changes. synchronized keeps two first calls from writing at once; any I/O error is
     * rethrown unchecked.
     */
    public synchronized static String getDeviceID(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists())
                writeInstallationFile(context, installation);
            return readInstallationFile(installation);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //存储设备标识
    private static void writeInstallationFile(Context context, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // Uses the system ANDROID_ID when present; a null value or the one fixed value tested
        // below is replaced by a random UUID.
        String android_id = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = UUID.randomUUID().toString();
        } else if ("9774d56d682e549c".equals(android_id)) {
            android_id = UUID.randomUUID().toString();
        }
        // Encoded with the platform default charset, which readInstallationFile also uses to
        // decode, so the text round-trips unchanged.
        out.write(android_id.getBytes());

        out.close();
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The buffer is sized from the file length, so the whole stored ID is returned as written,
        // with no trimming or line handling.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * 版本号
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns "" on failure, whereas getVersion returns "unknown".
            return pi.versionName;
        } catch (Exception e) {
            // Catches every exception, whereas getVersion catches only NameNotFoundException.
            return "";
        }
    }

    /**
     * Loads the asset named overseasdk as a Java properties file on each call and returns the
     * value for key; the result is null when the key is missing or the asset cannot be opened or
     * parsed. Nothing is cached, so every lookup rereads the asset.
     */
    public static String getPropertiesParameter(Context context, String key) {
        String value = null;
        Properties prop = new Properties();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open("overseasdk");
            prop.load(in);
            in.close();
            value = prop.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds the login callback payload from the caller's fields plus app version, locale country,
     * language and a device ID. The key for uuGameId is spelled uugameId, and deviceId comes from
     * QuickGameManager rather than from getDeviceID, so consumers must read those exact keys.
     */
    public static String loginInfoToJson(Activity activity, int resultCode, String uid, String token,
                                         int channelId, String uuGameId, String loginType, boolean isPreRegister, String ext) {
        String jsonString = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("resultCode", resultCode);
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            jsonObj.put("channelId", channelId);
            jsonObj.put("uugameId", uuGameId);
            jsonObj.put("loginType", loginType);
            jsonObj.put("ext", ext);
            jsonObj.put("appVersion", getVersion(activity));
            jsonObj.put("countryCode", getCountryZipCode(activity));
            jsonObj.put("deviceId", QuickGameManager.getInstance().getDeviceId(activity));
            jsonObj.put("language", getLanguage(activity));
            jsonObj.put("isPreRegister", isPreRegister);
            jsonString = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * The context is not used; the result is the language code of the default locale, such as en.
     */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the region code of the default locale, such as US, or an empty string when the
     * locale has none.
     */
    public static String getCountryZipCode(Context context) {
        String country = "";
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * Returns versionName, or unknown when the package lookup fails; versionName itself may be
     * null when the manifest sets none.
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * A null or empty package name returns false without a lookup. GET_UNINSTALLED_PACKAGES also
     * matches packages that were removed but kept their data, so true does not always mean the app
     * can run.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the advertising ID on a new thread, because the client call blocks and may not run
     * on the main thread, then commits it under AdvertisingId in uu_sdk_colect. The method returns
     * at once; a failure leaves any previously stored value in place.
     */
    public static void getAdvertisingId(final Application application) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
                    adInfo.getId();
                    SharedPreferences sharedPreferences = application.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("AdvertisingId", adInfo.getId());
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取google adid
     */
    public static String googleAdid(Context context) {
        // Reads the value stored by getAdvertisingId; returns an empty string until that
        // background lookup has committed a value.
        String adid = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            adid = sharedPreferences.getString("AdvertisingId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adid;
    }

    /**
     * 获取地区信息
     */
    public static String getIPInfo(Context context) {
        // Returns the stored region JSON. When none is stored, it builds a fallback from the
        // lowercased locale country, with empty city, timezone, ip and region and the string 1 for
        // result and area, then stores and returns it. Because the fallback is stored, later calls
        // return it unchanged until saveIPInfo overwrites it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("uuipinfo", Context.MODE_PRIVATE);
        String ipInfo = sharedPreferences.getString("ipinfo", "");
        if (TextUtils.isEmpty(ipInfo)) {
            JSONObject object = null;
            try {
                String country = Locale.getDefault().getCountry().toLowerCase();
                object = new JSONObject();
                object.put("result", "1");
                object.put("country", country);
                object.put("city", "");
                object.put("timezone", "");
                object.put("ip", "");
                object.put("region", "");
                object.put("area", "1");

                sharedPreferences = context.getSharedPreferences("uuipinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ipinfo", object.toString());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // object stays null only if reading the locale country throws, and then the empty
            // stored string is returned; a failure after it is built still returns the partly
            // filled object, which may not have been saved.
            if (object != null) {
                return object.toString();
            }
        }

        return ipInfo;
    }

    /**
     * Overwrites the region JSON that getIPInfo reads; the string is stored as given, with no
     * validation.
     */
    public static void saveIPInfo(Context context, String ipInfo) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("uuipinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ipinfo", ipInfo);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集first_pay&第一次支付
     */
    public static void collectPayCount(final Context context, String productinfo) {
        // All stored counters are read first. The edits below are staged on one editor and saved
        // only by apply at the end, so an exception midway, such as a missing or non-numeric
        // amount, discards all of them, while events already sent stay sent.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            boolean firstPurchaseSent = sharedPreferences.getBoolean("firstPurchase", false);
            int paytimes = sharedPreferences.getInt("payTimes", 0);
            float payAmount = sharedPreferences.getFloat("payAmount", 0);
            boolean moreThan100Sent = sharedPreferences.getBoolean("pay_$100", false);

            Log.d("ft_platform", "onPaySuccess result: " + firstPurchaseSent);
            Log.d("ft_platform", "jsonData: " + productinfo);
            Log.d("ft_platform", "payTimes: " + paytimes);
            Log.d("ft_platform", "amountStaty: " + payAmount);
            Log.d("ft_platform", "payamount: " + moreThan100Sent);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            Map<String, Object> values = new HashMap<String, Object>();
            Bundle params = new Bundle();

            // An empty payload returns before anything is staged, so neither the pay count nor the
            // running total changes.
            if (TextUtils.isEmpty(productinfo)) {
                return;
            }

            // Copies every top-level field as a string into both the map and the Bundle, because
            // the collectors take different argument types; nested values become their JSON text.
            JSONObject object = new JSONObject(productinfo);
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = object.getString(key);
                values.put(key, value);
                params.putString(key, value);
            }

            // firstPurchase is sent once per install, guarded by the stored flag.
            if (!firstPurchaseSent) {
                editor.putBoolean("firstPurchase", true);
                AppsflyerCollect.INSTANCE.CollectCustomEvent(context, "firstPurchase", values);
                //google
                FirebaseCollect.INSTANCE.CollectCustomEvent(context, "firstPurchase", params);
                //facebook
                FacebookCollect.INSTANCE.collectCustomEvent(context, "firstPurchase", params);
            }

            // payTimes counts every non-empty payment; the multi-purchase event below fires only
            // when the count reaches exactly 7, so payments 8 and later send nothing.
            paytimes = paytimes + 1;
            editor.putInt("payTimes", paytimes);

            // The amount field is required; it is parsed as a float and added to the running
            // total, so a stored 9.5 plus an amount of "2.0" gives 11.5.
            payAmount = Float.valueOf(object.getString("amount")) + payAmount;
            editor.putFloat("payAmount", payAmount);

            if (paytimes == 7) {
                Log.d("ft_platform", "paytimes 7");
                AppsflyerCollect.INSTANCE.CollectCustomEvent(context, "Multiple_purchases", values);
                //google
                FirebaseCollect.INSTANCE.CollectCustomEvent(context, "Multiple_purchases", params);
                //facebook
                FacebookCollect.INSTANCE.collectCustomEvent(context, "Multiple_purchases", params);
            }

            // The card events apply only when the UUGameId meta-data is 210. They test the running
            // total and keep no sent flag, so every payment after a threshold is passed sends that
            // event again; a total of 11.5 fires both silver_card and Golden_card.
            String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            if (gameId.equals("210")) {
                if (payAmount > 3.71) {
                    AppsflyerCollect.INSTANCE.CollectCustomEvent(context, "silver_card", values);
                    //google
                    FirebaseCollect.INSTANCE.CollectCustomEvent(context, "silver_card", params);
                    //facebook
                    FacebookCollect.INSTANCE.collectCustomEvent(context, "silver_card", params);
                }

                if (payAmount > 11.13) {
                    AppsflyerCollect.INSTANCE.CollectCustomEvent(context, "Golden_card", values);
                    //google
                    FirebaseCollect.INSTANCE.CollectCustomEvent(context, "Golden_card", params);
                    //facebook
                    FacebookCollect.INSTANCE.collectCustomEvent(context, "Golden_card", params);

                }

            }

            // Sent once, guarded by pay_$100; the event's amount field is replaced by the
            // cumulative total, for example 100.5, instead of this order's amount.
            if (payAmount > 100 && !moreThan100Sent) {
                Log.d("ft_platform", "payamount" + payAmount);
                editor.putBoolean("pay_$100", true);
                values.put("amount", payAmount);
                params.putString("amount", "" + payAmount);
                AppsflyerCollect.INSTANCE.CollectCustomEvent(context, "Pay_more_than_$100", values);
                //google
                FirebaseCollect.INSTANCE.CollectCustomEvent(context, "Pay_more_than_$100", params);
                //facebook
                FacebookCollect.INSTANCE.collectCustomEvent(context, "Pay_more_than_$100", params);

            }

            // apply saves asynchronously, unlike the commit calls used elsewhere in this class.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集次日、三日、七日留存
     */
    public static void stayCollect(Context context) {
        // Days are stored as yyyy-MM-dd strings in the default time zone, so the checks below
        // compare calendar days, not elapsed hours.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date(System.currentTimeMillis()));
        SharedPreferences preferences = context.getSharedPreferences("uusdk_collect", Context.MODE_PRIVATE);
        String firstDay = preferences.getString("first_stay", "");
        String secondDay = preferences.getString("second_stay", "");
        String thirdDay = preferences.getString("third_stay", "");
        String seventhDay = preferences.getString("seventh_stay", "");

        // The first call only records today as day one and sends nothing.
        if (TextUtils.isEmpty(firstDay)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("first_stay", currentDate);
            editor.commit();
            Log.d("ft_platform", "firstDay: " + currentDate);
            return;
        }

        try {
            // Parsing the stored day gives its local midnight, and adding 1, 2 or 6 days in
            // milliseconds gives the expected dates; the largest offset, 6 × 86,400,000 =
            // 518,400,000, fits in an int. The seventh day is therefore day one plus six.
            String expectedSecondDay = sdf.format(new Date(sdf.parse(firstDay).getTime() + 1000 * 60 * 60 * 24));
            String expectedThirdDay = sdf.format(new Date(sdf.parse(firstDay).getTime() + 1000 * 60 * 60 * 24 * 2));
            String expectedSeventhDay = sdf.format(new Date(sdf.parse(firstDay).getTime() + 1000 * 60 * 60 * 24 * 6));

            Log.d("ft_platform", "secondDayl: " + expectedSecondDay + ";thirdDayl:" + expectedThirdDay + ";seventhDayl:" + expectedSeventhDay);
            // Each retention event needs its key still empty and the app to run on exactly that
            // day; a run on a later day misses it for good, since nothing checks days that have
            // passed.
            if (TextUtils.isEmpty(secondDay) && expectedSecondDay.equals(currentDate)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("second_stay", currentDate);
                editor.commit();
                // Retention events go through SDKImplement with an empty payload, not through the
                // collectors used for payments.
                SDKImplement.getInstance().SDKCustomEvent(context, "second_stay", "");
                Log.d("ft_platform", "secondDay: " + currentDate);
            }

            if (TextUtils.isEmpty(thirdDay) && expectedThirdDay.equals(currentDate)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("third_stay", currentDate);
                editor.commit();
                SDKImplement.getInstance().SDKCustomEvent(context, "third_stay", "");
                Log.d("ft_platform", "thirdDay: " + currentDate);
            }

            if (TextUtils.isEmpty(seventhDay) && expectedSeventhDay.equals(currentDate)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("seventh_stay", currentDate);
                editor.commit();
                SDKImplement.getInstance().SDKCustomEvent(context, "seventh_stay", "");
                Log.d("ft_platform", "seventhDay: " + currentDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 存储未消费的订单
     */
    public static void saveHistoryProduct(Context context, String userId, String productId, String cutomInfo) {
        // Orders are kept per user as a JSON array string under the key userId plus orders, and
        // each entry holds customInfo and the game product ID.
        logD("saveHistoryProduct:" + userId + ";" + productId + ";" + cutomInfo);
        SharedPreferences preferences = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
        String orders = preferences.getString(userId + "orders", "");
        logD("before save:" + orders);
        boolean saved = false;
        // The incoming productId is the payment platform's ID and is swapped for the game ID
        // stored by setProductKey; with no mapping stored, it becomes an empty string.
        productId = getGameProductId(context, productId);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            JSONArray ordersjson;
            if (!TextUtils.isEmpty(orders)) {
                ordersjson = new JSONArray(orders);
                logD("saveHistoryProduct clear and commit:" + productId);

                // An entry with the same customInfo counts as already saved, so repeated calls for
                // one order store it only once.
                for (int i = 0; i < ordersjson.length(); i++) {
                    JSONObject data = ordersjson.getJSONObject(i);
                    String customInfo = data.getString("customInfo");
                    // A null cutomInfo makes equals throw here, and the catch below then skips
                    // saving.
                    if (cutomInfo.equals(customInfo)) {
                        saved = true;
                    }
                }
            } else {
                ordersjson = new JSONArray();
            }

            if (!saved) {
                JSONObject object = new JSONObject();
                object.put("customInfo", cutomInfo);
                object.put("productId", productId);
                ordersjson.put(object);

                editor.putString(userId + "orders", ordersjson.toString());
                logD("after save:" + ordersjson.toString());
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored JSON array text for the user, or an empty string when nothing was saved
     * or after deleteProducts.
     */
    public static String findHistoryProducts(Context context, String userId) {
        Log.d("ft_platform", "findHistoryProducts userId: " + userId);
        SharedPreferences preferences = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
        String info = preferences.getString(userId + "orders", "");
        return info;
    }

    /**
     * Clears the user's list by storing an empty string instead of removing the key; the readers
     * in this class treat both the same way.
     */
    public static void deleteProducts(Context context, String userId) {
        Log.d("ft_platform", "deleteProduct userId: " + userId);
        SharedPreferences preferences = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userId + "orders", "");
        editor.commit();
    }

    /**
     * Removes entries whose customInfo matches and writes the array back; when the stored list is
     * empty, nothing is written.
     */
    public static void deleteProduct(Context context, String userId, String cutomInfo) {
        Log.d("ft_platform", "deleteProduct userId: " + userId + ";cutomInfo:" + cutomInfo);
        SharedPreferences preferences = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
        String orders = preferences.getString(userId + "orders", "");
        logD("no delete:" + orders);
        try {
            if (!TextUtils.isEmpty(orders)) {
                JSONArray ordersjson = new JSONArray(orders);
                for (int i = 0; i < ordersjson.length(); i++) {
                    JSONObject o = ordersjson.getJSONObject(i);
                    String customInfo = o.getString("customInfo");
                    if (customInfo.equals(cutomInfo)) {
                        ordersjson.remove(i);
                    }
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(userId + "orders", ordersjson.toString());
                logD("aflter delete:" + ordersjson.toString());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 把游戏的productId存起来，key为支付平台商品ID
     */
    public static void setProductKey(Context context, String gameProductId, String realProductId) {
        // The mapping lives in the same preference file as the order lists, keyed directly by the
        // platform product ID, so a later call for the same ID replaces the earlier mapping.
        logD("setProductKey gameProductId:" + gameProductId + ";realProductId;" + realProductId);
        SharedPreferences preferences = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(realProductId, gameProductId);
        editor.commit();
    }

    /**
     * Reverse of setProductKey; returns an empty string when the platform ID was never mapped.
     */
    public static String getGameProductId(Context context, String realProductId) {
        logD("getGameProductId realProductId:" + realProductId);
        SharedPreferences preferences = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
        return preferences.getString(realProductId, "");
    }

}
