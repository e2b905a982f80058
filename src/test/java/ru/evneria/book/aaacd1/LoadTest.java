/*
 * These tests check the start-up flow. A first launch goes through FirstLoadBookActivity and then
 * RewardActivity, and along the way fills the "bookpref" preferences and the book database with
 * the chapter contents and the counted pages. A later launch goes through NextLoadBookActivity and
 * copies the saved settings into static Constants fields. The reward screen's choices decide
 * whether Constants.rewardedOk is set before reading starts. Tests read and preset Constants
 * directly because the app keeps this state in static fields.
 */
package ru.evneria.book.aaacd1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.evneria.book.aaacd1.load.RewardActivity;
import ru.evneria.book.aaacd1.service.BookDB;
import ru.evneria.book.aaacd1.service.Constants;

/** Первый и следующий запуск, экран рекламы с наградой */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    @Test
    public void firstLaunchCountsBookAndOpensReward() {
        Host host = new Host();
        host.launch();

        // host.screens lists the activity names in the order they were started.
        assertEquals(Arrays.asList("FirstLoadBookActivity", "RewardActivity"), host.screens);
        SharedPreferences pref = host.app.getSharedPreferences("bookpref", Context.MODE_PRIVATE);
        // "installed" is 1 after the first run; the next launch checks it to pick
        // NextLoadBookActivity.
        assertEquals(1, pref.getInt("installed", 0));
        assertEquals(Constants.numPages, pref.getInt("numberpages", 0));
        assertTrue(Constants.maxLineCount > 0);
        SQLiteDatabase db = new BookDB(host.app).getReadableDatabase();
        Cursor contents = db.rawQuery("SELECT name_chapter FROM contents_table ORDER BY _id", null);
        // The book has four chapters, and the last row by _id is chapter 4.
        assertEquals(4, contents.getCount());
        contents.moveToLast();
        assertEquals("Глава 4. Утро", contents.getString(0));
        db.close();
        // Each counted page has one row in pages_table, so the row count matches the count saved
        // in the preferences.
        assertEquals(Constants.numPages, ReadingTest.number(host, "SELECT count(*) FROM pages_table"));
    }

    @Test
    public void rewardNoLeadsToReadingWithoutReward() {
        Host host = new Host();
        host.launch();
        host.input("rewardNo");

        assertTrue(host.top() instanceof PageShowActivity);
        assertFalse(Constants.rewardedOk);
    }

    /**
     * The stub RewardedAd.show calls opened, earned-reward and closed one after another, so
     * rewardedOk is already true before OK is pressed.
     */
    @Test
    public void rewardYesShowsAdAndOkLeadsToReadingWithReward() {
        Host host = new Host();
        host.launch();
        host.input("rewardYes");

        // After the ad is shown, the OK button replaces the Yes button.
        assertEquals(View.VISIBLE, host.find("rewardOk").getVisibility());
        assertEquals(View.GONE, host.find("rewardYes").getVisibility());
        assertTrue(Constants.rewardedOk);
        host.input("rewardOk");
        assertTrue(host.top() instanceof PageShowActivity);
        assertTrue(Constants.rewardedOk);
    }

    /**
     * Presetting rewardedOk to true shows that RewardActivity clears it when its intent asks for
     * no ad.
     */
    @Test
    public void rewardWithoutLoadedAdGoesStraightToReading() {
        Constants.rewardedOk = true;
        Intent intent = new Intent().putExtra("loadAd", false);
        // Only create() is run: with loadAd false the activity finishes inside onCreate and starts
        // the reading screen.
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, intent).create().get();

        assertTrue(reward.isFinishing());
        assertFalse(Constants.rewardedOk);
        assertEquals(PageShowActivity.class.getName(),
                shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The first launch sets "installed", so the second launch takes the next-load path and reads
     * these values back.
     */
    @Test
    public void nextLaunchRestoresSavedSettings() {
        new Host().launch();
        // commit writes synchronously, so the values are already on disk when the second Host
        // launches. fontsize 5, sleep 1 and currentpage 7 should come back as indexSizeFont,
        // switchScreenLock and curPage.
        RuntimeEnvironment.getApplication().getSharedPreferences("bookpref", Context.MODE_PRIVATE).edit().putInt("fontsize", 5).putInt("sleep", 1).putInt("currentpage", 7).commit();

        Host host = new Host();
        host.launch();
        assertEquals(Arrays.asList("NextLoadBookActivity", "RewardActivity"), host.screens);
        assertTrue(host.top() instanceof RewardActivity);
        assertEquals(5, Constants.indexSizeFont);
        assertEquals(1, Constants.switchScreenLock);
        assertEquals(7, Constants.curPage);
    }
}
