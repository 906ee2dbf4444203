/*
 * Keeps order records in one file under the app's external files directory, stored as Base64 text
 * of a JSON object whose "array" lists entries with cpOrderNo, extraParam, productId and uid.
 * loadContent reads and decodes the file. saveOrder appends an entry unless one already shares its
 * cpOrderNo or extraParam, and the other methods find entries by extraParam to remove or report
 * them. The instance monitor makes each read-modify-write one step. removeOrder, deleteRecord and
 * both queries work on a new thread and return at once; the queries answer through a listener on
 * that thread.
 */
package com.zalvitec.android.sdk.order;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.zalvitec.android.sdk.SdkCore;
import com.zalvitec.android.sdk.listener.QueryLocalOrderListener;
import com.zalvitec.android.sdk.model.LocalOrder;
import com.zalvitec.android.sdk.storage.FileStorage;
import com.zalvitec.android.sdk.utils.log.QGLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalOrderStore {

    /**
     * Name of the record file inside directory; the read and delete paths join the two with "/",
     * while writes pass them separately to FileStorage.writeFile.
     */
    public String fileName = "QG_SINGLE_LOG";

    /**
     * Absolute path read from SdkCore's context when an instance is constructed, so the shared
     * instance fixes it on the first getInstance call.
     */
    public String directory = SdkCore.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();

    /**
     * Holder idiom: the JVM initialises this class, and so builds the instance, only on first use
     * through getInstance, and class initialisation runs once even with concurrent callers.
     */
    public static class InstanceHolder {
        //静态内部类
        public static LocalOrderStore instance = new LocalOrderStore();

        public static LocalOrderStore getInstance() {
            return instance;
        }
    }

    public LocalOrderStore() {
    }

    /**
     * Every caller that goes through here shares one instance, and so one monitor and one pair of
     * path fields.
     */
    public static LocalOrderStore getInstance() {
        return InstanceHolder.getInstance();
    }

    //读取记录并转换为字符串
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final synchronized String loadContent() {
        // Returns the decoded JSON text, or "" when the file reads as empty or fails to decode.
        // saveOrder and removeOrder call it while already holding the instance lock, which Java
        // lets the same thread take again.
        String recordPath = directory + "/" + fileName;
        String result = FileStorage.readFile(recordPath);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        QGLog.d("QGSaveOrderUtils", "readRecord result " + result);
        try {
            result = decode(result);
        } catch (Exception e) {
            Log.e("QGSaveOrderUtils", "base64Decode Exception " + e.getMessage());
            // Bad Base64 wipes the record before this returns "", so an order saved next is kept.
            FileStorage.deleteFile(recordPath);
            return "";
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public synchronized void saveOrder(String cpOrder, String googleOrder, String skuId, String sdkUid) {
        try {
            // Runs on the caller's thread under the instance lock, so this read and the write
            // below cannot interleave with another save or with removeOrder's locked block.
            String oldContent = loadContent();
            Log.d("QGSaveOrderUtils", "oldContent " + oldContent);
            // With no readable record, a fresh object with a one-entry array is written. Example:
            // saveOrder("A", "G1", "s", "u") on a missing file stores the Base64 of an object
            // whose array holds one entry with cpOrderNo A, extraParam G1, productId s and uid u.
            if (TextUtils.isEmpty(oldContent)) {
                JSONObject innerObj = new JSONObject();
                innerObj.put("cpOrderNo", cpOrder);
                innerObj.put("extraParam", googleOrder);
                innerObj.put("productId", skuId);
                innerObj.put("uid", sdkUid);

                JSONObject outerObj = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(innerObj);
                outerObj.put("array", array);

                String json = outerObj.toString();
                FileStorage.writeFile(encode(json), directory, fileName);
            } else {
                JSONObject outerObj = new JSONObject(oldContent);
                JSONArray array = outerObj.getJSONArray("array");
                // Duplicate check: a match on either cpOrderNo or extraParam returns without
                // writing. Continuing the example, saveOrder("A", "G2", "s", "u") stops here
                // because cpOrderNo A is already stored.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject innerObj = array.getJSONObject(i);
                    String googleOrderNo = innerObj.getString("cpOrderNo");
                    String googleExtraParam = innerObj.getString("extraParam");
                    if (cpOrder.equals(googleOrderNo) || googleOrder.equals(googleExtraParam)) {
                        Log.d("QGSaveOrderUtils", "the order is exist " + cpOrder);
                        return;
                    }
                }


                JSONObject innerObj = new JSONObject();
                innerObj.put("cpOrderNo", cpOrder);
                innerObj.put("extraParam", googleOrder);
                innerObj.put("productId", skuId);
                innerObj.put("uid", sdkUid);
                // The array came from outerObj, so the new entry joins the old ones, and any other
                // top-level key of the old object is written back unchanged.
                array.put(innerObj);
                outerObj.put("array", array);

                String json = outerObj.toString();
                FileStorage.writeFile(encode(json), directory, fileName);
            }
        } catch (JSONException e) {
            Log.e("QGSaveOrderUtils", "Exception " + e.getMessage());
            //清理文件
            String recordPath = directory + "/" + fileName;
            FileStorage.deleteFile(recordPath);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public synchronized void removeOrder(final String extraParam) {

        // Work runs on a new thread after this returns, so the method's lock covers only starting
        // it; the thread takes the same lock from its read to its write back.
        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The loop removes matching entries by index and notes that one was found. With no
                // match, nothing is written.
                try {
                    synchronized (LocalOrderStore.this) {
                        String oldContent = loadContent();
                        Log.d("QGSaveOrderUtils", "oldContent " + oldContent);
                        if (TextUtils.isEmpty(oldContent))
                            return;

                        JSONObject outerObj = new JSONObject(oldContent);
                        JSONArray array = outerObj.getJSONArray("array");

                        boolean exist = false;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject innerObj = array.getJSONObject(i);
                            String googleExtraParam = innerObj.getString("extraParam");
                            if (extraParam.equals(googleExtraParam)) {
                                Log.d("QGSaveOrderUtils", "the order is exist ");
                                array.remove(i);
                                exist = true;
                            }
                        }

                        if (!exist)
                            return;

                        // The rewritten object holds only the array, so other top-level keys are
                        // dropped. Removing the last entry writes {"array":[]} instead of deleting
                        // the file.
                        JSONObject newOuterObj = new JSONObject();
                        newOuterObj.put("array", array);

                        String json = newOuterObj.toString();
                        QGLog.d("QGSaveOrderUtils", "rm result " + json);
                        FileStorage.writeFile(encode(json), directory, fileName);

                    }
                } catch (JSONException e) {
                    // Unlike saveOrder, a parse failure here is only logged, and the file is left
                    // as it was.
                    Log.e("QGSaveOrderUtils", "Exception " + e.getMessage());
                }
            }
        });
        workThread.start();


    }

    /**
     * String.getBytes uses the platform default charset, and decode rebuilds the String with the
     * same default, so the two agree on one device.
     */
    public final String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    public final String decode(String base64Text) {
        return new String(Base64.decode(base64Text, Base64.DEFAULT));
    }

    public synchronized void deleteRecord() {

        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The delete runs on its own thread after deleteRecord returns and does not take
                // the instance lock.
                String recordPath = directory + "/" + fileName;
                FileStorage.deleteFile(recordPath);
            }
        });
        workThread.start();

    }

    /**
     * Looks up the first entry whose extraParam equals the argument. It reports through one
     * onResult call on the worker thread: that entry as a LocalOrder, or null when the file is
     * empty, nothing matches, or the JSON fails to parse.
     */
    public synchronized void queryOrder(final String extraParam, QueryLocalOrderListener<LocalOrder> listener) {

        Thread workThread = new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {

                try {
                    // loadContent takes the instance lock only for the read; the parsing below
                    // runs without it.
                    String oldContent = loadContent();
                    Log.d("QGSaveOrderUtils", "oldContent " + oldContent);
                    if (TextUtils.isEmpty(oldContent)) {
                        listener.onResult(null);
                        return;
                    }

                    JSONObject outerObj = new JSONObject(oldContent);
                    JSONArray array = outerObj.getJSONArray("array");


                    for (int i = 0; i < array.length(); i++) {
                        JSONObject innerObj = array.getJSONObject(i);
                        String googleExtraParam = innerObj.getString("extraParam");
                        if (extraParam.equals(googleExtraParam)) {
                            Log.d("QGSaveOrderUtils", "queryOrder the order is exist ");
                            listener.onResult(LocalOrder.fromJson(innerObj));
                            return;
                        }
                    }
                    listener.onResult(null);
                } catch (JSONException e) {
                    Log.e("QGSaveOrderUtils", "Exception " + e.getMessage());
                    listener.onResult(null);
                }
            }
        });
        workThread.start();

    }


    /**
     * Maps each entry's extraParam to its LocalOrder, and a later entry with the same extraParam
     * replaces an earlier one. The listener gets null when the file is empty or fails to parse,
     * and an empty map when the array has no entries.
     */
    public synchronized void queryAllOrders(QueryLocalOrderListener<Map<String, LocalOrder>> listener) {

        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String oldContent = loadContent();
                    Log.d("QGSaveOrderUtils", "oldContent " + oldContent);
                    if (TextUtils.isEmpty(oldContent)) {
                        listener.onResult(null);
                        return;
                    }

                    JSONObject outerObj = new JSONObject(oldContent);
                    JSONArray array = outerObj.getJSONArray("array");

                    Map<String, LocalOrder> localOrders = new HashMap<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject innerObj = array.getJSONObject(i);
                        localOrders.put(innerObj.getString("extraParam"), LocalOrder.fromJson(innerObj));
                    }
                    listener.onResult(localOrders);
                } catch (JSONException e) {
                    Log.e("QGSaveOrderUtils", "Exception " + e.getMessage());
                    listener.onResult(null);
                }
            }
        });
        workThread.start();

    }
}
