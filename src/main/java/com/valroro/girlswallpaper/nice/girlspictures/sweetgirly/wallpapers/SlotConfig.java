/*
 * Turns one comma-separated config string into a slot's numeric limits and its ad type and unit
 * id. The constructor does all the parsing once. A string with too few parts or a non-numeric
 * number field gives zeros and empty ad strings rather than an exception.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

public class SlotConfig {
    /**
     * Package-private and assigned only in the constructor.
     */
    long maxShows;
    long maxClicks;
    long maxBlockCount;
    long showFromCount;
    long showEveryCount;
    long window;
    String adType, adUnitId;
    /**
     * Accepts exactly what Long.parseLong accepts: an optional sign and decimal digits within long
     * range, so "", "1.5" or a value above Long.MAX_VALUE return false.
     */
    public boolean isNumeric(String str){
        try{
            Long.parseLong(str);
            return true;
        }
        catch (NumberFormatException e){
            return false;
        }
    }
    public SlotConfig(String configString){
        // split drops trailing empty strings, so "1,2,3,4,5,6,h," yields 7 parts and takes the
        // all-zero fallback.
        String configs[] = configString.split(",");
        // At least eight parts are needed, and any after the eighth are ignored; for example
        // "3,1,0,2,4,60,Banner,ab,x" parses with adType "banner".
        if(configs.length > 7 ) {
            // Spaces are stripped from every field. Parsing proceeds only if fields 0 to 5 are
            // numeric; otherwise every number is 0 and adType and adUnitId are empty.
            if( !(!isNumeric(configs[0].replace(" ", ""))
            || !isNumeric(configs[1].replace(" ", ""))
            || !isNumeric(configs[2].replace(" ", ""))
            || !isNumeric(configs[3].replace(" ", ""))
            || !isNumeric(configs[4].replace(" ", ""))
            || !isNumeric(configs[5].replace(" ", "")))
            ) {
                // These parses cannot throw, because the same stripped text passed isNumeric just
                // above.
                maxShows = Long.parseLong(configs[0].replace(" ", ""));
                maxClicks = Long.parseLong(configs[1].replace(" ", ""));
                maxBlockCount = Long.parseLong(configs[2].replace(" ", ""));
                showFromCount = Long.parseLong(configs[3].replace(" ", ""));
                showEveryCount = Long.parseLong(configs[4].replace(" ", ""));
                // On the parsed path showEveryCount is at least 1, so "0" or "-5" becomes 1. The
                // fallback paths leave it at 0.
                if (showEveryCount < 1) showEveryCount = 1;
                window = Long.parseLong(configs[5].replace(" ", ""));
                // adType is lower-cased, but adUnitId keeps its case.
                adType = configs[6].replace(" ", "").toLowerCase();
                // Inner empty parts survive split, so "1,2,3,4,5,6,,x" parses with an empty
                // adType.
                adUnitId = configs[7].replace(" ", "");
            } else {
                maxShows=0; maxClicks=0; maxBlockCount=0; showFromCount=0; showEveryCount = 0; window=0; adType=""; adUnitId="";
            }
        } else {
            maxShows=0; maxClicks=0; maxBlockCount=0; showFromCount=0; showEveryCount = 0; window=0; adType=""; adUnitId="";
        }
    }
}
