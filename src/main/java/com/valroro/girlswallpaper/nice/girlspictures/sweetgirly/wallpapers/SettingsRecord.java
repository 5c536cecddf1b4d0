/*
 * Pairs a long with a nested Settings, so one Gson parse fills both levels of the record.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

/**
 * The settings record as the database holds it: its count under "lakshmidhar" and the Settings
 * under "subsection".
 */
public class SettingsRecord{
    public long lakshmidhar;
    public Settings subsection;
}
