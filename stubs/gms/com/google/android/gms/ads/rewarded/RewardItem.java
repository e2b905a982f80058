// Заглушка Google Mobile Ads SDK: награда за просмотр (приложение ее не читает).
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the SDK's interface has getAmount() and getType().
 */
public interface RewardItem {
}
