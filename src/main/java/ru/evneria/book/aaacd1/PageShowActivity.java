/*
 * Shows the book full screen as a pager of swipeable pages and keeps the reading position between
 * sessions. State is shared through static fields of Constants. onCreate reads numPages, curPage
 * and switchScreenLock as they stand when it runs, and that is before onStart reloads them from
 * the "bookpref" preferences along with the book and ad config. onStop writes the pager's current
 * page, and sometimes the layout settings, back to the same preferences. While
 * Constants.brCastCount is set, a receiver listens for the page-count broadcast and shows a toast
 * once when it reports 2, then stops listening.
 */
package ru.evneria.book.aaacd1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import ru.evneria.book.aaacd1.menu.AboutActivity;
import ru.evneria.book.aaacd1.service.Constants;
import ru.evneria.book.aaacd1.service.GetSetting;

public class PageShowActivity extends FragmentActivity {

	/**
	 * Set in onCreate; the adapter is exposed statically, as are the fields below, so other
	 * classes can read it without a reference to this activity.
	 */
	public static PagerAdapter pagerAdapter;
	private static ViewPager pager;
	public static String contentString = "";
	public static int numberPart = -1;
	public static String nameChapter;
    // количество страниц
    public static int PAGE_COUNT;
    /**
     * Stays null unless onCreate found Constants.brCastCount set, so onDestroy checks it before
     * unregistering.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    public static String packageName;

    /**
     * Called when the activity is first created
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Инициализация AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Подготавливаем рекламу
        Constants.mInterstitialAd= new InterstitialAd(this);
        // The interstitial is kept in the shared Constants field, where code outside this class
        // can reach it; loading starts at once in the next line.
        Constants.mInterstitialAd.setAdUnitId(Constants.AD_UNIT_ID);
        Constants.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // имя нашего пакета
        packageName = this.getPackageName();
        // количество страниц
        PAGE_COUNT = Constants.numPages + 1;
        // устанавливаем вид текущего активити
        setContentView(R.layout.pageshow);
        // параметры экрана
        if(Constants.switchScreenLock==0){
            // A switchScreenLock of 0 keeps the screen on while reading; any other value clears
            // the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // идентифицируем BroadcastReceiver
        if(Constants.brCastCount){
            // FirstLoadBookActivity and RecountLoadBookActivity set brCastCount to true before
            // this screen opens, and NextLoadBookActivity sets it to false, so only the first two
            // paths listen for count results here.
            myBroadcastReceiver = new MyBroadcastReceiver();
            // создаем фильтр для BroadcastReceiver
            IntentFilter intentFilter = new IntentFilter(Constants.ACTION_COUNTINTENTSERVICE);
            // категория получения сообщений
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            // регистрируем (включаем) BroadcastReceiver
            registerReceiver(myBroadcastReceiver, intentFilter);
        }
        // находим пейджер
        pager = findViewById(R.id.pager);
        // создаем адаптер
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // устанавливаем для пейджера адаптер
        pager.setAdapter(pagerAdapter);
        // устанавливаем номер текущей страниц
        pager.setCurrentItem(Constants.curPage);
        // устанавливаем слушатель изменений
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            // Page changes are not acted on here; the current page is read straight from the pager
            // in onStop.
            @Override
            public void onPageSelected(int position) {
            }
        });
    }
    /**
     * Обработка нажатия кнопки меню
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	// When countPages is false, the menu key opens AboutActivity and is consumed;
        	// otherwise a centered toast is shown and the key still goes on to the default
        	// handling below.
        	if (!Constants.countPages) {  
        		event.startTracking();
        		Intent intent = new Intent(PageShowActivity.this, AboutActivity.class);
        		this.startActivity(intent);
        		return true;  			
        	} else {
        		// выводим информационное сообщение
        		Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.book_about_info), Toast.LENGTH_SHORT);  
        		// позиционируем  
        		toast.setGravity(Gravity.CENTER, 0, 0); 
        		// выводим на экран
        		toast.show();  
        	}
        }	        
        // Other keys, and the menu key after the toast branch, get the framework's normal
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Событие при закрытии
     */
    @Override
    protected void onDestroy() {
    	// The receiver clears brCastCount after unregistering itself, so this guard skips a second
    	// unregister; any exception thrown by unregisterReceiver is ignored.
    	if(Constants.brCastCount){
    		if(myBroadcastReceiver!=null){
    			try{
	    			// дерегистрируем (выключаем) BroadcastReceiver
	    			unregisterReceiver(myBroadcastReceiver);
    			}catch (Exception e) {}
    		}
    	}
    	// завершаем активити
        finish();
    	// завершаем
        super.onDestroy();
    }

