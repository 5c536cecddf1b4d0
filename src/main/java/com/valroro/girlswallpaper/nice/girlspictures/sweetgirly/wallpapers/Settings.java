/*
 * Plain Gson target for one settings payload: public String and long fields with no methods,
 * defaults or checks, so readers see exactly what the JSON held. The making fields form three rows
 * of six, numbered by row and then column.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

// Field names are the JSON keys used by Gson.
public class Settings{
    public String belt;
    /**
     * A long left at 0 by a missing key cannot be told apart from an explicit 0 in the JSON.
     */
    public long brewer;
    public String differing;
    public long journeys;
    public String lung;
    /**
     * wallpaper reads making21, making22 and making23 and passes them to AdHelper. Gson leaves any
     * field missing from the JSON as null or 0.
     */
    public String making11;
    public String making12;
    public String making13;
    public String making14;
    public String making15;
    public String making16;
    public String making21;
    public String making22;
    public String making23;
    public String making24;
    public String making25;
    public String making26;
    public String making31;
    public String making32;
    public String making33;
    public String making34;
    public String making35;
    public String making36;
    public long radius;
    public long stew;
    public long tamonash;
    public String troy;
}
