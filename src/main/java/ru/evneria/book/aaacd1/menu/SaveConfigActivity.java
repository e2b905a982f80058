/*
 * Applies the settings chosen in ConfigActivity, which arrive as four int extras; this activity
 * has no layout of its own. Day/night and sleep changes are written to preferences and Constants
 * and restart StartActivity. A font or spacing change also resets the page count and current page,
 * sets installed to 2 so that StartActivity recounts pages, and restarts it with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package ru.evneria.book.aaacd1.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import ru.evneria.book.aaacd1.load.StartActivity;
import ru.evneria.book.aaacd1.service.Constants;

public class SaveConfigActivity extends Activity {

    private int pozFont;
    private int pozInterval;
    private int pozSleep;
    private int pozDayNight;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Expects the extras that ConfigActivity puts; getInt returns 0 for an absent key.
        pozFont = getIntent().getExtras().getInt("pozfont");
        pozInterval = getIntent().getExtras().getInt("pozinterval");
        pozSleep = getIntent().getExtras().getInt("pozsleep");
        pozDayNight = getIntent().getExtras().getInt("pozdaynight");

        SharedPreferences sPref = getSharedPreferences("bookpref", Activity.MODE_PRIVATE);

        if (Constants.switchDayNight != pozDayNight) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putInt("daynight", pozDayNight);
            editor.apply();

            Constants.switchDayNight = pozDayNight;

            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);

            finish();
        }

        if (Constants.switchScreenLock != pozSleep) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putInt("sleep", pozSleep);
            editor.apply();

            Constants.switchScreenLock = pozSleep;

            Intent intent = new Intent(this, StartActivity.class);
            // перезапуск один: если его уже запустили выше, он прочтет и эти настройки
            if (!isFinishing()) {
                startActivity(intent);
            }

            finish();
        }

        // Unchanged font and spacing need no page recount, so the screen just closes.
        if (Constants.indexSizeFont == pozFont && Constants.indexSpaceExtra == pozInterval) {

            finish();

        } else {

            Constants.indexSizeFont = pozFont;
            Constants.indexSpaceExtra = pozInterval;
            // Sleep is written again here, so the recount path saves all three values together.
            Constants.switchScreenLock = pozSleep;

            Constants.numPages = 0;   // число страниц книги
            Constants.curPage = 0;

            SharedPreferences.Editor editor = sPref.edit();

            // The value 2 makes StartActivity re-measure the screen and route to
            // RecountLoadBookActivity.
            editor.putInt("installed", 2);

            editor.putInt("fontsize", pozFont);
            editor.putInt("extraspace", pozInterval);
            editor.putInt("sleep", pozSleep);

            editor.putInt("numberpages", Constants.numPages);
            editor.putInt("currentpage", Constants.curPage);

            editor.apply();

            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same guard as in the sleep branch: once an earlier branch has called finish(),
            // this launch is skipped.
            if (!isFinishing()) {
                startActivity(intent);
            }
            finish();
        }
    }
}
