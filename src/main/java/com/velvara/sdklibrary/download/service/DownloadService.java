/*
 * Handles each start request on a new thread that streams the HTTP body to a file in 8 KB chunks
 * and broadcasts the percent only when its integer value changes. The volatile paused flag is
 * shared by the service and all its download threads. A pause request sets it, which stops the
 * copy loop before the next read, and a new start clears it. Errors end the download and are only
 * logged.
 */
package com.velvara.sdklibrary.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvara.sdklibrary.download.info.FileInfo;
import com.velvara.sdklibrary.http.client.HttpClientFactory;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.LogUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a FileInfo's url into the downloads folder as fileName + ".apk". ACTION_START starts,
 * ACTION_PAUSE stops; progress goes out as ACTION_UPDATE broadcasts with the int extra
 * "finished" (percent).
 */
public class DownloadService extends Service {

    /**
     * volatile so a pause set on the main thread is seen by the download thread between reads.
     */
    private volatile boolean paused;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ACTION_START".equals(intent.getAction())) {
            final FileInfo info = (FileInfo) intent.getSerializableExtra("fileinfo");
            // Cleared before the thread starts, so an earlier pause does not stop the new download
            // at once.
            paused = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(info);
                }
            }).start();
        } else if (intent != null && "ACTION_PAUSE".equals(intent.getAction())) {
            paused = true;
        }
        return START_NOT_STICKY;
    }

    private void download(FileInfo info) {
        File dir = new File(DeviceUtils.getDownloadDir(this, "/ZALVALIA/downloads/"));
        File file = new File(dir, info.getFileName() + ".apk");
        HttpGet get = new HttpGet(info.getUrl());
        try {
            // The folder is created before the output stream is opened, so the file can be created
            // inside it; the result of mkdirs is not checked.
            dir.mkdirs();
            HttpResponse response = HttpClientFactory.getHttpClient().execute(get);
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            InputStream in = entity.getContent();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long finished = 0;
                int percent = -1;
                int read;
                while (!paused && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    finished += read;
                    // long arithmetic keeps finished * 100 from overflowing on large files. For
                    // example, 4096 of 8192 bytes gives 50. An unknown length (negative) or a
                    // length of 0 keeps the value at 0.
                    int now = length > 0 ? (int) (finished * 100 / length) : 0;
                    // Because percent starts at -1, the first chunk always broadcasts; after that
                    // a broadcast goes out only when the whole percent changes, so at most 101 go
                    // out per file.
                    if (now != percent) {
                        percent = now;
                        sendProgress(percent);
                    }
                }
            } finally {
                out.close();
                // Aborting the request releases the connection, even when the loop stopped early
                // on a pause.
                get.abort();
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    private void sendProgress(int finished) {
        Intent intent = new Intent("ACTION_UPDATE");
        intent.putExtra("finished", finished);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
