/*
 * These tests check how the publisher's ad pages are downloaded. Each test runs the stub ad server
 * from stubs/adserver in a separate JVM process and points the app's HTTP proxy port at it, so the
 * app's requests reach the stub instead of the network. The tests check the stored "mark"
 * preference, the ad files written to the app's files directory, and the ad fields in Constants.
 * The previous proxy port is saved before each test and put back after it.
 */
package ru.evneria.book.aaacd1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evneria.book.aaacd1.service.Constants;

/** Рекламные страницы издателя: GetNewAdsService против заглушки сервера stubs/adserver */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * These are the ad files a download writes to the files directory. The first test deletes each
     * one and expects each deletion to succeed, then checks that none of them comes back.
     */
    private static final String[] FILES = {"ad.png", "ad1.png", "ad.xml", "ad1.xml"};
    private Process server;
    private String proxyPort;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // The port is kept here so that stopServer can restore it after the test has pointed it at
        // its own server.
        proxyPort = System.getProperty("http.proxyPort");
        serve("stubs/adserver/files");
    }

    /** сервер издателя с файлами папки dir вместо прежнего */
    private void serve(String dir) throws Exception {
        // serve may be called a second time in one test to switch the file folder, so the earlier
        // process is stopped first.
        if (server != null) {
            server.destroy();
        }
        int port;
        // Binding port 0 makes the system pick a free port. The socket is closed right away so the
        // child process can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The JDK launcher runs AdServer.java straight from source, with the port and folder as
        // arguments. Stderr is merged into stdout so a single stream can be read for the start-up
        // line.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/adserver/AdServer.java",
                String.valueOf(port), dir).redirectErrorStream(true).start();
        // сервер пишет строку, когда уже слушает порт
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // http.proxyHost уже указывает на эту машину (pom.xml), меняется только порт
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopServer() {
        // The proxy port is put back before the process is stopped, so later tests do not send
        // requests to a dead port.
        System.setProperty("http.proxyPort", proxyPort);
        server.destroy();
    }

    /**
     * Only one test launch uses a different mark, so deleting the files and launching again proves
     * that an unchanged mark triggers no download.
     */
    @Test
    public void newMarkDownloadsAdsAndTheSameMarkDownloadsNothing() {
        Host host = new Host();
        host.launch();
        assertEquals(3, MenuTest.pref(host).getInt("mark", 0));
        for (String name : FILES) {
            // File.delete returns true only if the file existed, so each assertion also proves
            // that the first launch downloaded that file.
            assertTrue(name, new File(host.app.getFilesDir(), name).delete());
        }
        // The download also fills these static fields from the fetched ad data.
        assertEquals("http://www.publisher.example/series/", Constants.linkAd1);
        assertEquals("Новая книга серии", Constants.textAd1);

        new Host().launch();
        for (String name : FILES) {
            assertFalse(name, new File(host.app.getFilesDir(), name).exists());
        }
    }

    /**
     * A failed download must not store the new mark, so the next start tries the download again.
     */
    @Test
    public void failedDownloadKeepsOldMarkAndIsRepeatedOnNextStart() throws Exception {
        // сервер отдает новую метку, а файлов рекламы у него нет
        Path onlyMark = folder.newFolder().toPath();
        Files.copy(Paths.get("stubs/adserver/files/markcheck.php"), onlyMark.resolve("markcheck.php"));
        serve(onlyMark.toString());
        Host host = new Host();
        host.launch();
        // The stub answers 404 for every ad file, so "mark" keeps its default of 0 rather than the
        // server's new value.
        assertEquals(0, MenuTest.pref(host).getInt("mark", 0));

        serve("stubs/adserver/files");
        new Host().launch();
        // Both Host launches share one preferences file, so the first host's prefs show the mark
        // saved by the second launch.
        assertEquals(3, MenuTest.pref(host).getInt("mark", 0));
        assertTrue(new File(host.app.getFilesDir(), "ad1.xml").exists());
    }

    /**
     * The downloaded picture replaces the default one. The intrinsic height is 100 here, against
     * 160 for the default in ReadingTest, and the click opens the downloaded link.
     */
    @Test
    public void adPageShowsDownloadedPictureAndOpensDownloadedLink() {
        Host host = ReadingTest.reading();
        ImageView picture = ReadingTest.page(host, ReadingTest.pageOfType(host, 2)).findViewById(R.id.ImageView1);

        assertEquals(100, picture.getDrawable().getIntrinsicHeight());
        picture.performClick();
        host.settle();
        assertEquals("http://www.publisher.example/series/", host.links.get(0).getDataString());
    }
}
