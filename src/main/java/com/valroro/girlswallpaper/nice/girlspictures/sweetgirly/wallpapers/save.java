package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

/**
 * Gson shape holding a long and a nested gaussian under the key "subsection".
 */
public class save{
    public long lakshmidhar;
    public gaussian subsection;
}
