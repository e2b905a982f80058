/*
 * Builds a table of contents from the distinct rows of contents_table by reading the table twice:
 * once to size the arrays, and once to fill parallel arrays of ids, chapter names and start pages.
 * The names are shown in a list scrolled to Constants.currentChapter. Tapping a chapter sets
 * Constants.curPage to its start page, opens PageShowActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes this screen.
 */
package ru.evneria.book.aaacd1.menu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import ru.evneria.book.aaacd1.PageShowActivity;
import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.BookDB;
import ru.evneria.book.aaacd1.service.Constants;

public class ContentsActivity extends Activity {

    private static final String ITEM_LIST = "item";

    private SQLiteDatabase db;
    private Cursor mCursor = null;
    private BookDB bookDB;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //полноэкранный режим
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.contents);
        // A sleep setting of 0 keeps the screen on while the contents are shown.
        if (Constants.switchScreenLock == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//запрет блокировки
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);                    //снятие запрета блокировки
        }

        Create_List();
    }

    //    создаем меню с оглавлением
    private void Create_List() {

        ListView listViewContents = findViewById(R.id.listViewContents);

        bookDB = new BookDB(this);
        db = bookDB.getWritableDatabase();

        mCursor = db.query(true, "contents_table",
                new String[]{"_id", "name_chapter", "start_page"}, null, null, null, null, null, null);

        // Starts at 1 because moveToFirst lands on the first row and the loop counts only the rows
        // after it; 5 rows give 4 loop passes and a count of 5.
        int countItems = 1;
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (mCursor.moveToNext()) // Пока существует очередная запись в таблице , идем к ней
                countItems++;
        }

        mCursor.close();

        String[] namechapters = new String[countItems];
        final int[] startpages = new int[countItems];
        int[] _id = new int[countItems];
        // Kept because countItems is reused as the write position in the second pass.
        int totalItems = countItems;
        countItems = 0;

        // Same query and arguments as the first pass, so the arrays sized there receive its rows.
        mCursor = db.query(true, "contents_table",
                new String[]{"_id", "name_chapter", "start_page"}, null, null, null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
            // The first row is read outside the loop, since the loop's moveToNext would step past
            // it.
            _id[countItems] = mCursor.getInt(mCursor.getColumnIndex("_id"));
            namechapters[countItems] = mCursor.getString(mCursor.getColumnIndex("name_chapter"));
            startpages[countItems] = mCursor.getInt(mCursor.getColumnIndex("start_page"));
            countItems++;

            while (mCursor.moveToNext()) {
                _id[countItems] = mCursor.getInt(mCursor.getColumnIndex("_id"));
                namechapters[countItems] = mCursor.getString(mCursor.getColumnIndex("name_chapter"));
                startpages[countItems] = mCursor.getInt(mCursor.getColumnIndex("start_page"));
                countItems++;
            }
        }

        mCursor.close();
        // Closed before the listener is set; clicks use only the startpages array held in memory.
        db.close();

        ArrayList<HashMap<String, String>> conf = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> configMap;

        for (int i = 0; i < totalItems; i++) {
            configMap = new HashMap<String, String>();
            configMap.put(ITEM_LIST, namechapters[i]);

            conf.add(configMap);
        }

        String[] from = {ITEM_LIST};
        int[] to = {R.id.Item};

        SimpleAdapter adapter = new SimpleAdapter(this, conf, R.layout.list_item_contents, from, to);
        listViewContents.setAdapter(adapter);
        // Scrolls to the current chapter, using Constants.currentChapter as a list position.
        listViewContents.setSelection(Constants.currentChapter);

        listViewContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions equal array indices, because the list was built from the arrays
                // in order.
                Constants.curPage = startpages[position];

                Intent intent = new Intent(ContentsActivity.this, PageShowActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