    /**
     * Событие при остановке - сохраняем настройки
     */
    @Override
    protected void onStop() {
		// создаем объект для данных
		SharedPreferences sPref = getSharedPreferences("bookpref",
				MODE_PRIVATE);
		// With countPages false every layout setting is saved along with the page; otherwise only
		// the page is saved. For example, leaving the pager at item 12 stores currentpage 12, and
		// the next onStart reads 12 back into curPage.
		if (!Constants.countPages){
			Constants.curPage = pager.getCurrentItem();
			// создаем редактор
			SharedPreferences.Editor ed = sPref.edit();
			// These keys must match the ones read in onStart one for one; renaming one on only one
			// side loses that value and yields 0 on the next start.
			ed.putInt("sizeX", Constants.screenWidth);
			ed.putInt("sizeY", Constants.screenHeight);
			ed.putInt("numberpages", Constants.numPages);
			ed.putInt("currentpage", Constants.curPage);
			ed.putInt("fontsize", Constants.indexSizeFont);
			ed.putInt("extraspace", Constants.indexSpaceExtra);
			ed.putInt("sleep", Constants.switchScreenLock);
			ed.putInt("mark", Constants.markCheck);
			// сохраняем настройки
			ed.apply();
		} else {
			Constants.curPage = pager.getCurrentItem();
			// создаем редактор
			SharedPreferences.Editor ed = sPref.edit();
			ed.putInt("currentpage", Constants.curPage);
			// сохраняем настройки
			ed.apply();
		}
		super.onStop();
    }

    /**
     * Событие при продолжении
     */
    @Override
    protected void onStart() {
		// создал объект для данных
		SharedPreferences sPref = getSharedPreferences("bookpref", MODE_PRIVATE);
		// перепроверяем параметры
		if (!Constants.countPages){  
			// создал объект для данных
			sPref = getSharedPreferences("bookpref", MODE_PRIVATE);
			// читаем данные
			Constants.screenWidth = sPref.getInt("sizeX", 0);
			// Each missing key falls back to 0, so with nothing saved yet every setting, including
			// curPage, becomes 0.
			Constants.screenHeight = sPref.getInt("sizeY", 0);
			Constants.numPages = sPref.getInt("numberpages", 0);
			// The value is not applied to the pager here; only onCreate passes curPage to
			// setCurrentItem.
			Constants.curPage = sPref.getInt("currentpage", 0);
			Constants.indexSizeFont = sPref.getInt("fontsize", 0);
			Constants.indexSpaceExtra = sPref.getInt("extraspace", 0);
			Constants.switchScreenLock = sPref.getInt("sleep", 0);
			Constants.markCheck = sPref.getInt("mark", 0);
		} else {
			// читаем данные
			Constants.curPage = sPref.getInt("currentpage", 0);		
		}
		// считываем конфиг книги
		GetSetting.loadConfigBook(this);
		// считываем конфиг реклмы
		GetSetting.getAdv(this);
		super.onStart();
	}


    /**
     * Адаптер, предоставляющий фрагменты, представляющие каждую страницу
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter can drop fragments that scroll away and ask for them
            // again, so this may be called more than once for the same position.
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // PAGE_COUNT is numPages + 1 as computed in onCreate; for example, numPages 40 gives
            // 41 pages at positions 0 to 40.
            return PAGE_COUNT;
        }
    }

    /**
     * Удаление папки cache из директории приложения
     */
	    public void clearApplicationData() {
			File cache = getCacheDir();
			// The parent of the cache directory is the app's data directory; only its child named
			// "cache" is deleted, recursively.
			File appDir = new File(cache.getParent());
			if(appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (s.equals("cache")) {
					deleteDir(new File(appDir, s));
				}
			}
		}
	}
	/**
	 * Удаление всех файлов в папке и ее самой
	 */
	public static boolean deleteDir(File dir) {
		// Deletion runs depth first and stops at the first entry that fails, returning false; the
		// directory itself is removed last, because File.delete fails on a directory that still
		// has contents.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}


    /**
     * Класс получатель сообщений из сервиса
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0, which falls into the ignored case.
            int result = intent.getIntExtra(Constants.EXTRA_KEY_OUT, 0);
            switch (result) {
                case 0:
                    break;
                case 1:
                    break;
                // Result 2 is the only one acted on: a centered toast, then the receiver
                // unregisters itself.
                case 2:
            		// выводим информационное сообщение
            		Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.book_count_finish), Toast.LENGTH_LONG);  
            		// позиционируем  
            		toast.setGravity(Gravity.CENTER, 0, 0); 
            		// выводим на экран
            		toast.show();                     
                    // дерегистрируем (выключаем) BroadcastReceiver
                    unregisterReceiver(myBroadcastReceiver);
                    // Clearing the flag makes onDestroy skip the unregister, since it has already
                    // happened here.
                    Constants.brCastCount = false;
                    break;
            }
        }
    }
}
