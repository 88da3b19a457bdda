/*
 * Joins name-value pairs into one key=value&key=value string ordered by name. Names and values are
 * appended as they are, without URL encoding.
 */
package com.velvara.sdklibrary.util2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public class UrlParamsBuilder {

    /**
     * 按参数名排序后拼接成 key=value&key=value 形式的字符串
     *
     * @param pairs 参数列表
     * @return 拼接后的字符串
     */
    public static String buildQueryString(ArrayList<NameValuePair> pairs) {
        Map<String, String> values = new HashMap<>();
        ArrayList<String> keyList = new ArrayList<>();
        for (int i = 0; i < pairs.size(); i++) {
            String key = pairs.get(i).getName();
            // A repeated name keeps only its last value in the map but appears twice in keyList:
            // [b=2, a=1, b=3] gives "a=1&b=3&b=3".
            values.put(key, pairs.get(i).getValue());
            keyList.add(key);
        }
        String[] keyStrings = keyList.toArray(new String[keyList.size()]);
        // Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
        Arrays.sort(keyStrings);
        StringBuilder queryString = new StringBuilder();
        for (int i = 0; i < keyStrings.length; i++) {
            queryString.append(keyStrings[i]).append("=").append(values.get(keyStrings[i]));
            // No separator follows the last pair, and an empty list yields an empty string.
            if (i < keyStrings.length - 1) {
                queryString.append("&");
            }
        }
        return queryString.toString();
    }
}
