package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenrotix.util.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadTest extends AppTestBase {
    private static final byte[] DATA = "hello download".getBytes(StandardCharsets.UTF_8);
    private static final String DATA_MD5 = "8efb787ea89c1c2b4329dd29425c3065";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final AtomicInteger gets = new AtomicInteger();
    private byte[] body = DATA;

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            gets.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        DownloadManager.InitDownLoadThread(1);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String download(String id, String md5, boolean unzip, File save) throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        DownloadManager.AddDownloadFile(url, save.getPath(), id, md5, unzip);
        for (int i = 0; i < 500 && sent("DownloadFileCallBack").isEmpty(); i++) {
            Thread.sleep(20);
        }
        return sent("DownloadFileCallBack").get(0);
    }

    @Test
    public void fileIsFetchedCheckedAndSaved() throws Exception {
        File save = new File(folder.getRoot(), "a/data.bin");
        assertEquals("7\u00010", download("7", DATA_MD5, false, save));
        assertEquals(Arrays.asList("7\u0001" + DATA.length), sent("DownloadFileProgressCallBack"));
        assertArrayEquals(DATA, Files.readAllBytes(save.toPath()));
        assertFalse(new File(save.getPath() + ".temp").exists());
    }

    @Test
    public void wrongMd5FailsAfterThreeTriesLeavingNoFile() throws Exception {
        File save = new File(folder.getRoot(), "bad.bin");
        assertEquals("8\u00011", download("8", DATA_MD5.replace('8', '0'), false, save));
        assertEquals(3, gets.get());
        assertFalse(save.exists());
        assertFalse(new File(save.getPath() + ".temp").exists());
    }

    @Test
    public void zipIsExtractedBesideIt() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("res/"));
            zip.putNextEntry(new ZipEntry("res/a.txt"));
            zip.write(DATA);
        }
        body = bytes.toByteArray();
        File save = new File(folder.getRoot(), "pack.zip");
        assertEquals("9\u00010", download("9", "", true, save));
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder.getRoot(), "res/a.txt").toPath()));
    }
}
