/*
 * Drives DexApplication.addDownLoad against a local HTTP server on a free loopback port with three
 * handlers. /ok waits on a latch and then sends five bytes, /hold waits on another latch and sends
 * no body, and /short promises ten bytes but sends five. Each DownLoadItem's listener pushes its
 * result into one queue. A test polls that queue with a timeout, and a further empty poll shows
 * that no second result came.
 */
package com.alvelix.plugin.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alvelix.plugin.item.DownLoadItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DexApplicationTest {
    /**
     * Holds /ok responses until a test releases them, so later adds happen while the earlier
     * downloads are still pending.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch hold = new CountDownLatch(1);
    private final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
    private HttpServer server;
    private DexApplication app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; add() reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // The declared length 5 matches "hello", so the client gets the whole body.
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.createContext("/hold", exchange -> {
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the headers with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/short", exchange -> {
            // Declares 10 bytes but writes 5 and closes, so the body comes up short of its
            // Content-Length; the download must report false and leave no file.
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        app = (DexApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void add(String path, String filename) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // results::add is the listener, so each success flag lands in the queue from whichever
        // thread finishes the download.
        app.addDownLoad(new DownLoadItem(url, filename, results::add));
    }

    @Test
    public void downloadsAPendingUrlOnceIntoTheFilesDir() throws Exception {
        add("/ok", "ok.txt");
        // "/OK" differs from "/ok" only in case; only one result and no again.txt are expected, so
        // this second add is dropped while the first is pending.
        add("/OK", "again.txt");
        release.countDown();
        assertEquals(true, results.poll(10, TimeUnit.SECONDS));
        // A one-second wait that yields nothing shows that the second add never reported.
        assertNull(results.poll(1, TimeUnit.SECONDS));
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(app.getFilesDir(), "ok.txt").toPath()));
        assertFalse(new File(app.getFilesDir(), "again.txt").exists());
    }

    @Test
    public void aMissingOrShortDownloadFailsAndLeavesNoFile() throws Exception {
        // No context matches /missing, so the server answers 404; the result is false and no file
        // is left.
        add("/missing", "missing.txt");
        assertEquals(false, results.poll(10, TimeUnit.SECONDS));
        add("/short", "short.txt");
        assertEquals(false, results.poll(10, TimeUnit.SECONDS));
        assertFalse(new File(app.getFilesDir(), "missing.txt").exists());
        assertFalse(new File(app.getFilesDir(), "short.txt").exists());
    }

    @Test
    public void queueingWhileDownloadsFinishKeepsThePendingList() throws Exception {
        // The query "?i" makes 100 distinct urls, and all of them block on release until /hold has
        // been queued too.
        for (int i = 0; i < 100; i++) add("/ok?" + i, "ok" + i + ".txt");
        add("/hold", "hold.txt");
        release.countDown();
        // each call walks the whole pending list while pool threads remove finished items
        for (int finished = 0; finished < 100; ) {
            // /hold is still pending, so each of these repeated adds is expected to be dropped
            // rather than downloaded.
            add("/hold", "again.txt");
            // poll() without a timeout returns at once; the loop ends after all 100 /ok results
            // are counted.
            if (results.poll() != null) finished++;
        }
        hold.countDown();
        // Once hold is released, exactly one true arrives for /hold and none for the repeats.
        assertEquals(true, results.poll(10, TimeUnit.SECONDS));
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }
}
