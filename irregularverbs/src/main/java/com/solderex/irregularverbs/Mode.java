package com.solderex.irregularverbs;

/**
 * Build switches. PRO_VERSION is true only for the "paid" build flavor.
 */
public final class Mode {

    /**
     * Режим ПРО-версии (true) или FREE-версии (false)
     */
    public static final boolean PRO_VERSION = BuildConfig.FLAVOR.equals("paid");

    /**
     * Режим тестирования рекламы.
     */
    public static final boolean ADS_TEST = false;

    /**
     * Режим тестирования аналитики.
     */
    public static final boolean ANALYTICS_TEST = false;

    private Mode() {
    }

}
