/*
 * Holds static state shared across the app: preference keys, server and page addresses, ad unit
 * ids, reader settings, and mutable pagination and ad fields. The pagination and ad services write
 * these fields from their IntentService worker threads, and other code reads them. No field here
 * is synchronized.
 */
package ru.evneria.book.aaacd1.service;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class Constants {

    public static String AUTHOR_BOOK = "author_book";
    public static String SERIES_BOOK = "series_book";
    public static String TITLE_BOOK = "title_book";

    public static final String PLAY_GOOGLE = "https://play.google.com/store/apps/developer?id=Sample+Publisher";
    public static final String DOMEN = "http://www.bookhost.example/allappscripts/newbook/";
    public final static String MARK = "markcheck.php";
    public static final int LINESPACE = 1;
    public static final String APP_PREFERENCES = "bookpref";
    public static final String APP_PREFERENCES_INSTALLED = "installed";
    public static final String APP_PREFERENCES_SIZEX = "sizeX";
    public static final String APP_PREFERENCES_SIZEY = "sizeY";
    public static final String APP_PREFERENCES_NUMBERPAGES = "numberpages";
    public static final String APP_PREFERENCES_CURRENTPAGE = "currentpage";
    public static final String APP_PREFERENCES_FONTSIZE = "fontsize";
    public static final String APP_PREFERENCES_EXTRASPACE = "extraspace";
    public static final String APP_PREFERENCES_DAYNIGHT = "daynight";
    public static final String APP_PREFERENCES_SLEEP = "sleep";
    public static final String APP_PREFERENCES_MARK = "mark";
    public static final String EVNERIA = "http://www.readsite.example/";
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String AD_REWARDED_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ACTION_COUNTINTENTSERVICE = "com.virenter.books.ru.RESPONSE";
    public static final String EXTRA_KEY_OUT = "EXTRA_OUT";
    /**
     * Font sizes in sp, indexed by indexSizeFont; the default index 3 selects 20.
     */
    public static int[] fontSize = {14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 36, 38, 40}; //sp
    /**
     * Pixel text size that the pagination service gives its Paint; it must be set before that
     * service starts.
     */
    public static int pixelSizeFont;
    public static int[] lineInterval = {1, 2, 3};
    public static final String POLITIC = "http://www.readsite.example/politic.php";
    public static String formattedDate;

    public static int switchDayNight = 0;
    public static int switchScreenLock = 0;
    /**
     * Index into fontSize; the pagination service saves it under APP_PREFERENCES_FONTSIZE when it
     * finishes.
     */
    public static int indexSizeFont = 3;
    public static int indexSpaceExtra = 1;
    /**
     * Mark value for which all ad files were last fully downloaded; the ad service refreshes only
     * when the server's mark differs from it.
     */
    public static int markCheck = 0;
    /**
     * Set from the "flag", "link", "phone" and "text" attributes of an "ad" element in ad.xml; the
     * fields ending in 1 come from ad1.xml.
     */
    public static String flagAdsPage = "";
    public static String linkAd = "";
    public static String phoneAd = "";
    public static String textAd = "";
    public static String flagAdsPage1 = "";
    public static String linkAd1 = "";
    public static String phoneAd1 = "";
    public static String textAd1 = "";

    public static InterstitialAd mInterstitialAd;
    public static RewardedAd rewardedAd;

    /**
     * Running page count. The pagination service only increments it and saves it to preferences at
     * the end, so its value on entry offsets every chapter start page.
     */
    public static int numPages = 0;
    public static int curPage = 0;
    public static int currentChapter = 0;

    /**
     * The pagination loop treats lineNum values 0 through maxLineCount as the lines of one page,
     * so a page holds maxLineCount + 1 lines.
     */
    public static int maxLineCount = 0;
    /**
     * Number of chapters the pagination service processes; Files and TitleChapter must hold at
     * least this many entries.
     */
    public static int meter = 0;
    public static int lineHeight;
    public static int screenHeight;
    public static int screenWidth;

    public static String[] TitleChapter; //массив строк с названиями глав
    /**
     * Raw resource names of the chapter files, in the same order as TitleChapter.
     */
    public static String[] Files;
    /**
     * True while the pagination service is laying out pages.
     */
    public static boolean countPages = false;
    public static boolean brCastShow = false;
    public static boolean brCastCount = false;
    public static boolean rewardedOk = false;
    public static int subPartConst = 3;
    public static int subPart = 0;

}
