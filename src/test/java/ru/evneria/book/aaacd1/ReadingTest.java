/*
 * These tests check the reading pager and the page types stored in pages_table: text slices of
 * each chapter, picture pages (type 1), ad pages (type 2), and the end page at index numPages. Its
 * static helpers are also used by the other test classes. page() moves the pager and returns a
 * page's fragment view, reading() opens the reading screen, number() and pageOfType() query the
 * book database, text() reads a TextView, and timers() counts live timer threads. A page number is
 * the same as both its pager index and its _id in pages_table.
 */
package ru.evneria.book.aaacd1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evneria.book.aaacd1.service.BookDB;
import ru.evneria.book.aaacd1.service.Constants;

/** Чтение: страницы текста, картинки, рекламы и конца книги, сохранение позиции */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /** Листает к странице n и возвращает ее вид */
    static View page(Host host, int n) {
        // The helper expects the reading screen to be on top; any other activity makes this cast
        // fail.
        FragmentActivity activity = (FragmentActivity) host.top();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(n, false);
        // settle lets the pager create the fragment for page n before the fragments are searched.
        host.settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment here is expected to be a PageFragment. A fragment for page n that has
            // no view yet is skipped.
            if (((PageFragment) fragment).pageNumber == n && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("нет страницы " + n);
    }

    static Host reading() {
        Host host = new Host();
        host.launch();
        host.input("rewardNo");
        return host;
    }

    /** число из базы книги */
    static int number(Host host, String sql) {
        // Each call opens and closes its own database handle. Aggregate queries like count and min
        // always return exactly one row, so moving to the first row is enough.
        SQLiteDatabase db = new BookDB(host.app).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int number = cursor.getInt(0);
        db.close();
        return number;
    }

    /** номер первой страницы с type_page */
    static int pageOfType(Host host, int type) {
        // The page number is the minimum _id, because page numbers and _id values are the same.
        return number(host, "SELECT min(_id) FROM pages_table WHERE type_page=" + type);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Joining pages 1 up to the first ad page must rebuild part1 exactly, with each line ending in
     * a newline. For example, with numPages 30, page 2 reads "2 / 29 | Глава 1. Смотритель". The
     * adPage > 2 check makes sure at least two text slices were joined.
     */
    @Test
    public void textPagesShowTheirPartSliceByPart() throws Exception {
        Host host = reading();
        int adPage = pageOfType(host, 2);
        StringBuilder shown = new StringBuilder();
        for (int n = 1; n < adPage; n++) {
            View page = page(host, n);
            shown.append(text(page, R.id.TextViewPage));
            assertEquals(n + " / " + (Constants.numPages - 1) + " | Глава 1. Смотритель", text(page, R.id.TextViewInfo));
        }
        try (BufferedReader part = new BufferedReader(new InputStreamReader(host.app.getResources().openRawResource(R.raw.part1)))) {
            assertEquals(part.lines().map(line -> line + "\n").collect(Collectors.joining()), shown.toString());
        }
        assertTrue(adPage > 2);
    }

    /**
     * A picture page hides the text view and shows a 240 by 180 drawable.
     */
    @Test
    public void picturePageShowsNamedDrawable() {
        Host host = reading();
        int n = pageOfType(host, 1);
        View page = page(host, n);

        assertEquals(View.GONE, page.findViewById(R.id.TextViewPage).getVisibility());
        Drawable picture = ((ImageView) page.findViewById(R.id.ImageView1)).getDrawable();
        assertEquals(240, picture.getIntrinsicWidth());
        assertEquals(180, picture.getIntrinsicHeight());
        assertTrue(text(page, R.id.TextViewInfo).startsWith(n + " / " + (Constants.numPages - 1) + " | "));
    }

    /**
     * Before any download, the ad page shows the default picture, 160 high, and opens the
     * publisher's root address.
     */
    @Test
    public void adPageShowsDefaultPictureAndLink() {
        Host host = reading();
        View page = page(host, pageOfType(host, 2));
        ImageView picture = page.findViewById(R.id.ImageView1);

        assertEquals(160, picture.getDrawable().getIntrinsicHeight());
        picture.performClick();
        host.settle();
        Intent link = host.links.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.publisher.example/", link.getDataString());
    }

    @Test
    public void endPageShowsCoverAndPublisher() {
        Host host = reading();
        // The last pager index, numPages, is the end page.
        View page = page(host, Constants.numPages);

        assertEquals(View.VISIBLE, page.findViewById(R.id.ImageView1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.TextViewPage).getVisibility());
        assertEquals(host.app.getString(R.string.book_end) + host.app.getString(R.string.publish),
                text(page, R.id.TextViewPublish));
    }

    /** живые потоки таймеров времени */
    static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this counts every
        // live Timer, not only the page clocks.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Pages the pager drops must cancel their clocks. After every page has been visited and a 200
     * ms pause, at most one more timer thread than at the start may remain. numPages > 4 makes
     * sure many pages were created and dropped along the way.
     */
    @Test
    public void pagesLeftBehindStopTheirClock() throws Exception {
        Host host = reading();
        long shown = timers();
        for (int n = 1; n <= Constants.numPages; n++) {
            page(host, n);
        }
        Thread.sleep(200);
        // живут только таймеры страниц, которые держит ViewPager
        assertTrue(timers() <= shown + 1);
        assertTrue(Constants.numPages > 4);
    }

    /**
     * BACK stops the reading screen, which saves page 3 as the position. The next launch must then
     * open the pager at 3.
     */
    @Test
    public void positionSavedOnStopIsShownOnNextStart() {
        Host host = reading();
        page(host, 3);
        host.input("BACK");

        Host next = reading();
        assertEquals(3, ((ViewPager) next.top().findViewById(R.id.pager)).getCurrentItem());
    }
}
