/*
 * Routes app start by the "installed" value in the "bookpref" preferences: 0 is a first run, 1 a
 * normal restart, and 2 a restart after a font or spacing change. Cases 0 and 2 show a test layout
 * and call sizeScreen, which measures the usable page area and line count into Constants and saves
 * part of it, then hand off to the first-load or recount activity. Case 1 restores saved settings
 * into Constants and goes to the next-load activity. Each handled case finishes this activity, so
 * it does not stay on the back stack.
 */
package ru.evneria.book.aaacd1.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.Constants;

public class StartActivity extends Activity {

    /**
     * Static so that sizeScreen can write through it; it must be assigned in onCreate before
     * sizeScreen runs.
     */
    private static SharedPreferences sPref;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sPref = getSharedPreferences("bookpref", Activity.MODE_PRIVATE);
        // A value other than 0, 1 or 2 matches no branch, so no content is set and nothing is
        // launched.
        int installed = sPref.getInt("installed", 0);

        if (installed == 0) {
            Constants.indexSizeFont = 3; // размер шрифта по умолчанию
            setContentView(R.layout.startapp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//запрет блокировки
            // Needs the setContentView above first, since it measures the TextView0 element of
            // that layout using the default font index just set.
            sizeScreen(); // получим размеры экрана и размеры экрана для текста

            Intent intent = new Intent(this, FirstLoadBookActivity.class);
            startActivity(intent);
            finish();

        } else if (installed == 1) {

            // When countPages is already true, the other Constants are left as they are and only
            // the saved page position is read back.
            if (!Constants.countPages) {
                Constants.screenWidth = sPref.getInt("sizeX", 0);
                Constants.screenHeight = sPref.getInt("sizeY", 0);

                Constants.numPages = sPref.getInt("numberpages", 0);
                Constants.curPage = sPref.getInt("currentpage", 0);

                Constants.indexSizeFont = sPref.getInt("fontsize", 0);
                Constants.indexSpaceExtra = sPref.getInt("extraspace", 0);

                Constants.switchScreenLock = sPref.getInt("sleep", 0);
                Constants.switchDayNight = sPref.getInt("daynight", 0);
                Constants.markCheck = sPref.getInt("mark", 0);

            } else {
                Constants.curPage = sPref.getInt("currentpage", 0);
            }

            Intent intent = new Intent(this, NextLoadBookActivity.class);
            startActivity(intent);
            finish();

        } else if (installed == 2) {

            setContentView(R.layout.startapp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//запрет блокировки
            // Uses the font and spacing indices already held in Constants, which
            // SaveConfigActivity sets before it writes installed = 2.
            sizeScreen();

            Intent intent = new Intent(this, RecountLoadBookActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //    получим размеры экрана
    private void sizeScreen() {
        Context ctx = getApplicationContext();
        Resources resources = ctx.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        int densityDpi = displayMetrics.densityDpi;
        float density = displayMetrics.density;

        // Reserves 67 dp for the menu and 4 dp of width, converted to pixels; at density 2.0 that
        // is 134 px and 8 px, so a 1080 x 1920 display gives a text area of 1072 x 1786.
        int heightMenu = (int) Math.floor(67 * density);
        int widthInterval = (int) Math.floor(4 * density);

        int widthOld = displayMetrics.widthPixels;
        int heightOld = displayMetrics.heightPixels;

        Constants.screenWidth = widthOld - widthInterval;
        Constants.screenHeight = heightOld - heightMenu;

        // из-за того что FLAG_FULLSCREE определяет размер в dp а преобразование dp дает разный результат
        // в зависимости от версии Анрод SDK и плотности пикселей, определяем размеры экрана
        // на тестовом элементе, и от этих размеров расчитываем размер для основной страницы
        TextView view0 = findViewById(R.id.TextView0);
        view0.setMaxHeight(Constants.screenHeight);
        view0.setMaxWidth(Constants.screenWidth);
        view0.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.fontSize[Constants.indexSizeFont]);
        view0.setLineSpacing(Constants.lineInterval[Constants.indexSpaceExtra], 1);

        // число строк для отображения на стрвнице
        Constants.lineHeight = view0.getLineHeight();
        Constants.maxLineCount = (int) Math.floor(Constants.screenHeight / Constants.lineHeight);
        // Font size in pixels for the chosen sp size at this display's scaling.
        Constants.pixelSizeFont = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, Constants.fontSize[Constants.indexSizeFont], displayMetrics);

        // Only the measured area and the two indices are saved; the line count and pixel font size
        // are kept only in Constants.
        SharedPreferences.Editor editor = sPref.edit();

        editor.putInt("sizeX", Constants.screenWidth);
        editor.putInt("sizeY", Constants.screenHeight);
        editor.putInt("fontsize", Constants.indexSizeFont);
        editor.putInt("extraspace", Constants.indexSpaceExtra);

        editor.apply();

    }
}
