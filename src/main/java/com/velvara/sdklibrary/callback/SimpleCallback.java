/*
 * Single-method callback that reports a result as one Pair.
 */
package com.velvara.sdklibrary.callback;

import com.velvara.sdklibrary.util.pair.Pair;

/**
 * @描述: 简单结果回调
 */

public interface SimpleCallback {
    void onResult(Pair pair);
}
