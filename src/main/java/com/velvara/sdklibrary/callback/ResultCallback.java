package com.velvara.sdklibrary.callback;

/**
 * @描述: 回调类接口
 */

public interface ResultCallback<T> {
    /**
     * 成功回调
     *
     * @param data 成功获取到的数据
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param errorMsg 失败错误提示
     */
    void onFailure(String errorMsg);
}
