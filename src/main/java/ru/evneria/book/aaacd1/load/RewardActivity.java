/*
 * Offers the rewarded ad prepared by the loading screens before the book opens. With "loadAd" true
 * it shows Yes and No buttons; Yes shows Constants.rewardedAd, and earning the reward sets
 * Constants.rewardedOk and swaps in an OK button. No and OK both hide the buttons and fade in a
 * progress bar, and the fade's start opens PageShowActivity and finishes this screen. With
 * "loadAd" false, rewardedOk is set to false and the book opens immediately.
 */
package ru.evneria.book.aaacd1.load;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import ru.evneria.book.aaacd1.PageShowActivity;
import ru.evneria.book.aaacd1.R;
import ru.evneria.book.aaacd1.service.Constants;

/**
 * реклама по-вызову
 */
public class RewardActivity extends Activity {

	/**
	 * These stay null when "loadAd" is false, because the layout is never inflated on that path.
	 */
	private ProgressBar progress;
	private Button rewardYes;
	private Button rewardOk;
	private Button rewardNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//вызываем рекламу, если необходимо
		Intent incomingIntent = getIntent();
		// A missing extra counts as false, which sends the user straight to the book.
		boolean load =incomingIntent.getBooleanExtra("loadAd", false);
		
		if (load) {
			//параметры экрана
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// устанавливаем вид текущего активити
			setContentView(R.layout.reward);  
			// параметры экрана
			if(Constants.switchScreenLock==0){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}        
			
			progress = findViewById(R.id.progressBar); 

			// инициализация кнопок
			rewardYes = findViewById(R.id.rewardYes);
			rewardYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// If the ad is not loaded, tapping Yes does nothing and the user must choose
					// No.
					if (Constants.rewardedAd.isLoaded()) {
						RewardedAdCallback adCallback = new RewardedAdCallback() {
							@Override
							public void onRewardedAdOpened() {
								// Ad opened.
							}

							@Override
							public void onRewardedAdClosed() {
								// Ad closed.
							}

							@Override
							public void onUserEarnedReward(RewardItem reward) {
								// досмотрел до конца
								Constants.rewardedOk = true;								
								// rewardOk and rewardNo are assigned later in onCreate, but before
								// any click can run this callback.
								rewardOk.setVisibility(View.VISIBLE);
								rewardYes.setVisibility(View.GONE);
								rewardNo.setVisibility(View.GONE);							
								progress.setVisibility(View.GONE);
							}

							@Override
							public void onRewardedAdFailedToShow(int errorCode) {
								// Ad failed to display.
							}
						};
						// The reward callback is built fresh on each tap and handed to show along
						// with this activity.
						Constants.rewardedAd.show(RewardActivity.this, adCallback);
					}										
				}
			});
			
			rewardNo = findViewById(R.id.rewardNo);
			rewardNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Declining clears rewardedOk before the transition starts.
					Constants.rewardedOk = false;
					rewardYes.setVisibility(View.GONE);
					rewardNo.setVisibility(View.GONE);							
					progress.setVisibility(View.VISIBLE);
					showBar();					
				}
			});	
			
			rewardOk = findViewById(R.id.rewardOk);
			rewardOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// rewardedOk is set again here, although onUserEarnedReward has already set it
					// before this button becomes visible.
					Constants.rewardedOk = true;
					rewardOk.setVisibility(View.GONE);
					rewardYes.setVisibility(View.GONE);
					rewardNo.setVisibility(View.GONE);							
					progress.setVisibility(View.VISIBLE);
					showBar();					
				}
			});				
		} else {
			// This path never inflates a layout; it records that no reward was earned and hands
			// off at once.
			Constants.rewardedOk = false;
			// запускаем активити просмотра книги
			Intent intent1 = new Intent(RewardActivity.this, PageShowActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			// завершаем текущую активити
			finish();
			
		}					
	}

	/**
	 * Navigation is tied to the fade-in animation of the progress bar, not to a timer.
	 */
	private void showBar() {
        // запускаем анимацию
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // анимация индикатора загрузки
        progress.startAnimation(anim);
        
        // обработчик начала анимации
        anim.setAnimationListener(new Animation.AnimationListener(){
            // The book opens as soon as the fade begins, not when it ends, and this screen
            // finishes right after.
            public void onAnimationStart( Animation animation ){
    			// запускаем активити просмотра книги
    			Intent intent1 = new Intent(RewardActivity.this, PageShowActivity.class);
    			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent1);
    			// завершаем текущую активити
    			finish();
            }
            public void onAnimationEnd( Animation animation ){
            }
            public void onAnimationRepeat( Animation animation){
            }
        });
	}
	
}
