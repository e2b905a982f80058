/*
 * Shows a list of four reader settings (font size, line spacing, sleep lock and day/night), each
 * with its current value beneath it. The pozFont, pozInterval, pozSleep and pozDayNight fields
 * start as copies of the matching Constants, and only the single-choice dialogs change them. Each
 * dialog click stores the picked row, rebuilds the list and closes the dialog. Constants stay
 * untouched here: the save button passes the four positions to SaveConfigActivity and finishes
 * this screen.
 */
package ru.evneria.book.aaacd1.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.Constants;

public class ConfigActivity extends Activity {

    /**
     * The row order here fixes the click positions 0 to 3 handled in Create_List, as well as the
     * titles of the matching dialogs.
     */
    private String[] configmenu = {"Размер шрифта", "Интервал между строками", "Запрет спящего режима", "День/Ночь"};
    private String[] configmenuset = {"", "", "", ""};
    /**
     * These are labels only; a chosen position becomes Constants.indexSizeFont, which
     * StartActivity uses as an index into Constants.fontSize.
     */
    private String[] font = new String[]{"14sp", "16sp", "18sp", "20sp", "22sp",
            "24sp", "26sp", "28sp", "30sp", "32sp", "36sp", "38sp", "40sp"};
    private String[] interval = new String[]{"1sp", "2sp", "3sp"};
    /**
     * Position 0 means keep the screen on, since onCreate adds FLAG_KEEP_SCREEN_ON when
     * switchScreenLock is 0.
     */
    private String[] sleepswitch = new String[]{"On", "Off"};
    private String[] daynight = new String[]{"День", "Ночь"};

    private static final String ITEM_LIST = "item";
    private static final String SUB_ITEM = "sub_item";

    /**
     * Working copies of the settings, stored as positions in the arrays above; these are what the
     * save button sends.
     */
    int pozFont;
    int pozInterval;
    int pozSleep;
    int pozDayNight;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //полноэкранный режим
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.config);

        // Applies the stored sleep setting to this screen only; a choice made in the dialog does
        // not change the flag here.
        if (Constants.switchScreenLock == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//запрет блокировки
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);                    //снятие запрета блокировки
        }

        pozFont = Constants.indexSizeFont;
        pozInterval = Constants.indexSpaceExtra;
        pozSleep = Constants.switchScreenLock;
        pozDayNight = Constants.switchDayNight;

        // Must come after the poz copies are set, because it reads them to fill the value column.
        Create_List();

        Button buttonSave = findViewById(R.id.configsave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four positions travel as int extras, whose keys SaveConfigActivity reads
                // back.
                Intent intent = new Intent(ConfigActivity.this, SaveConfigActivity.class);
                intent.putExtra("pozfont", pozFont);
                intent.putExtra("pozinterval", pozInterval);
                intent.putExtra("pozsleep", pozSleep);
                intent.putExtra("pozdaynight", pozDayNight);
                startActivity(intent);
                finish();
            }
        });
    }

    //    создаем меню конфигурации
    private void Create_List() {

        // Refreshes the value column from the current positions, so every call shows the latest
        // choices.
        configmenuset[0] = font[pozFont];
        configmenuset[1] = interval[pozInterval];
        configmenuset[2] = sleepswitch[pozSleep];
        configmenuset[3] = daynight[pozDayNight];

        final ListView listViewConfig = findViewById(R.id.listViewConfig);

        // One map per setting, keyed so that the SimpleAdapter puts the name in Item and the value
        // in Sub_item.
        ArrayList<HashMap<String, String>> conf = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> configMap;

        for (int i = 0; i < configmenu.length; i++) {
            configMap = new HashMap<String, String>();
            configMap.put(ITEM_LIST, configmenu[i]);
            configMap.put(SUB_ITEM, configmenuset[i]);

            conf.add(configMap);
        }

        String[] from = {ITEM_LIST, SUB_ITEM};
        int[] to = {R.id.Item, R.id.Sub_item};

        // Each call builds a new adapter and a new listener, replacing the previous ones on the
        // same ListView.
        SimpleAdapter adapter = new SimpleAdapter(this, conf, R.layout.list_item_config, from, to);
        listViewConfig.setAdapter(adapter);

        //Обработка нажатий на пункты меню
        listViewConfig.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    choiceNewFont();
                } else if (position == 1) {
                    choiceNewInterval();
                } else if (position == 2) {
                    choiceNewSleepMode();
                } else if (position == 3) {
                    choiceDayNightMode();
                }
            }
        });
    }

    //    диалоговое окно
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        // Fires when a row is tapped; the dialog's checked position is the picked font index,
        // which is kept in pozFont before the list is redrawn and the dialog closes without any
        // confirm button.
        public void onClick(DialogInterface dialog, int item) {
            ListView lw = ((AlertDialog) dialog).getListView();
            configmenuset[0] = font[lw.getCheckedItemPosition()];

            pozFont = lw.getCheckedItemPosition();
            Create_List();
            dialog.cancel();
        }
    };

    /**
     * Same flow as the font listener, for the spacing index in interval.
     */
    DialogInterface.OnClickListener myClickListener1 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
            ListView lw = ((AlertDialog) dialog).getListView();
            configmenuset[1] = interval[lw.getCheckedItemPosition()];

            pozInterval = lw.getCheckedItemPosition();
            Create_List();
            dialog.cancel();
        }
    };

    /**
     * Same flow for the sleep setting, where position 0 is On.
     */
    DialogInterface.OnClickListener myClickListener2 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
            ListView lw = ((AlertDialog) dialog).getListView();
            configmenuset[2] = sleepswitch[lw.getCheckedItemPosition()];

            pozSleep = lw.getCheckedItemPosition();
            Create_List();
            dialog.cancel();
        }
    };

    /**
     * Same flow for day/night, where position 0 is the day label.
     */
    DialogInterface.OnClickListener myClickListener3 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
            ListView lw = ((AlertDialog) dialog).getListView();
            configmenuset[3] = daynight[lw.getCheckedItemPosition()];
            pozDayNight = lw.getCheckedItemPosition();
            Create_List();
            dialog.cancel();
        }
    };

    private void choiceNewFont() {

        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
        choiceDialog.setTitle(configmenu[0]);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, font);
        // The current position is pre-checked, so opening the dialog shows the value already
        // chosen.
        choiceDialog.setSingleChoiceItems(adapter, pozFont, myClickListener);
        choiceDialog.create().show();
    }

    private void choiceNewInterval() {

        AlertDialog.Builder choiceDialog1 = new AlertDialog.Builder(this);
        choiceDialog1.setTitle(configmenu[1]);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, interval);
        choiceDialog1.setSingleChoiceItems(adapter, pozInterval, myClickListener1);
        choiceDialog1.create().show();
    }

    private void choiceNewSleepMode() {

        AlertDialog.Builder choiceDialog2 = new AlertDialog.Builder(this);
        choiceDialog2.setTitle(configmenu[2]);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, sleepswitch);
        choiceDialog2.setSingleChoiceItems(adapter, pozSleep, myClickListener2);
        choiceDialog2.create().show();
    }

    private void choiceDayNightMode() {

        AlertDialog.Builder choiceDialog3 = new AlertDialog.Builder(this);
        choiceDialog3.setTitle(configmenu[3]);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, daynight);
        choiceDialog3.setSingleChoiceItems(adapter, pozDayNight, myClickListener3);
        choiceDialog3.create().show();
    }
}
