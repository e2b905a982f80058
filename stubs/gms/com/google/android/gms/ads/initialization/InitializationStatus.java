// Заглушка Google Mobile Ads SDK: состояние инициализации (приложение его не читает).
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's interface has getAdapterStatusMap().
 */
public interface InitializationStatus {
}
