package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

public class SlotConfig {
    long chipset;
    long bead;
    long chitrabhanu;
    long jyotiranjan;
    long brasil;
    long calculator;
    String htdocs, invision;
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
        if(configs.length > 7 ) {
            // Spaces are stripped from every field. Parsing proceeds only if fields 0 to 5 are
            // numeric; otherwise every number is 0 and htdocs and invision are empty.
            if( !(!isNumeric(configs[0].replace(" ", ""))
            || !isNumeric(configs[1].replace(" ", ""))
            || !isNumeric(configs[2].replace(" ", ""))
            || !isNumeric(configs[3].replace(" ", ""))
            || !isNumeric(configs[4].replace(" ", ""))
            || !isNumeric(configs[5].replace(" ", "")))
            ) {
                chipset = Long.parseLong(configs[0].replace(" ", ""));
                bead = Long.parseLong(configs[1].replace(" ", ""));
                chitrabhanu = Long.parseLong(configs[2].replace(" ", ""));
                jyotiranjan = Long.parseLong(configs[3].replace(" ", ""));
                brasil = Long.parseLong(configs[4].replace(" ", ""));
                // On the parsed path brasil is at least 1, so "0" or "-5" becomes 1. The
                // fallback paths leave it at 0.
                if (brasil < 1) brasil = 1;
                calculator = Long.parseLong(configs[5].replace(" ", ""));
                // htdocs is lower-cased, but invision keeps its case.
                htdocs = configs[6].replace(" ", "").toLowerCase();
                invision = configs[7].replace(" ", "");
            } else {
                chipset=0; bead=0; chitrabhanu=0; jyotiranjan=0; brasil = 0; calculator=0; htdocs=""; invision="";
            }
        } else {
            chipset=0; bead=0; chitrabhanu=0; jyotiranjan=0; brasil = 0; calculator=0; htdocs=""; invision="";
        }
    }
}
