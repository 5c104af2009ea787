package com.garvato.core.statistic.hiido;

/** Names the statistics (Hiido) reporting uses. */
public final class HiidoConstants {
    /** The cached address statistics are reported to, set on the environment screen. */
    public static final String HIIDO_URL_KEY = "hiido_url";

    private HiidoConstants() {
    }
}
