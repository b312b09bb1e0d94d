/*
 * Static, so it is shared across the process and stays false until the service writes it.
 */
package com.pritenix.fastcharging.speedbatterycharger;

/**
 * Holds the charging state that ChargerFasterService keeps and the settings button reads.
 */
public class HomeActivity {
    public static boolean isCharging;
}
