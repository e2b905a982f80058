package ru.evneria.book.aaacd1.load;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ru.evneria.book.aaacd1.PageShowActivity;
import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.Constants;
import ru.evneria.book.aaacd1.service.CountIntentService;
import ru.evneria.book.aaacd1.service.GetSetting;

/**
 * перерасчет страниц книги
 */
public class RecountLoadBookActivity extends Activity {

	private MyBroadcastReceiver myBroadcastReceiver;
	
	/**
	 * Recounts pages, then opens the book directly without the ad screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//параметры экрана
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // устанавливаем вид текущего активити
        setContentView(R.layout.load);             
        // параметры экрана
        if(Constants.switchScreenLock==0){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }                  
        // считываем конфиг книги
		GetSetting.loadConfigBook(this);
		// считываем конфиг реклмы
		GetSetting.getAdv(this);
        // вставляем автора и название книги
        ((TextView) findViewById(R.id.TextViewBookAuthor)).setText(Constants.AUTHOR_BOOK);
        ((TextView) findViewById(R.id.TextViewBookName)).setText("\"" + Constants.TITLE_BOOK + "\"");
        ((TextView) findViewById(R.id.TextViewInfoLoad)).setText(R.string.change_loading);
        // получаем нужный файл книги
        GetSetting.loadPartsBook(this);  
        // устанавливаем флаг
        Constants.brCastShow = true;
 		// создаем экземпляр
        myBroadcastReceiver = new MyBroadcastReceiver();        
		// объект фильтр для BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter(Constants.ACTION_COUNTINTENTSERVICE);
        // указываем категорию фильтра
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // регистрируем на BroadcastReceiver
        registerReceiver(myBroadcastReceiver, intentFilter);
		// If countPages is already true, no service is started, and the activity waits for a
		// result 1 broadcast.
		if (!Constants.countPages)	{
			// запускаем интент-сервис подсчета страниц
			Intent intentCountService = new Intent(RecountLoadBookActivity.this, CountIntentService.class);
			startService(intentCountService);						
		}             
	}

	/**
	 * Событие при закрытии
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// brCastShow allows a single unregister. The receiver clears it before unregistering
		// itself.
		if(Constants.brCastShow){
			// запрещаем дальнейшую дерегистрацию
			Constants.brCastShow =false; 
			if(myBroadcastReceiver!=null){
				try{
        			// дерегистрируем (выключаем) BroadcastReceiver
        			unregisterReceiver(myBroadcastReceiver);
				}catch (Exception e) {}
			}
		}				
	}	

	/**
	 * Класс получатель сообщений из сервиса
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which is ignored. Only 1 moves on to the book.
			int result = intent.getIntExtra(Constants.EXTRA_KEY_OUT, 0);
			switch (result) {
				case 0:
					
					break;
				case 1:
					
					// запрещаем дальнейшую дерегистрацию
					Constants.brCastShow = false;
					// дерегистрируем (выключаем) BroadcastReceiver
					unregisterReceiver(myBroadcastReceiver);
						
					
					// инициализация
			        Constants.brCastCount = true;
					// запускаем активити просмотра книги
					Intent intent1 = new Intent(
							RecountLoadBookActivity.this,
							PageShowActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent1);
					// завершаем текущую активити
					finish();
					
					break;
			}
		}
	}	
}
