package com.alvelix.plugin.item;

/**
 * One download for DexApplication.addDownLoad: the url, the file name in the app's files directory,
 * and the listener told whether it arrived whole.
 */
public class DownLoadItem {
    public interface OnDownLoadListener {
        void onFinished(boolean success);
    }

    public String url;
    public String filename;
    public OnDownLoadListener listener;

    public DownLoadItem(String url, String filename, OnDownLoadListener listener) {
        this.url = url;
        this.filename = filename;
        this.listener = listener;
    }
}
