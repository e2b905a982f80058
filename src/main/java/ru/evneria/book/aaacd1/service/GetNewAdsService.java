/*
 * Refreshes ad content downloaded from the server. It fetches a numeric mark and, only when that
 * differs from Constants.markCheck, downloads two images and two XML files into the app's files
 * directory. It then parses the XML into the ad fields of Constants. The mark is saved only if all
 * four downloads succeed, so a partly failed refresh is tried again on the next run. Parsing runs
 * whenever the mark changed, even after a failed download, and reads whatever files are on disk.
 */
package ru.evneria.book.aaacd1.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetNewAdsService extends IntentService {

    public GetNewAdsService() {
        super("getads");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int markCh = loadMark();
        // loadMark returns 0 on any failure. With a stored mark of 0 a failed fetch does nothing;
        // with any other stored mark it starts a download attempt.
        if(markCh!= Constants.markCheck) {
            // метку запоминаем, только если скачаны все файлы, иначе скачаем их при следующем запуске
            if (loadImage() & loadXML()) {
                Constants.markCheck = markCh;
                SharedPreferences preferences;
                preferences = getSharedPreferences(Constants.APP_PREFERENCES, MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(Constants.APP_PREFERENCES_MARK, Constants.markCheck);
                editor.apply();
            }
            getAdv();
        }
    }



    /**
     * Joins the lines of the mark response without line breaks and parses the result as an int;
     * "1" then "2" gives 12. A network error, an empty body or a non-numeric body returns 0.
     */
    private int loadMark(){
        int markcheck = 0;
        String markText = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(Constants.DOMEN +Constants.MARK);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true); // установка режима доступного для чтения и записи.
            conn.setDoOutput(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                markText = markText + inputLine;
            }
            in.close();
            // закрываем.
            conn.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(markText.length()!=0) {
            try {
                markcheck = Integer.parseInt(markText);
            } catch (NumberFormatException ignored) {}
        }
        return markcheck;
    }

    /**
     * Copies ad.png and ad1.png into getFilesDir() in 1024-byte chunks. Each file is tried on its
     * own, and the method returns false if either copy throws.
     */
    private boolean loadImage() {
        boolean loaded = true;
        try {
            URL url = new URL(Constants.DOMEN +"ad.png");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setUseCaches(false);
            c.setDoInput(true); // установка режима доступного для чтения и записи.
            c.setDoOutput(true);
            InputStream is = new BufferedInputStream(url.openStream());
            File file = new File(getFilesDir(), "ad.png");
            OutputStream outStream = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int count;
            while ((count = is.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            outStream.flush();
            outStream.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        try {
            URL url = new URL(Constants.DOMEN +"ad1.png");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setUseCaches(false);
            c.setDoInput(true); // установка режима доступного для чтения и записи.
            c.setDoOutput(true);
            InputStream is = new BufferedInputStream(url.openStream());
            File file = new File(getFilesDir(), "ad1.png");
            OutputStream outStream = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int count;
            while ((count = is.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            outStream.flush();
            outStream.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        return loaded;
    }

    /**
     * Downloads ad.xml and ad1.xml the same way; a failure of either makes the result false
     * without stopping the other.
     */
    private boolean loadXML() {
        boolean loaded = true;
        try {
            URL url = new URL(Constants.DOMEN + "ad.xml");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setUseCaches(false);
            c.setDoInput(true); // установка режима доступного для чтения и записи.
            c.setDoOutput(true);
            InputStream is = new BufferedInputStream(url.openStream());
            File file = new File(getFilesDir(), "ad.xml");
            OutputStream outStream = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int count;
            while ((count = is.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            outStream.flush();
            outStream.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        try {
            URL url = new URL(Constants.DOMEN + "ad1.xml");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setUseCaches(false);
            c.setDoInput(true); // установка режима доступного для чтения и записи.
            c.setDoOutput(true);
            InputStream is = new BufferedInputStream(url.openStream());
            File file = new File(getFilesDir(), "ad1.xml");
            OutputStream outStream = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int count;
            while ((count = is.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            outStream.flush();
            outStream.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        return loaded;
    }

    /**
     * Reads ad.xml into the plain ad fields. Each "ad" start tag overwrites all four fields, so
     * the last such element wins, and a missing attribute sets its field to null. Any error,
     * including a missing file, is ignored and leaves the fields as they were at that point.
     */
    private void getAdv(){
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            File f = new File(getFilesDir(), "ad.xml");
            FileInputStream fis = new FileInputStream(f);
            parser.setInput(new InputStreamReader(fis));
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("ad")) {
                    Constants.linkAd = parser.getAttributeValue(null, "link");
                    Constants.phoneAd = parser.getAttributeValue(null, "phone");
                    Constants.textAd = parser.getAttributeValue(null, "text");
                    Constants.flagAdsPage = parser.getAttributeValue(null, "flag");
                }
                parser.next();
            }
        } catch (Throwable ignored) {}
        // Parsed independently, so ad1.xml still fills the fields ending in 1 when ad.xml failed.
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            File f = new File(getFilesDir(), "ad1.xml");
            FileInputStream fis = new FileInputStream(f);
            parser.setInput(new InputStreamReader(fis));
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("ad")) {
                    Constants.linkAd1 = parser.getAttributeValue(null, "link");
                    Constants.phoneAd1 = parser.getAttributeValue(null, "phone");
                    Constants.textAd1 = parser.getAttributeValue(null, "text");
                    Constants.flagAdsPage1 = parser.getAttributeValue(null, "flag");
                }
                parser.next();
            }
        } catch (Throwable ignored) {}
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
