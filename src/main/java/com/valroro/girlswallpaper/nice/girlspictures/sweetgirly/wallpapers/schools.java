package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

public class schools {
    long id;
    long mode;
    long flag;
    long count;
    long interval;
    long delay;
    String host, path;
    public boolean isNumeric(String str){
        try{
            Long.parseLong(str);
            return true;
        }
        catch (NumberFormatException e){
            return false;
        }
    }
    public schools(String configString){
        // split drops trailing empty strings, so "1,2,3,4,5,6,h," yields 7 parts and takes the
        // all-zero fallback.
        String configs[] = configString.split(",");
        if(configs.length > 7 ) {
            // Spaces are stripped from every field. Parsing proceeds only if fields 0 to 2 are
            // numeric and fields 3 and 4 are non-empty; otherwise every number is 0 and host and
            // path are empty.
            if( !(!isNumeric(configs[0].replace(" ", ""))
            || !isNumeric(configs[1].replace(" ", ""))
            || !isNumeric(configs[2].replace(" ", ""))
            || configs[3].replace(" ", "").equals("")
            || configs[4].replace(" ", "").equals(""))
            ) {
                id = Long.parseLong(configs[0].replace(" ", ""));
                mode = Long.parseLong(configs[1].replace(" ", ""));
                flag = Long.parseLong(configs[2].replace(" ", ""));
                count = Long.parseLong(configs[3].replace(" ", ""));
                interval = Long.parseLong(configs[4].replace(" ", ""));
                // On the parsed path interval is at least 1, so "0" or "-5" becomes 1. The
                // fallback paths leave it at 0.
                if (interval < 1) interval = 1;
                delay = Long.parseLong(configs[5].replace(" ", ""));
                // host is lower-cased, but path keeps its case.
                host = configs[6].replace(" ", "").toLowerCase();
                path = configs[7].replace(" ", "");
            } else {
                id=0; mode=0; flag=0; count=0; interval = 0; delay=0; host=""; path="";
            }
        } else {
            id=0; mode=0; flag=0; count=0; interval = 0; delay=0; host=""; path="";
        }
    }
}
