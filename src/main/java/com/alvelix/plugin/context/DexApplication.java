/*
 * Acts as the app's Application: it installs MultiDex before anything else runs, publishes itself
 * through the static instance, then starts the ads, analytics, account and attribution managers in
 * onCreate. It also owns a pool of five worker threads that submit and addDownLoad share.
 * Downloads are deduplicated by URL against a concurrent list of items in flight. Each worker
 * streams the body into a private app file, deletes the file unless the download is complete,
 * reports the result to the item's listener and then drops the item from the list.
 */
package com.alvelix.plugin.context;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.alvelix.plugin.customize.account.AccountMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.facebook.FBEventMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.item.DownLoadItem;
import com.alvelix.plugin.utility.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DexApplication extends Application {
    /**
     * At most five tasks run at once, so a sixth queued task waits until one of them finishes.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(5);
    public static DexApplication instance;
    /**
     * Copy-on-write, so addDownLoad can iterate it while worker threads remove finished items.
     */
    private List<DownLoadItem> downLoadItems;
    public DexApplication() {
        downLoadItems = new CopyOnWriteArrayList<DownLoadItem>();
    };
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers start, so any of them that reads DexApplication.instance sees
        // this object.
        instance=this;
        FineAdsMgr.getInstance().ApplicationInit(this);
        EASProMgr.getInstance().onCreate(instance);
        AccountMgr.getInstance().onApplicationCreated();
        AdjustMgr.getInstance().ApplicationonCreate(this);
        FBEventMgr.getInstance().ApplicationonCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that secondary dex files are loaded before onCreate touches
        // classes in them.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            executors.shutdown();
        } catch (Exception e) { }
    }
    public void submit(Runnable task) {
        executors.execute(task);
    }

    /**
     * A URL already in flight, compared ignoring case, is skipped silently, and the listener of
     * the skipped item is never called.
     */
    public void addDownLoad(DownLoadItem item) {
        for (DownLoadItem x : this.downLoadItems) {
            if (item.url.equalsIgnoreCase(x.url)) return;
        }
        LogUtils.getInstance().Log("TW_DEVELOP","DownLoad Item:"+item.url);
        downLoadItems.add(item);
        submit(new Runnable() {
            @Override
            public void run() {
                boolean r = false;
                HttpURLConnection c = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(item.url);
                    c = (HttpURLConnection) url.openConnection();
                    c.setConnectTimeout(10 * 1000);
                    c.setReadTimeout(10 * 1000);
                    c.setUseCaches(false);
                    if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength gives -1 when the server sends no length, so such a
                        // response never equals count and its file is deleted.
                        int length = c.getContentLength();
                        is = c.getInputStream();
                        byte[] buffer = new byte[4096];
                        int count = 0;
                        int buflen;
                        // MODE_PRIVATE replaces any earlier file with the same name, so a retry
                        // starts from zero bytes.
                        fos = openFileOutput(item.filename, Context.MODE_PRIVATE);
                        while ((buflen = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, buflen);
                            count += buflen;
                        }
                        // the download only counts when every announced byte arrived
                        if (length == count) r = true;
                    }
                    if (!r) {
                        File xfile = new File(getFilesDir(), item.filename);
                        if (xfile.exists()) xfile.delete();
                    }
                } catch (Exception e) {
                    File xfile = new File(getFilesDir(), item.filename);
                    if (xfile.exists()) xfile.delete();
                } catch (Error e) {
                    File xfile = new File(getFilesDir(), item.filename);
                    if (xfile.exists()) xfile.delete();
                    throw e;
                } finally {
                    if (fos != null) try {
                        fos.close();
                    } catch (IOException e) {
                    }
                    if (is != null) try {
                        is.close();
                    } catch (IOException e) {
                    }
                    if (c != null) c.disconnect();
                }
                // Runs on the worker thread, not the main thread, after the streams and the
                // connection are closed.
                item.listener.onFinished(r);
                downLoadItems.remove(item);
            }
        });
    }
}
