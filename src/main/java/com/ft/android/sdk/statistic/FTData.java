/*
 * Turns game-side analytics calls into calls on the AnalyticsInterface singleton. Role creation
 * and game entry take a JSON string, read named fields from it and pass them on as strings.
 * Pre-pay and level-up pass their arguments directly, after turning numbers into strings. Login
 * hands gameLogin a listener that parses and logs the success response. JSON errors are printed
 * and that event is dropped, not thrown to the caller.
 */
package com.ft.android.sdk.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.game.analytics.AnalyticsInterface;
import com.ft.game.analytics.SDKRequestListener;

import org.json.JSONObject;

/**
 * FT 数据采集代理类，通过调用 {@link FTData#getInstance()} 调用
 *
 */
public class FTData {

    /**
     * 单例模式
     */
    private static class TalkingDataHolder{
        /**
         * Created when the holder class first loads, on the first getInstance call; the JVM sets
         * up a class only once, so every caller sees one object.
         */
        private static FTData talkingData = new FTData();
    }

    private FTData(){

    }

    public static FTData getInstance(){
        return TalkingDataHolder.talkingData;
    }

    /**
     * 角色创建成功采集
     */
    public void CollectCreateRole(Context context, String dataMap){
        try {

                // A null or malformed dataMap throws here; the catch below prints the error and no
                // role-create event is sent.
                JSONObject jsonObject = new JSONObject(dataMap);
                // optString gives an empty string for an absent key, so missing fields still send
                // the event, with empty values.
                String serverID = jsonObject.optString("serverId");
                String roleName = jsonObject.optString("roleName");
                String roleID = jsonObject.optString("roleId");
                String userId = jsonObject.optString("userId");

                // The argument order is user, role name, role id, server, which differs from the
                // order the fields are read in.
                AnalyticsInterface.getInstance().gameRoleCreate(context,userId,roleName,roleID,serverID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 进入游戏
     */
    public void CollectEnterGame(Context context, String dataMap){
        FTSDKUtils.logD("talkingData CollectEnterGame: talkingData");
        try{
            JSONObject jsonObject = new JSONObject(dataMap);
            String serverName = jsonObject.optString("serverName");
            String role_level = jsonObject.optString("roleLevel");
            String user_id = jsonObject.optString("userId");
            String role_name = jsonObject.optString("roleName");
            String server_id = jsonObject.optString("serverId");
            String role_id = jsonObject.optString("roleId");
            //上报(进入游戏)
            AnalyticsInterface.getInstance().enterGame(context,server_id,role_name,role_id,user_id,role_level);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册事件采集（应用内数据采集）
     */
    public void CollectRegister(Context context, String accountName){
    }

    public void CollectLogin(Activity activity, String userId, String token) {
        AnalyticsInterface.getInstance().gameLogin(activity, userId, new SDKRequestListener() {
            @Override
            public void onSuccess(String s) {
                try{
                    FTSDKUtils.logD("gameLogin onSuccess:" + s);
                    // The success payload is parsed as a JSON object; any other payload lands in
                    // the catch and is only printed.
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.optString("result").equals("-102")){
                        String disableReason = jsonObject.optString("disableReason");
                        String time = jsonObject.optString("time");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String s) {

            }
        });
    }
    /**
     *订单生成Event（应用内数据采集）
     */
    public void CollectPrePay(Context context, String product, double amount,
                              String orderId, String productId, String currencyType, double actualCurrencyAmount){
        FTSDKUtils.logD("talkingData CollectPrePay");
        // The amount is sent as text, for example 6.0 becomes "6.0"; the argument order is order
        // id, amount, product.
        AnalyticsInterface.getInstance().appPrePay(context,orderId,String.valueOf(amount),product);
    }

    /**
     * 玩家升级采集（应用内数据统计）
     */
    public void LevelUp(Context context, String userId, String userName, String userRank, String sex,
                               String serverName, int level, int vipLevel){
        FTSDKUtils.logD("talkingData LevelUp");
        AnalyticsInterface.getInstance().gameUserAttribute(context,userId,userName,userRank,serverName,String.valueOf(level),String.valueOf(vipLevel));
    }

    /**
     * 激活（初始化）数据采集
     */
    public void CollectActivation(Application application){
        AnalyticsInterface.getInstance().gameInit(application);
    }

    /**
     * 启动数据采集
     */
    public void CollectLaunch(Context context){
        AnalyticsInterface.getInstance().gameLaunch(context);
    }

}
