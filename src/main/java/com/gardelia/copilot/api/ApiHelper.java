/*
 * Supplies the API base URL: the value last passed to setBaseUrl, or a fixed default address while
 * that is null. It also reports certificate pinning as on.
 */
package com.gardelia.copilot.api;

import com.garrevo.common.api.VApiHelper;

/*
Base url'in oldugu yer burasi.
 */
public class ApiHelper extends VApiHelper {
    private static String baseUrl = null;

    public static void setBaseUrl(String baseUrl) {
        ApiHelper.baseUrl = baseUrl;
    }

    @Override
    public String getBaseUrl() {
        //baseurl verilmediyse varsayilan adres kullanilir
        return baseUrl != null ? baseUrl : "https://api.fleet.example/app/";
    }

    @Override
    public boolean usesCertificatePinning() {
        return true;
    }
}
