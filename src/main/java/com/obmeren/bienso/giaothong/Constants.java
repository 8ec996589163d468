package com.obmeren.bienso.giaothong;

/**
 * Purchased tiers and the address of the app's server.
 */
public class Constants {
    /**
     * The two purchased tiers, pn_coban and pn_caocap: 1 once HomePage or BillingInappActivity
     * finds the purchase, 0 until then.
     */
    public static int coban = 0;
    public static int caocap = 0;

    /**
     * Default address of the app's server; the setting PreferencesActivity.KEY_SERVER overrides
     * it.
     */
    public static final String SERVER = "https://traffic-fines.example";
}
