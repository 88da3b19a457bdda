/*
 * Process-wide coordinator for gifts and notices. On creation it marks expired notices as read in
 * NotifyDao and loads up to ten stored notices. refreshGifts compares the highest gift id from the
 * server with the last one saved in preferences, and tells listeners whether new gifts arrived.
 * refreshNotifies syncs the stored notices with the server list by deleting, inserting or clearing
 * rows, then recomputes the unread flag for the listeners. Both methods pass the server result or
 * error on to the caller's callback.
 */
package com.velvara.sdklibrary.cache;

import android.content.Context;

import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountNotifyListResponse;
import com.velvara.sdklibrary.notify.db.NotifyDao;
import com.velvara.sdklibrary.notify.model.NotifyInfo;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @描述: 礼包 + 消息管理工具类
 */

public class MessageManager {
    private Context context;
    private static volatile MessageManager instance;
    private List<NotifyInfo> notifyList;
    protected SdkManager dataStore;

    private NotifyDao notifyDatabase;

    /**
     * refreshed is true when the last gift refresh found a higher gift id. hasUnread records
     * whether any listed notice is unread.
     */
    private boolean refreshed = false, hasUnread = false;

    /**
     * Listeners are only ever added, never removed, and every one of them hears each state change.
     */
    private List<StateListener> listeners;

