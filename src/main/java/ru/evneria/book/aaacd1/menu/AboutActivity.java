/*
 * Shows a fullscreen screen with the book's author, quoted title and series from Constants, plus
 * two tappable views that open the contents and settings screens. Screen locking is decided once,
 * at creation, from Constants.switchScreenLock.
 */
package ru.evneria.book.aaacd1.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.Constants;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //полноэкранный режим
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This follows requestWindowFeature because Android rejects window features requested
        // after content is set.
        setContentView(R.layout.about);
        // Zero keeps the screen on and any other value clears that flag. The value is read only in
        // onCreate, so a change made in settings applies when this activity is next created.
        if (Constants.switchScreenLock == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//запрет блокировки
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);                    //снятие запрета блокировки
        }

        // автор, название и серия книги
        ((TextView) findViewById(R.id.TextViewAboutAuthor)).setText(Constants.AUTHOR_BOOK);
        ((TextView) findViewById(R.id.TextViewAboutTitle)).setText("\"" + Constants.TITLE_BOOK + "\"");
        ((TextView) findViewById(R.id.TextViewAboutSeries)).setText(Constants.SERIES_BOOK);

        // оглавление
        findViewById(R.id.aboutContents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished, so Back from the contents screen returns here.
                startActivity(new Intent(AboutActivity.this, ContentsActivity.class));
            }
        });

        // настройки
        findViewById(R.id.aboutConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutActivity.this, ConfigActivity.class));
            }
        });
    }
}
