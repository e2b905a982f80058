// Заглушка Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest): SDK не раздается реестрами,
// рекламный сервис не воссоздается. Только то, что вызывает приложение.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * The built request carries nothing, unlike the SDK's, which holds targeting such as keywords.
     */
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