    public static MessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager(context);
                }
            }
        }
        return instance;
    }

    private MessageManager(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        dataStore = SdkManager.getInstance(context);
        notifyDatabase = NotifyDao.getInstance(context);
        // 设置过期公告为已读状态
        notifyDatabase.markExpiredAsRead();

        // 从数据库中获取10条公告
        notifyList = notifyDatabase.queryNotifies(1, 10);
    }


    public void addListener(StateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Sets the flag and pushes it to all listeners. A later refreshNotifies recomputes it from the
     * notice list and may overwrite it.
     */
    public void setHasUnread(boolean flag) {
        this.hasUnread = flag;
        if (listeners != null && listeners.size() != 0) {
            for (StateListener listener : listeners) {
                listener.onUnreadChanged(hasUnread);
            }
        }
    }

    public void refreshGifts(final ResultCallback<List<AccountGiftListResponse.GiftData>> callback) {
        dataStore.getGiftList(context, new ResultCallback<List<AccountGiftListResponse.GiftData>>() {
            @Override
            public void onSuccess(List<AccountGiftListResponse.GiftData> data) {
                int max = (Integer) PreferenceUtils.getPreference(context, "gift_refresh_id", 0);
                int currentMax = 0;
                for (AccountGiftListResponse.GiftData gift : data) {
                    // Keeps the largest gift id. For example, ids 3, 7, 5 give 7, while an empty
                    // list leaves 0, so nothing counts as new.
                    currentMax = gift.getGiftId() >= currentMax ? gift.getGiftId() : currentMax;
                }
                // Only a strictly higher id counts as new. If the saved id is 7, a current maximum
                // of 7 sends false, while 9 sends true and 9 is then saved. Because the value is
                // saved only when it grows, the stored maximum never drops.
                refreshed = currentMax > max;
                if (listeners != null && listeners.size() != 0) {
                    for (StateListener listener : listeners) {
                        listener.onRefreshStateChanged(refreshed);
                    }
                }

                if (refreshed) {
                    PreferenceUtils.putPreference(context, "gift_refresh_id", currentMax);
                }

                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    public void refreshNotifies(final ResultCallback<AccountNotifyListResponse.DataBeanX> callback, final int total) {
        dataStore.getNotifyList(context, 1, total, new ResultCallback<AccountNotifyListResponse.DataBeanX>() {
            @Override
            public void onSuccess(AccountNotifyListResponse.DataBeanX data) {
                notifyList = notifyDatabase.queryNotifies(total, 10);

                List<AccountNotifyListResponse.DataBeanX.DataBean> dataList = data.getData();

                // lastId is the id of the first notice in the reloaded list, or 0 when none is
                // stored. Server notices with a higher id are treated as new.
                int lastId = notifyList.size() == 0 ? 0 : notifyList.get(0).getNotifyId();
                int currentMax = 0;

                for (int i = 0; i < dataList.size(); i++) {
                    // Server ids are strings that must parse as integers. A non-numeric id throws
                    // here, and the caller's callback is then never reached.
                    int id = Integer.parseInt(dataList.get(i).getId());
                    currentMax = id >= currentMax ? id : currentMax;
                }
                List<Integer> storedIds = new ArrayList<Integer>();
                List<Integer> serverIds = new ArrayList<Integer>();

                // 从数据库中取出id进行对比，看有没有id在服务端取不到，因此可以删除
                for (NotifyInfo notifyInfo : notifyList) {
                    storedIds.add(notifyInfo.getNotifyId());
                }
                for (AccountNotifyListResponse.DataBeanX.DataBean dataBean : dataList) {
                    serverIds.add(Integer.valueOf(dataBean.getId()));
                }

                // 异或操作，得到要删除的id
                List<Integer> changedIds = AppUtils.symmetricDifference(storedIds, serverIds);
                Map<Integer, Integer> map = new HashMap<>();
                List<Integer> needDelete = new ArrayList<>();
                // 将所有的最新id放入到map中
                for (Integer i : serverIds) {
                    map.put(i, 1);
                }
                // 将异或之后数组进行遍历，如果map中没有包含，则按照主键删除数据库中的数据
                for (Integer i : changedIds) {
                    // The map serves as a set of server ids, so only ids in changedIds that the
                    // server no longer returns are queued for deletion. For example, if changedIds
                    // is 1, 4 and the server returned 2, 3, 4, only row 1 is deleted.
                    if (!map.containsKey(i)) {
                        needDelete.add(i);
                    }
                }
                if (needDelete.size() != 0)
                    notifyDatabase.deleteNotifies(needDelete);


                if (notifyDatabase != null) {
                    List<NotifyInfo> insert = new ArrayList<>();
                    // total为1且服务端没有公告时清空
                    if (total == 1 && data.getData().size() == 0) {
                        notifyDatabase.clearNotifies();
                        notifyList.clear();
                    } else if (currentMax > lastId) {
                        boolean isInserted = false;
                        for (AccountNotifyListResponse.DataBeanX.DataBean notify : dataList) {
                            if (Integer.parseInt(notify.getId()) > lastId) {
                                // 认为是新公告，需要更新数据库并且更新未读列表
                                NotifyInfo tmp = new NotifyInfo(
                                        Integer.parseInt(notify.getId()),
                                        0,
                                        Long.parseLong(notify.getAddtime()),
                                        Integer.parseInt(notify.getIsstrong()),
                                        notify.getTitle(),
                                        notify.getColor(),
                                        notify.getShorttitle(),
                                        notify.getUrl()
                                );
                                insert.add(tmp);
                                notifyList.add(tmp);

                                hasUnread = true;
                                isInserted = true;
                            }
                        }
                        if (isInserted) {
                            notifyDatabase.insertNotifies(insert);
                        }
                    }
                    // When listeners exist, hasUnread is recomputed from the whole list, so its
                    // value from the insert loop does not last. With no listeners, it stays as the
                    // loop left it.
                    updateUnreadState();
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * Does nothing when no listener is registered. Otherwise it sets hasUnread to whether any
     * notice in notifyList has read code 0 and sends that value to every listener.
     */
    private void updateUnreadState() {
        if (listeners != null && listeners.size() != 0) {
            hasUnread = false;
            for (NotifyInfo item : notifyList) {
                if (item.getRead() == 0) {
                    hasUnread = true;
                    break;
                }
            }
            for (StateListener listener : listeners) {
                listener.onUnreadChanged(hasUnread);
            }
        }
    }

    /**
     * onRefreshStateChanged receives whether the latest gift list had a higher id than the saved
     * one; onUnreadChanged receives the current unread flag.
     */
    public interface StateListener {
        void onRefreshStateChanged(boolean flag);
        void onUnreadChanged(boolean flag);
    }
}
