/*
 * Carries a download's id, version, url, file name, length and finished count. Only url and
 * fileName have getters, and they are all DownloadService reads. Being Serializable lets it travel
 * as the fileinfo Intent extra.
 */
package com.velvara.sdklibrary.download.info;

import java.io.Serializable;

/**
 * One file to download, handed to DownloadService as an Intent extra.
 */
public class FileInfo implements Serializable {

    private int id;
    private String version;
    private String url;
    private String fileName;
    private long length;
    private long finished;

    public FileInfo(int id, String version, String url, String fileName, long length, long finished) {
        this.id = id;
        this.version = version;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
