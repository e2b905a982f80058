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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.Constants;
import ru.evneria.book.aaacd1.service.CountIntentService;
import ru.evneria.book.aaacd1.service.GetNewAdsService;
import ru.evneria.book.aaacd1.service.GetSetting;

/**
 * первый запуск
 */
public class FirstLoadBookActivity extends Activity {

	Intent intentCountService;
	Intent intentAdsService;
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Passed to RewardActivity as "loadAd", so the ad screen is shown only if the ad finished
	 * loading.
	 */
	private boolean showRewarded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Подготавливаем вызов рекламы перед стартом приложения
		Constants.rewardedAd = new RewardedAd(FirstLoadBookActivity.this, "ca-app-pub-0000000000000000/1111111111");
		// Page counting starts only from the load callbacks, so the book is counted only after the
		// ad load succeeds or fails.
		Constants.rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
		
		//параметры экрана
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This must precede setContentView.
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
        // проверяем подключен ли сервис для рекламы
        int stAds = GetSetting.chkStatus(this);
        // The ads service is started only when chkStatus returns 1.
        if (stAds == 1){
        	// запускаем обычный сервис
        	intentAdsService = new Intent(this, GetNewAdsService.class);
        	startService(intentAdsService);
        } 
        // получаем нужный файл книги
        GetSetting.loadPartsBook(this);
	}
	
    /**
     * RewardedAdLoad
     */
	RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
		// Both callbacks do the same work; only showRewarded differs. The receiver is registered
		// before the service starts, so no result is missed.
		@Override
		public void onRewardedAdLoaded() {
			// Ad successfully loaded.
			showRewarded = true;
			// разблокируем блок дерегистрации
			Constants.brCastShow = true;
			// создаем экземпляр
			myBroadcastReceiver = new MyBroadcastReceiver();
			// объект фильтр для BroadcastReceiver
			IntentFilter intentFilter = new IntentFilter(Constants.ACTION_COUNTINTENTSERVICE);
			// указываем категорию фильтра
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			// регистрируем на BroadcastReceiver
			registerReceiver(myBroadcastReceiver, intentFilter);
			// If countPages is already true, no service is started here, and the activity moves on
			// only when a result 1 broadcast arrives.
			if (!Constants.countPages) {
				// запускаем интент-сервис подсчета страниц
				Intent intentCountService = new Intent(FirstLoadBookActivity.this, CountIntentService.class);
				startService(intentCountService);						
			}								
		}

		@Override
		public void onRewardedAdFailedToLoad(int errorCode) {
			// Ad failed to load.
			showRewarded = false;
			// разблокируем блок дерегистрации
			Constants.brCastShow = true;
			// создаем экземпляр
			myBroadcastReceiver = new MyBroadcastReceiver();
			// объект фильтр для BroadcastReceiver
			IntentFilter intentFilter = new IntentFilter(Constants.ACTION_COUNTINTENTSERVICE);
			// указываем категорию фильтра
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			// регистрируем на BroadcastReceiver
			registerReceiver(myBroadcastReceiver, intentFilter);
			if (!Constants.countPages) {
				// запускаем интент-сервис подсчета страниц
				Intent intentCountService = new Intent(FirstLoadBookActivity.this, CountIntentService.class);
				startService(intentCountService);						
			}						
		}
	};

	/**
	 * Событие при закрытии
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// brCastShow allows a single unregister. The receiver clears it before unregistering
		// itself on result 1.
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
			// A missing extra reads as 0, which is ignored.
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
					// запускаем активити рекламы
					Intent intent1 = new Intent(
							FirstLoadBookActivity.this,
							RewardActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Tells RewardActivity whether a loaded ad can be offered.
					intent1.putExtra("loadAd", showRewarded);
					startActivity(intent1);
					// завершаем текущую активити
					finish();
										
			        break;
			}
		}
	}
}
