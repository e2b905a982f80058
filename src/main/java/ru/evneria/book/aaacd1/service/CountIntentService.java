/*
 * Splits chapter texts stored as raw resources into screen-sized pages. It measures each word with
 * a Paint at the current pixel font size against the screen width. Each page is stored as a start
 * offset and character length, or as an image link, and each chapter's title and first page go to
 * the contents table. It runs in the foreground, empties both tables first, and then walks
 * Constants.Files from 0 to meter. It expects pixelSizeFont, screenWidth, maxLineCount, meter,
 * Files and TitleChapter to be set already. A broadcast with extra 1 follows each chapter from
 * index 3 on, and extra 2 follows once the page count and settings are saved to preferences.
 */
package ru.evneria.book.aaacd1.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import ru.evneria.book.aaacd1.R;

public class CountIntentService extends IntentService {
    private static final String TAG = "myLogs";
    final String NOTIFICATION_CHANNEL_ID = "ru.evneria.book";
    final String CHANNEL_NAME = "Book Background Service";
    /**
     * Id passed to startForeground for the progress notification.
     */
    final static int myID = 1961;
    Paint paint = null;

    public CountIntentService() {
        super("pagecounter");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String paragraph, paragraphNew, curParagraph;
        String linkImg;
        int firstCharPage, cut;
        Intent intentCon1 = new Intent();
        // The content intent wraps an empty Intent that names no target.
        PendingIntent pendingIntentCon = PendingIntent.getActivity(
                this, 0, intentCon1, 0);

        // From Android O a notification must belong to a channel; IMPORTANCE_NONE keeps this one
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(chan);
            Notification.Builder notificationBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setContentIntent(pendingIntentCon).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.book_count_process)).build();
            // FLAG_NO_CLEAR stops the user from swiping the notification away while counting runs.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(myID, notification);
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            Notification notification = notificationBuilder.setContentIntent(pendingIntentCon).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.book_count_process)).build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(myID, notification);
        }
        Constants.countPages = true;
        BookDB bookDB = new BookDB(this);
        SQLiteDatabase db = bookDB.getWritableDatabase();
        // Clears both tables before the recount, so each run stores only its own pages.
        bookDB.onTruncate(db);
        paint = new Paint();
        paint.setTextSize(Constants.pixelSizeFont);
        ContentValues cv = new ContentValues();
        ContentValues cv2 = new ContentValues();
        paragraph = "";
        curParagraph = "";
        // Remaining length of the paragraph being laid out; 0 means the next paragraph must be cut
        // from the chapter text. It is declared outside the chapter loop, so its value carries
        // from one chapter into the next.
        int lenParagraph = 0;

        for (int i = 0; i < Constants.meter; i++) {
            String book = Constants.Files[i];
            String tit = Constants.TitleChapter[i];
            String line = "";
            Resources res = getResources();
            // The chapter file is looked up by name in res/raw. For an unknown name getIdentifier
            // returns 0, and openRawResource then throws Resources.NotFoundException.
            InputStream is = res.openRawResource(res.getIdentifier("raw/" + book, "raw", getPackageName()));
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                while ((line = reader.readLine()) != null) {
                    // Adding "\n" back to each line keeps every paragraph newline-terminated,
                    // which the paragraph and word splitting below depend on; a read error keeps
                    // only the text read so far.
                    paragraph = paragraph + line + "\n";
                }
            } catch (IOException e) {
                // Error occurred when reading the raw file.
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            // The chapter starts on the next page number. For example, with numPages at 0, chapter
            // 0 is recorded as starting on page 1.
            Constants.numPages++;
            cv2.put(BookDB.NAME_CHAPTER, tit);
            cv2.put(BookDB.START_PAGE, Constants.numPages); //записываем имя главы и стартовую страницу
            db.insert(BookDB.CONTENTS_TABLE, null, cv2);
            // lenB is the chapter text not yet cut into paragraphs; the loop stops once it reaches
            // 0.
            int lenB = paragraph.length();
            int ch, lineWidth, lineNum;
            lineWidth = 0;
            ch = 0;
            lineNum = 0;
            // Character offsets restart at 1 for each chapter.
            firstCharPage = 1;
            while (lenB != 0) {
                if (lenParagraph == 0) {  //берем следующий абзац из текста главы
                    // Takes the text up to and including the next newline as the current
                    // paragraph; "Ab cd\nEf\n" gives "Ab cd\n" and leaves "Ef\n".
                    int a = paragraph.indexOf("\n", 0) + 1;
                    curParagraph = paragraph.substring(0, a);
                    lenParagraph = curParagraph.length();
                    paragraph = paragraph.substring(lenParagraph, lenB);
                    lenB = paragraph.length();
                }
                // Places words until the paragraph is used up. lineNum never goes past
                // maxLineCount, so in practice this loop ends only when lenParagraph reaches 0.
                while (lineNum <= Constants.maxLineCount && lenParagraph > 0) {

                    String word;
                    // A word keeps its trailing space. With no space left, the rest of the
                    // paragraph up to its newline becomes the word: "cd\n" gives wS = 0, then 3,
                    // so the word is "cd\n".
                    int wS = curParagraph.indexOf(" ", 0);
                    wS++;
                    if (wS == 0) wS = curParagraph.indexOf("\n", 0) + 1;
                    word = curParagraph.substring(0, wS);
                    // An image line closes the text page built so far as a type 0 record. The code
                    // then skips the "<img> " marker, the link up to the next "<", and the rest of
                    // that line. For "<img> a.png<>\n" the offset moves on by 6 + 5 + 3 = 14, and
                    // a separate record for the image follows.
                    if (word.equals("<img> ")) {  //если есть картинка, то пишем ее в отдельную запись в базу
                        cv.put(BookDB.NUMBER_PART, i);
                        cv.put(BookDB.FILENAME_PART, book);
                        cv.put(BookDB.FIRST_CHAR_PAGE, firstCharPage);
                        cv.put(BookDB.LEN_PAGE, ch);
                        cv.put(BookDB.LINK_IMG, "null");
                        cv.put(BookDB.TYPE_PAGE, 0);
                        db.insert(BookDB.PAGES_TABLE, null, cv);
                        Constants.numPages++;
                        firstCharPage = firstCharPage+ch;
                        ch = 0;
                        int lw = word.length();
                        curParagraph = curParagraph.substring(lw, lenParagraph);
                        int lp = curParagraph.length();
                        int linkEnd = curParagraph.indexOf("<", 0);
                        linkImg = curParagraph.substring(0, linkEnd);  //ссылка на картинку
                        int lenLink = linkImg.length();
                        curParagraph = curParagraph.substring(lenLink, lp);
                        lp = curParagraph.length();
                        int a = curParagraph.indexOf("\n", 0);
                        a++;
                        paragraphNew = curParagraph.substring(0, a);
                        firstCharPage += lw+lenLink+paragraphNew.length();  //вычисляем стартовую позицию следующей записи
                        curParagraph = curParagraph.substring(paragraphNew.length(), lp);
                        lenParagraph = curParagraph.length();
                        lineNum = 0;
                        lineWidth = 0;
                        cv.put(BookDB.NUMBER_PART, i);
                        cv.put(BookDB.FILENAME_PART, book);
                        // Image records carry no text range: offset and length are 0, the link is
                        // stored, and the type is 1.
                        cv.put(BookDB.FIRST_CHAR_PAGE, 0);
                        cv.put(BookDB.LEN_PAGE, 0);
                        cv.put(BookDB.LINK_IMG, linkImg);
                        cv.put(BookDB.TYPE_PAGE, 1);
                        db.insert(BookDB.PAGES_TABLE, null, cv);
                        Constants.numPages++;
                    } else {
                        int wl = word.length();
                        int wlen = (int) Math.ceil(paint.measureText(word));
                        // A word at least as wide as the screen is shortened until it fits. koef
                        // estimates pixels per character and lenr the characters that fit. Only
                        // the shortened piece is removed from the paragraph below, so the rest of
                        // the word is laid out as the next word.
                        if (wlen >= Constants.screenWidth) {  //если длина слова не меньше ширины экрана, то делим слово на части
                            float koef = wlen / wl;
                            int lenr = (int) Math.floor((Constants.screenWidth / koef)) - 1;
                            for (cut = 1; wlen >= Constants.screenWidth; cut++) {
                                word = word.substring(0, lenr - cut);
                                wl = word.length();
                                wlen = (int) Math.ceil(paint.measureText(word));
                            }
                        }
                        // lineWidth adds up the measured pixel widths of the words on the current
                        // line.
                        lineWidth = lineWidth + wlen;
                        // On overflow the word is not consumed. On the last line the page is saved
                        // and a new page begins; otherwise only the line counter moves on. In both
                        // cases the same word is tried again on the fresh line.
                        if (lineWidth >= Constants.screenWidth) {   //если слово не влезает в строку, переходим на новую строку, а на последней строке записываем страницу в хранилище
                            if (lineNum == Constants.maxLineCount) {
                                cv.put(BookDB.NUMBER_PART, i);
                                cv.put(BookDB.FILENAME_PART, book);
                                cv.put(BookDB.FIRST_CHAR_PAGE, firstCharPage);
                                cv.put(BookDB.LEN_PAGE, ch);
                                cv.put(BookDB.LINK_IMG, "null");
                                cv.put(BookDB.TYPE_PAGE, 0);
                                db.insert(BookDB.PAGES_TABLE, null, cv);
                                Constants.numPages++;
                                firstCharPage += ch;
                                ch = 0;
                                lineNum = 0;
                                lineWidth = 0;
                            } else {
                                lineNum++;
                                lineWidth = 0;
                            }
                        } else {
                            int lw = word.length();
                            curParagraph = curParagraph.substring(lw, lenParagraph);
                            lenParagraph = curParagraph.length();
                            // ch counts the characters on the current page, including trailing
                            // spaces and newlines, and becomes the stored page length.
                            ch = ch + wl;
                        }
                    }
                }
                // The paragraph ended on the page's last line, so the page is saved here and the
                // next paragraph starts a new page.
                if (lineNum == Constants.maxLineCount) { //если конечная строка страницы заполнена, то записываем строки в хранилище
                    cv.put(BookDB.NUMBER_PART, i);
                    cv.put(BookDB.FILENAME_PART, book);
                    cv.put(BookDB.FIRST_CHAR_PAGE, firstCharPage);
                    cv.put(BookDB.LEN_PAGE, ch);
                    cv.put(BookDB.LINK_IMG, "null");
                    cv.put(BookDB.TYPE_PAGE, 0);
                    db.insert(BookDB.PAGES_TABLE, null, cv);
                    Constants.numPages++;
                    firstCharPage += ch;
                    ch = 0;
                    lineNum = 0;
                } else {
                    if (lenParagraph != 0) continue;
                    // Otherwise the paragraph break moves to a new line on the same page.
                    lineNum++;
                }
                lineWidth = 0;
            }
            // Saves the chapter's last partial page, even when ch is 0. numPages is not increased
            // for this record; the next chapter start or the final page increments it.
            cv.put(BookDB.NUMBER_PART, i);  //записываем конечую строку в главе
            cv.put(BookDB.FILENAME_PART, book);
            cv.put(BookDB.FIRST_CHAR_PAGE, firstCharPage);
            cv.put(BookDB.LEN_PAGE, ch);
            cv.put(BookDB.LINK_IMG, "null");
            cv.put(BookDB.TYPE_PAGE, 0);
            db.insert(BookDB.PAGES_TABLE, null, cv);
            ch = 0;
            // Chapter 0 gets an extra type 2 record after its text, and chapters from index 2 on
            // get an extra empty type 0 record. Each of these raises numPages.
            if (i == 0) {
                Constants.numPages++;
                firstCharPage += ch;
                cv.put(BookDB.NUMBER_PART, i);
                cv.put(BookDB.FILENAME_PART, book);
                cv.put(BookDB.FIRST_CHAR_PAGE, firstCharPage);
                cv.put(BookDB.LEN_PAGE, ch);
                cv.put(BookDB.LINK_IMG, "null");
                cv.put(BookDB.TYPE_PAGE, 2);
                db.insert(BookDB.PAGES_TABLE, null, cv);
            }
            if (i > 1) {
                Constants.numPages++;
                firstCharPage += ch;
                cv.put(BookDB.NUMBER_PART, i);
                cv.put(BookDB.FILENAME_PART, book);
                cv.put(BookDB.FIRST_CHAR_PAGE, firstCharPage);
                cv.put(BookDB.LEN_PAGE, ch);
                cv.put(BookDB.LINK_IMG, "null");
                cv.put(BookDB.TYPE_PAGE, 0);
                db.insert(BookDB.PAGES_TABLE, null, cv);
            }
            // After each chapter from index 3 on, a broadcast with extra 1 reports progress.
            if (i > 2) {
                Intent intentBC = new Intent();
                intentBC.setAction(Constants.ACTION_COUNTINTENTSERVICE);
                intentBC.addCategory(Intent.CATEGORY_DEFAULT);
                intentBC.putExtra(Constants.EXTRA_KEY_OUT, 1);
                sendBroadcast(intentBC);
            }
        }
        // A closing record with no file name and an empty range ends the book.
        Constants.numPages++;  //заносим конечую страницу
        cv.put(BookDB.NUMBER_PART, 0);
        cv.put(BookDB.FILENAME_PART, "");
        cv.put(BookDB.FIRST_CHAR_PAGE, 0);
        cv.put(BookDB.LEN_PAGE, 0);
        cv.put(BookDB.LINK_IMG, "null");
        cv.put(BookDB.TYPE_PAGE, 0);
        db.insert(BookDB.PAGES_TABLE, null, cv);
        db.close();
        // Saves the page count together with the screen size and reader settings used for this
        // layout, and sets the installed flag to 1.
        SharedPreferences preferences = getSharedPreferences(Constants.APP_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Constants.APP_PREFERENCES_INSTALLED, 1);
        editor.putInt(Constants.APP_PREFERENCES_SIZEX, Constants.screenWidth);
        editor.putInt(Constants.APP_PREFERENCES_SIZEY, Constants.screenHeight);
        editor.putInt(Constants.APP_PREFERENCES_NUMBERPAGES, Constants.numPages);
        editor.putInt(Constants.APP_PREFERENCES_CURRENTPAGE, Constants.curPage);
        editor.putInt(Constants.APP_PREFERENCES_FONTSIZE, Constants.indexSizeFont);
        editor.putInt(Constants.APP_PREFERENCES_EXTRASPACE, Constants.indexSpaceExtra);
        editor.putInt(Constants.APP_PREFERENCES_SLEEP, Constants.switchScreenLock);
        editor.putInt(Constants.APP_PREFERENCES_MARK, Constants.markCheck);
        editor.apply();
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(Constants.ACTION_COUNTINTENTSERVICE);
        intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Extra 2 tells receivers that pagination has finished and the results are saved.
        intentBroadcast.putExtra(Constants.EXTRA_KEY_OUT, 2);
        sendBroadcast(intentBroadcast);

        Constants.countPages = false;
        Constants.subPart = 0;
        // stopForeground(false) leaves the notification showing while the service leaves the
        // foreground.
        stopForeground(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
