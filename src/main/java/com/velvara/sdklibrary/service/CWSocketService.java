/*
 * Keeps a long-lived line-based JSON socket to the host named in the start intent, logs the
 * current user in over it and reconnects when it goes quiet. onHandleIntent parses the address,
 * loads the user, subscribes to logout and starts a ConnectThread. ConnectThread schedules the
 * heartbeat check and then opens the socket, and connect starts a SocketReader and sends the login
 * message. The reader answers server pings, sends device info after a successful login, passes
 * notices to SdkManager and reconnects after unexpected errors. lastPingTime is written by the
 * reader thread and read by the heartbeat on the service's Handler; 30 s without an answered ping
 * makes the heartbeat close the reader and connect again.
 */
package com.velvara.sdklibrary.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velvara.sdklibrary.GameConfig;
import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.LogUtils;
import com.velvara.sdklibrary.util2.Md5Utils;
import com.velvara.sdklibrary.util2.OsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class CWSocketService extends IntentService {

  private String tag = "CWSocketService";
  private SocketReader reader;
  private String host;
  private int port;
  private long lastPingTime = 0;
  private UserData userData;

  /**
   * Example: a ping answered at t=10 s passes the check at t=30 s (20 < 30), so the check is
   * reposted; with no ping after that, the check at t=60 s sees 50 ≥ 30 and reconnects. Since
   * lastPingTime starts at 0, the first check also reconnects if no ping arrived at all.
   */
  private Runnable heartbeatRunnable = new Runnable() {//心跳线程
    @Override public void run() {
      //30秒内没有收到ping就判断socket已经断开 这时候进行重连
      if (System.currentTimeMillis() - lastPingTime >= 1000 * 30) {
        // close() clears running first, so the reader's catch block does not start a second
        // reconnect, and closeSocket cancels the pending heartbeat.
        if (reader != null) reader.close();
        new ConnectThread().start();
        return; //重连线程会重新开始心跳
      }
      handler.postDelayed(heartbeatRunnable, 1000 * 30);
    }
  };
  private EventDispatcher eventBus = EventDispatcher.getInstance();
  private Handler handler = new Handler();

  public CWSocketService() {
    super("cwService");
  }

  /**
   * Expects the extra "targetHostAndPort" in "host:port" form; for example "h:9000" gives host "h"
   * and port 9000.
   */
  @Override protected void onHandleIntent(@Nullable Intent intent) {
    if (intent == null) return;
    String[] split = intent.getStringExtra("targetHostAndPort").split(":");
    host = split[0];
    port = Integer.parseInt(split[1]);
    userData = UserDataManager.getInstance(this).getCurrentUser();
    // Closing the reader clears running and removes the heartbeat callback, so after logout
    // neither the reader nor the heartbeat reconnects.
    eventBus.register(getClass().getSimpleName(), new SimpleCallback() {
      @Override public void onResult(Pair pair) {
        switch (pair.getKey()) {
          //收到登出通知 关闭读线程 心跳停止
          case "logout event":
            if (reader != null) reader.close();
            break;
        }
      }
    });
    new ConnectThread().start();
  }

  /**
   * Runs on a ConnectThread. An empty host, port 0 or a failed connect only returns or logs, and
   * the heartbeat that ConnectThread already posted retries about 30 s later.
   */
  public void connect(String host, int port) {
    if (TextUtils.isEmpty(host) || port == 0) return;
    Socket socket;
    try {
      socket = new Socket(host, port);
      // send() writes through this reference, while the reader keeps its own weak reference to the
      // same socket.
      socketRef = new WeakReference<>(socket);
      reader = new SocketReader(socket);
      reader.start();
      // The reader is started before login so that the server's login reply is already being read.
      login();
    } catch (Exception e) {
      LogUtils.d(tag, e.toString());
    }
  }

  //连接上socket后发起的登录消息
  public void login() {
    JSONObject jsonObject = new JSONObject();
    JSONObject data = new JSONObject();
    try {
      jsonObject.put("type", "login");
      data.put("uid", userData.getUid());
      data.put("token", userData.getToken());
      jsonObject.put("data", data);
      send(jsonObject.toString());
    } catch (JSONException ignored) {
    }
  }

  //检查发送消息
  public boolean send(final String message) {
    if (socketRef == null || socketRef.get() == null) return false;
    boolean res = false;
    final Socket socket = socketRef.get();
    if (!socket.isClosed() && !socket.isOutputShutdown()) {
      new Thread(new Runnable() {
        @Override public void run() {
          try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write((message + "\r\n").getBytes());
            outputStream.flush();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }).start();
      res = true;
    }
    return res;
  }

  private WeakReference<Socket> socketRef;

  private void closeSocket(WeakReference<Socket> socketWR) {
    if (socketWR == null) return;
    try {
      Socket socket = socketWR.get();
      if (socket != null && !socket.isClosed()) socket.close();
      if (handler != null) handler.removeCallbacks(heartbeatRunnable);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  //socket心跳
  private void sendPing() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", "ping");
      send(jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    lastPingTime = System.currentTimeMillis();
  }

  //物理信息上报
  private void sendDeviceInfo() {
    JSONObject jsonObject = new JSONObject();
    JSONObject data = new JSONObject();
    try {
      data.put("channel_id", GameConfig.channelId);
      data.put("game_id", GameConfig.gameId);
      data.put("package_name", GameConfig.packageName);
      data.put("package_version", GameConfig.packageVersion);
      data.put("sdk_version", GameConfig.sdkVersion);
      data.put("device_id", DeviceUtils.getDeviceId(this));
      // uuid is the MD5 of the serial number joined to the MAC address.
      data.put("uuid", Md5Utils.md5(DeviceUtils.getSerialNumber() + DeviceUtils.getMacAddress()));
      data.put("os", "android");
      data.put("os_versions", DeviceUtils.getOsVersion());
      data.put("os_flag", OsUtils.getOsName() + " " + OsUtils.getOsBuild());
      data.put("resolution", DeviceUtils.getResolution(this));
      data.put("producer", Build.MANUFACTURER);
      data.put("device_type", DeviceUtils.getDeviceType());
      data.put("isp", DeviceUtils.getIsp(this));
      data.put("network_type", DeviceUtils.getNetworkType(this));
      jsonObject.put("type", "data");
      jsonObject.put("data", data);
      send(jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private class ConnectThread extends Thread {
    @Override public void run() {
      super.run();
      // The heartbeat is posted before connecting, so a connect that fails or returns early is
      // still retried by the heartbeat.
      handler.postDelayed(heartbeatRunnable, 1000 * 30);
      connect(host, port);
    }
  }

  private class SocketReader extends Thread {
    private WeakReference<Socket> socketRef;
    /**
     * Volatile because close() is called from other threads (the heartbeat, the logout callback)
     * while run() polls it.
     */
    private volatile boolean running = true;

    public SocketReader(Socket socket) {
      socketRef = new WeakReference<>(socket);
    }

    public void close() {
      running = false;
      closeSocket(socketRef);
    }

    @Override public void run() {
      super.run();
      Socket socket = socketRef.get();
      if (socket == null) return;
      try {
        //每条消息占一行
        BufferedReader lines = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String msg;
        while (!socket.isClosed() && !socket.isInputShutdown() && running) {
          // readLine blocks until a full line arrives or the stream ends, and null means end of
          // stream.
          msg = lines.readLine();
          if (msg != null && msg.trim().length() > 0) {
            msg = msg.trim();
            LogUtils.d(tag, msg);
            try {
              JSONObject jsonObject = new JSONObject(msg);
              String type = jsonObject.optString("type");
              switch (type) {
                case "login":
                  // Device info is sent only when the server's login reply carries code 1.
                  if (jsonObject.optInt("code") == 1) sendDeviceInfo();
                  break;
                case "ping":
                  sendPing();
                  break;
                case "data":
                  break;
                case "notice"://消息通知 直接交给sdkManager处理
                  SdkManager.getInstance(CWSocketService.this).showNotice(jsonObject.optString("data"));
                default:
                  break;
              }
            } catch (JSONException e) {
              LogUtils.d(tag, e.toString());
            }
          } else if (msg == null) {
            // On end of stream the loop ends without close or reconnect, and the heartbeat notices
            // the missing pings later.
            break;
          }
        }
      } catch (Exception e) {
        LogUtils.d(tag, e.toString());
        //登出或心跳重连时已主动关闭，不再动新的连接和心跳
        if (!running) return;
        close();
        // Any other error closes this connection and reconnects, unless its message is "Socket
        // closed".
        if (!TextUtils.equals(e.getMessage(), "Socket closed")) new ConnectThread().start();
      }
    }
  }
}
