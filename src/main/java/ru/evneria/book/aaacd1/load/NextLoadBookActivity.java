/*
 * Splash screen for later launches: it loads the book and ad config, shows the author and title
 * with a fade-in and, when chkStatus returns 1, starts GetNewAdsService. It then waits for the
 * rewarded ad started in onCreate, and each load callback opens RewardActivity and finishes this
 * screen. No page count runs on this path: both broadcast flags are reset to false, so
 * PageShowActivity does not register its count receiver.
 */
package ru.evneria.book.aaacd1.load;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.Constants;
import ru.evneria.book.aaacd1.service.GetNewAdsService;
import ru.evneria.book.aaacd1.service.GetSetting;

/**
 * следующий запуск
 */
public class NextLoadBookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Подготавливаем вызов рекламы перед стартом приложения
		Constants.rewardedAd = new RewardedAd(NextLoadBookActivity.this, "ca-app-pub-0000000000000000/1111111111");
		// This screen stays up until one of the two callbacks fires; it has no other exit to the
		// book.
		Constants.rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
		
		//параметры экрана
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // устанавливаем вид текущего активити
        setContentView(R.layout.load);             
        // параметры экрана
        if(Constants.switchScreenLock==0){
            // A switchScreenLock of 0 keeps the screen on; any other value clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }                  
        // считываем конфиг книги
		GetSetting.loadConfigBook(this);
		// считываем конфиг реклмы
		GetSetting.getAdv(this);
        // вставляем автора и название книги
        TextView textViewAuthor = findViewById(R.id.TextViewBookAuthor);
        // The views are held in locals because the same views are animated at the end of onCreate.
        textViewAuthor.setText(Constants.AUTHOR_BOOK);
        TextView textViewTitle = findViewById(R.id.TextViewBookName);
        textViewTitle.setText("\"" + Constants.TITLE_BOOK + "\"");
        // проверяем подключен ли сервис для рекламы
        int stAds = GetSetting.chkStatus(this);
        // The ad service is started only when chkStatus returns exactly 1.
        if (stAds == 1){
        	// запускаем обычный сервис
        	Intent intentAdsService = new Intent(this, GetNewAdsService.class);
        	startService(intentAdsService);
        }    
        
        // перехватчики для широковещательного получателя
        Constants.brCastShow = false;
        // перехватчики для широковещательного получателя
        Constants.brCastCount = false;                  
		
        // запускаем анимацию
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // анимация текстовых лейблов
        textViewAuthor.startAnimation(anim);
        // Both labels share one Animation instance, so they fade in together.
        textViewTitle.startAnimation(anim);
	}
	
    /**
     * RewardedAdLoad
     */
	RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
		// The callback is a field initializer, so it already exists when onCreate passes it to
		// loadAd.
		@Override
		public void onRewardedAdLoaded() {
			// Ad successfully loaded.
			Intent intent = new Intent(
					NextLoadBookActivity.this,
					RewardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A true "loadAd" makes RewardActivity offer the ad prompt.
			intent.putExtra("loadAd", true);
			startActivity(intent);
			// завершаем текущую активити
			finish();								
		}

		@Override
		public void onRewardedAdFailedToLoad(int errorCode) {
			// Ad failed to load.
			Intent intent = new Intent(
					NextLoadBookActivity.this,
					RewardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A false "loadAd" makes RewardActivity skip its prompt and open PageShowActivity at
			// once.
			intent.putExtra("loadAd", false);
			startActivity(intent);
			// завершаем текущую активити
			finish();						
		}
	};	
}
