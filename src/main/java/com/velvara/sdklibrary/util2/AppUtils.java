/*
 * Small static helpers for an Android app: reading an asset into one string, converting dp to
 * pixels, checking username, password and phone formats, and showing toasts. validateAccount and
 * validatePasswordPair run the format checks in order and report the first failure through
 * showToast before returning false. symmetricDifference stands apart and works only on integer
 * lists.
 */
package com.velvara.sdklibrary.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    public static String readAssetFile(String name, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager am = context.getAssets();
        // try-with-resources closes the reader. readLine drops line terminators, so lines are
        // joined with no separator. On an IOException the text read so far, possibly empty, is
        // returned.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(name)))) {
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 判断用户名 特殊符号不可以有
     */
    public static boolean isValidUsername(String username) {
        if (!TextUtils.isEmpty(username)) {
            // The pattern is anchored at both ends, so find succeeds only when the whole string is
            // 6 to 20 letters, digits or underscores.
            Pattern p = Pattern.compile("^[0-9a-zA-Z_]{6,20}$");
            Matcher m = p.matcher(username);
            return m.find();
        }
        return false;
    }

    /**
     * 判断密码 6-32 字母 数字 下划线
     */
    public static boolean isValidPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            Pattern p = Pattern.compile("^[0-9a-zA-Z_]{6,32}$");
            Matcher m = p.matcher(password);
            return m.find();
        }
        return false;
    }

    /**
     * 判断手机号格式
     */
    public static boolean isValidPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Accepts exactly 11 digits whose first is 1 and whose second is 3, 4, 5, 7 or 8.
            Pattern p = Pattern.compile("^1[34578]\\d{9}$");
            Matcher m = p.matcher(phone);
            return m.find();
        }
        return false;
    }

    /**
     * 验证账户信息 表单的格式
     */
    public static boolean validateAccount(Context activity, String userName, String userPassword) {
        // Each check returns at its first failure, so the final expression is reached only when
        // both checks are true.
        boolean isNameValid = isValidUsername(userName);
        if (!isNameValid) {
            showToast(activity, "用户名4-20位字母 数字 下划线");
            return false;
        }
        boolean isPasswordValid = isValidPassword(userPassword);
        if (!isPasswordValid) {
            showToast(activity, "密码6-20位字母 数字 下划线");
            return false;
        }
        return isNameValid && isPasswordValid;
    }

    /**
     * 验证密码
     */
    public static boolean validatePasswordPair(Context activity, String userPassword, String userPasswordAgain) {
        boolean isPasswordValid = isValidPassword(userPassword);
        if (!isPasswordValid) {
            showToast(activity, "密码6-20位字母 数字 下划线");
            return false;
        }

        boolean isPasswordAgainValid = isValidPassword(userPasswordAgain);
        if (!isPasswordAgainValid) {
            showToast(activity, "密码6-20位字母 数字 下划线");
            return false;
        }

        // The comparison is exact and case-sensitive, and it runs only after both entries pass the
        // format check.
        boolean isPasswordSame = userPassword.equals(userPasswordAgain);
        if (!isPasswordSame) {
            showToast(activity, "两次密码不一致");
            return false;
        }

        return isPasswordValid && isPasswordAgainValid && isPasswordSame;
    }

    public static void showToast(Context baseActivity, String msg) {
        Toast.makeText(baseActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 求对称差集合
     */
    public static List<Integer> symmetricDifference(List<Integer> aList, List<Integer> bList) {
        List<Integer> cList = new ArrayList<>();
        // 如果 B 列表不比 A 列表大 就换下位置
        if (bList.size() <= aList.size()) {
            List<Integer> temp = bList;
            bList = aList;
            aList = temp;
        }
        Map<Integer, Integer> map = new HashMap<Integer, Integer>(bList.size());
        for (Integer integer : bList) {
            map.put(integer, 1);
        }
        for (Integer integer : aList) {
            Integer occurCount = map.get(integer);
            if (occurCount != null) {
                // Marking 2 records that the value occurs in both lists, so the last loop skips
                // it. A value of aList that is absent from bList is added at once, once per
                // occurrence, while duplicates in bList collapse to one key.
                map.put(integer, 2);
            } else {
                cList.add(integer);
            }
        }
        // Example: a=[1,2,3] and b=[2,3,4,5] give [1] from the loop above, then 4 and 5 in HashMap
        // iteration order.
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            if (e.getValue() == 1) {
                cList.add(e.getKey());
            }
        }
        return cList;
    }

}
