/*
 * These tests check the book menu: the about screen opened by the MENU key or by a double tap, the
 * contents list, and the settings list. The helpers build on each other. reading() gives the
 * reading screen, settings() opens the settings from there through MENU and aboutConfig, choose()
 * picks a value in a row's dialog, and saved() also presses configsave. Saving the settings
 * restarts the book through RecountLoadBookActivity when the font changes, through
 * NextLoadBookActivity for other changes, and not at all when nothing changed. The tests check the
 * result in the "bookpref" preferences, in the recorded screen list and in the restored views.
 */
package ru.evneria.book.aaacd1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evneria.book.aaacd1.menu.AboutActivity;
import ru.evneria.book.aaacd1.service.Constants;

/** Меню книги: о книге, оглавление, настройки */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * This is the app's "bookpref" preferences file, which holds the settings and the ad mark;
     * AdsTest uses it too.
     */
    static SharedPreferences pref(Host host) {
        return host.app.getSharedPreferences("bookpref", Context.MODE_PRIVATE);
    }

    /** значение пункта настроек, как его показывает список */
    private static Object setting(Host host, int row) {
        // Each settings row is a Map item of the list adapter, and "sub_item" holds the value
        // shown under it. For example, row 0 shows "20sp" at the default font size.
        return ((Map<?, ?>) ((ListView) host.find("listViewConfig")).getItemAtPosition(row)).get("sub_item");
    }

    /** экран настроек, открытый из меню книги */
    private static Host settings() {
        // Menu items open only from the reading screen, so the helper starts past the reward
        // screen.
        Host host = ReadingTest.reading();
        host.input("MENU");
        host.input("aboutConfig");
        return host;
    }

    /** выбирает в настройках новое значение пункта row */
    private static void choose(Host host, int row, int value) {
        // The first input opens the row's choice dialog, and the second picks the entry at index
        // value in that dialog's list.
        host.input("listViewConfig:" + row);
        host.input("select_dialog_listview:" + value);
    }

    /** выбирает новое значение пункта row и сохраняет настройки */
    private static Host saved(int row, int value) {
        Host host = settings();
        choose(host, row, value);
        host.input("configsave");
        return host;
    }

    /**
     * The touch goes to the centre of the screen, where a double tap opens the about screen; two
     * calls to tap make up that double tap.
     */
    private static void tap(View view) {
        float x = Constants.screenWidth / 2f;
        float y = Constants.screenHeight / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * While countPages is true, MENU keeps the reading screen and shows the book_about_info toast
     * instead of opening the about screen.
     */
    @Test
    public void menuKeyOpensAboutOnlyWhenPagesAreCounted() {
        Host host = ReadingTest.reading();
        Constants.countPages = true;
        host.input("MENU");
        assertTrue(host.top() instanceof PageShowActivity);
        // The last toast is checked because earlier steps may already have shown others.
        assertEquals(host.app.getString(R.string.book_about_info), host.toasts.get(host.toasts.size() - 1));

        Constants.countPages = false;
        host.input("MENU");
        assertTrue(host.top() instanceof AboutActivity);
        assertEquals("Анна Светлова", ReadingTest.text(host.top().getWindow().getDecorView(), R.id.TextViewAboutAuthor));
        assertEquals("Морские истории", ReadingTest.text(host.top().getWindow().getDecorView(), R.id.TextViewAboutSeries));
    }

    @Test
    public void doubleTapInTheMiddleOpensAbout() {
        Host host = ReadingTest.reading();
        View page = ReadingTest.page(host, 1);
        tap(page);
        tap(page);
        host.settle();
        assertTrue(host.top() instanceof AboutActivity);
    }

    /**
     * Contents row 2 is the chapter with _id 3. After the pick, the pager must stand on that
     * chapter's start_page, and that page's info line must end with the chapter name.
     */
    @Test
    public void contentsOpensChosenPartAtItsFirstPage() {
        Host host = ReadingTest.reading();
        host.input("MENU");
        host.input("aboutContents");
        ListView list = (ListView) host.find("listViewContents");
        assertEquals(4, list.getCount());
        assertEquals("Глава 3. Огонь", ((Map<?, ?>) list.getItemAtPosition(2)).get("item"));

        host.input("listViewContents:2");
        int start = ReadingTest.number(host, "SELECT start_page FROM contents_table WHERE _id=3");
        assertTrue(host.top() instanceof PageShowActivity);
        assertEquals(start, ((ViewPager) host.top().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(ReadingTest.text(ReadingTest.page(host, start), R.id.TextViewInfo).endsWith(" | Глава 3. Огонь"));
    }

    /**
     * Font choice 5 is shown as "24sp" against the default "20sp". A larger font fits less text on
     * each page, so the recount must give more pages than before. After the recount, reading
     * starts again at pager item 0.
     */
    @Test
    public void newFontSizeRecountsPagesAndReadsFromStart() {
        Host host = settings();
        int pages = Constants.numPages;
        assertEquals("20sp", setting(host, 0));
        choose(host, 0, 5);
        assertEquals("24sp", setting(host, 0));

        host.input("configsave");
        assertTrue(host.screens.contains("RecountLoadBookActivity"));
        assertTrue(host.top() instanceof PageShowActivity);
        assertEquals(0, ((ViewPager) host.top().findViewById(R.id.pager)).getCurrentItem());
        // A recount keeps "installed" at 1, so the book is not treated as a first run.
        assertEquals(1, pref(host).getInt("installed", 0));
        assertEquals(5, pref(host).getInt("fontsize", 0));
        assertTrue(Constants.numPages > pages);
    }

    /**
     * brCastCount is true while the reading screen's count receiver is waiting. Sending the
     * matching action, category and extra must show book_count_finish and clear the flag.
     */
    @Test
    public void countEndShowsToastOnReadingScreen() {
        // экран чтения, открытый до конца расчета, ждет его окончания
        Host host = ReadingTest.reading();
        assertTrue(Constants.brCastCount);
        // The toast count is taken before the broadcast, so the index points at the toast this
        // broadcast shows.
        int shown = host.toasts.size();
        host.app.sendBroadcast(new Intent(Constants.ACTION_COUNTINTENTSERVICE)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra(Constants.EXTRA_KEY_OUT, 2));
        host.settle();
        assertEquals(host.app.getString(R.string.book_count_finish), host.toasts.get(shown));
        assertFalse(Constants.brCastCount);
    }

    /**
     * configsave with no change only closes the settings and leaves the about screen on top, with
     * no restart.
     */
    @Test
    public void noChangeJustClosesSettings() {
        Host host = settings();
        host.input("configsave");
        assertTrue(host.top() instanceof AboutActivity);
        assertFalse(host.screens.contains("NextLoadBookActivity"));
    }

    /**
     * Row 3 value 1 is night mode. It is saved as daynight 1 and restarts the book through
     * NextLoadBookActivity.
     */
    @Test
    public void nightIsSavedAndKeptAfterNextStart() {
        Host host = saved(3, 1);
        assertEquals(1, pref(host).getInt("daynight", 0));
        assertTrue(host.screens.contains("NextLoadBookActivity"));

        Host next = ReadingTest.reading();
        View page = ReadingTest.page(next, 1);
        // Night pages are drawn on an opaque grey background of 70, 70, 70.
        assertEquals(Color.argb(255, 70, 70, 70), ((ColorDrawable) page.findViewById(R.id.LayoutPage).getBackground()).getColor());
        next.input("MENU");
        next.input("aboutConfig");
        assertEquals("Ночь", setting(next, 3));
    }

    /**
     * Three changes in one save cause a single restart, and the font change makes it the recount
     * path instead of the next-load path.
     */
    @Test
    public void severalChangesAreSavedAndRestartOnce() {
        Host host = settings();
        choose(host, 3, 1);
        choose(host, 2, 1);
        choose(host, 0, 5);
        host.input("configsave");
        assertEquals(1, pref(host).getInt("daynight", 0));
        assertEquals(1, pref(host).getInt("sleep", 0));
        assertEquals(5, pref(host).getInt("fontsize", 0));
        assertEquals(1, Collections.frequency(host.screens, "RecountLoadBookActivity"));
        assertFalse(host.screens.contains("NextLoadBookActivity"));
    }

    /**
     * Row 2 value 1 is saved as sleep 1. The restart stops at the reward screen again, so rewardNo
     * is needed to reach reading, where FLAG_KEEP_SCREEN_ON must then be cleared.
     */
    @Test
    public void screenLockIsSavedAndRestarts() {
        Host host = saved(2, 1);
        assertEquals(1, pref(host).getInt("sleep", 0));
        host.input("rewardNo");
        assertTrue(host.top() instanceof PageShowActivity);
        assertEquals(0, host.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
