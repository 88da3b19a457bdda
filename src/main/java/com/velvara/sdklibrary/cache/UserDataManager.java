/*
 * Keeps the accounts that have logged in, ordered from the oldest save to the newest, in a map
 * keyed by uid, and mirrors that map to a JSON file named user in a folder under the storage root.
 * The map is loaded once when the singleton is built, and saveUser and removeUser rewrite the
 * whole file after every change. The current account is held only in memory and is never written
 * to the file.
 */
package com.velvara.sdklibrary.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @描述: UserData工具类 储存当前以及最近登录过的账号
 */

public class UserDataManager {
    /**
     * The path is built once from the storage root. Both the folder and the file inside it are
     * created when missing.
     */
    private String userDir = DeviceUtils.getStorageRoot() + "/ZALVALIA/userInfo/";
    private Context context;
    private static volatile UserDataManager instance;

    public static UserDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new UserDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 储存最近登录过的账号
     */
    private LinkedHashMap<String, UserData> users;

    /**
     * 当前登录账号
     */
    private UserData currentUser;

    private UserDataManager(Context context) {
        this.context = context;
        users = this.loadUsers();
        if (users == null) {
            users = new LinkedHashMap<String, UserData>();
        }
    }

    public void saveUser(UserData data) {
        // Removing first moves an existing uid to the end, because LinkedHashMap keeps the
        // original position when put replaces a key. getLastUser then returns the account saved
        // most recently.
        if (users.containsKey(data.getUid())) {
            users.remove(data.getUid());
        }
        users.put(data.getUid(), data);
        this.persist(users);
    }

    public void removeUser(String uid) {
        users.remove(uid);
        this.persist(users);
    }

    public UserData getUser(String uid) {
        return users.get(uid);
    }

    public UserData getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserData currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Copies the values in map order, oldest save first, and returns an empty list when nothing is
     * stored.
     */
    public List<UserData> getUsers() {
        List<UserData> result = new ArrayList<UserData>();
        if (users == null || users.size() == 0) {
            return result;
        }
        for (Map.Entry<String, UserData> entry : users.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    public UserData getLastUser() {
        List<UserData> users = this.getUsers();
        if (users != null && users.size() > 0) {
            return users.get(users.size() - 1);
        }
        return null;
    }

    /**
     * 序列化到本地
     */
    private void persist(LinkedHashMap<String, UserData> users) {
        // Serializes the whole map every time. The folder and the empty file are created first
        // when absent; an IOException there is only printed, and the write is still attempted.
        String persistData = JSON.toJSONString(users);
        File file = new File(userDir);
        File userFile = new File(userDir + "user");
        try {
            if (!file.exists()) {
                file.mkdirs();
            }

            if (!userFile.exists()) {
                userFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtils.writeString(userDir + "user", persistData, "utf-8");
    }

    /**
     * 从本地反序列化已登陆过的账号信息
     */
    private LinkedHashMap<String, UserData> loadUsers() {
        LinkedHashMap<String, UserData> users = new LinkedHashMap<>();
        File file = new File(userDir);
        File userFile = new File(userDir + "user");
        try {
            if (!file.exists()) {
                file.mkdirs();
            }

            if (!userFile.exists()) {
                userFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String userInfos = FileUtils.readString(userDir+"user", "utf-8");
        // An empty file, such as the one just created, yields null, and the constructor replaces
        // that with an empty map.
        if (TextUtils.isEmpty(userInfos)) {
            return null;
        }
        // OrderedField keeps the key order from the file, so the rebuilt map keeps its
        // oldest-to-newest order. Each value is parsed again from its string form into UserData.
        JSONObject json = JSON.parseObject(userInfos, Feature.OrderedField);
        Map<String, Object> data = JSON.toJavaObject(json, Map.class);
        for (Object key : data.keySet()) {
            UserData userData = JSON.toJavaObject(JSON.parseObject(data.get(key).toString()), UserData.class);
            users.put((String) key, userData);
        }
        return users;
    }
}
