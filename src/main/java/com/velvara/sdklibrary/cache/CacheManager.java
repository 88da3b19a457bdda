/*
 * Process-wide cache of the service info, the VIP service info and the gift list. Each is kept as
 * a JSON string inside one JSON object, which is loaded from the cacheManager preference when the
 * instance is first created. Every setter stores the fastjson text of its value under its key and
 * then rewrites the whole object to that preference, so all keys are saved together. Getters parse
 * the stored text back and return null when the key is absent or empty.
 */
package com.velvara.sdklibrary.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountServiceDataResponse;
import com.velvara.sdklibrary.util2.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 临时缓存工具类
 */

public class CacheManager {
    private Context context;
    private JSONObject json;
    private static volatile CacheManager instance;

    /**
     * The instance is created lazily with a double check. The first caller's context is kept for
     * all later preference reads and writes.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }


    private CacheManager(Context context) {
        this.context = context;
        try {
            // When the stored text is not valid JSON, the cache starts as an empty object instead.
            json = new JSONObject((String) PreferenceUtils.getPreference(context, "cacheManager", ""));
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    public AccountServiceDataResponse.DataBean getService() {
        String service = json.optString("service", "");
        if (!TextUtils.isEmpty(service))
            return JSON.toJavaObject(JSON.parseObject(service),
                    AccountServiceDataResponse.DataBean.class);
        else return null;
    }

    public void setService(AccountServiceDataResponse.DataBean data) {
        try {
            json.put("service", JSON.toJSONString(data));
        } catch (JSONException e) {

        }
        PreferenceUtils.putPreference(context, "cacheManager", json.toString());
    }

    public AccountServiceDataResponse.DataBean getVipService() {
        String vipService = json.optString("vip_service", "");
        if (!TextUtils.isEmpty(vipService)) {
            return JSON.toJavaObject(JSON.parseObject(vipService),
                    AccountServiceDataResponse.DataBean.class);
        } else return null;
    }

    public void setVipService(AccountServiceDataResponse.DataBean data) {
        try {
            json.put("vip_service", JSON.toJSONString(data));
        } catch (JSONException e) {

        }
        PreferenceUtils.putPreference(context, "cacheManager", json.toString());
    }

    public AccountGiftListResponse getGift() {
        String gift = json.optString("gift", "");
        if (!TextUtils.isEmpty(gift))
            return JSON.toJavaObject(JSON.parseObject(gift),
                    AccountGiftListResponse.class);
        else return null;
    }

    public void setGift(AccountGiftListResponse data) {
        try {
            json.put("gift", JSON.toJSONString(data));
        } catch (JSONException e) {

        }
        PreferenceUtils.putPreference(context, "cacheManager", json.toString());
    }

    /**
     * Parses the cached list again, replaces the entry at the given position with this gift and
     * saves the result through setGift. The position must be a valid index in the cached data, or
     * List.set throws.
     */
    public void updateGift(AccountGiftListResponse.GiftData gift, int position) {
        String dataStr = json.optString("gift", "");
        AccountGiftListResponse data = JSON.toJavaObject(JSON.parseObject(dataStr),
                AccountGiftListResponse.class);
        if (data != null) {
            data.getData().set(position, gift);
        }
        setGift(data);
    }
}
