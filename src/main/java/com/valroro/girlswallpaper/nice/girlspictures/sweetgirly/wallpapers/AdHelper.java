/*
 * Turns an encoded raw resource into ad settings, then loads and shows interstitials from them.
 * loadDefaults decodes the resource into key/value strings in the "deepindercarat" preferences.
 * start then calls initialize, builds or reuses a JSON settings record in "wings", and applies it
 * through loadSettings and pickAndLoad. When online, it also checks a Firebase Realtime Database
 * record and pulls it if its count is higher. At a show point pickAndShow either loads on demand
 * or shows a ready ad under the frequency rule in shouldHold. Load, show and click callbacks from
 * the three ad networks update the static fields and the per-day counters, and some load failures
 * call pickAndLoad again.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Static ad helper. It picks one of up to three ad slots, loads an interstitial from the network
 * named in that slot's config and shows it. Per-day show and click counts are kept in the
 * "deepindercarat" preferences. All state is static, so there is only one load and one pick at a
 * time across the app.
 */
public class AdHelper {
    /**
     * Set in loadSettings only when the record's troy equals the stored "soldier" string. It gates
     * every error toast in this class except the one in syncSettings' onCancelled.
     */
    private static boolean debugToast;
    /**
     * Set from the start of prepare until the network reports load success or failure, or until
     * prepare finds that no load can start. While it is set, prepare returns at once.
     */
    private static boolean loading;
    /**
     * The latest activity passed to isReady, prepare or pickAndShow. The network callbacks read
     * preferences through it and pass it to pickAndLoad and showAd, so it must still be set when a
     * callback fires.
     */
    private static Activity currentActivity;
    private static Activity lastActivity;
    /**
     * The activity given to the latest prepare. The Google, Facebook and Unity load calls use it,
     * and isReady returns false while it is still null, that is, before any prepare.
     */
    private static Activity activeActivity;
    /**
     * Application context taken in prepare. Only prepare's own toasts use it.
     */
    private static Context appContext;
    /**
     * Set only in pickAndShow, just before showAd. isReady and showAd show their error toasts with
     * it.
     */
    private static Context toastContext;
    /**
     * Read from "bergen" in initialize and appended to logged error messages.
     */
    private static String errorSuffix;
    /**
     * Set to "" in initialize and used as the default for most preference reads, so it is null
     * until initialize has run.
     */
    private static String empty;
    private static String separator;
    private static SharedPreferences prefs;
    /**
     * The three network type names, read from "neck", "revise" and "dwaipayan" in initialize. A
     * slot's adType is compared against them to choose the network in prepare, isReady and showAd.
     */
    private static String unityType;
    private static String googleType;
    private static String facebookType;
    /**
     * The Facebook ad built by prepare. The error, dismiss and click callbacks clear it, and
     * showAd skips the Facebook branch while it is null.
     */
    private static InterstitialAd facebookInterstitial;
    /**
     * Parsed from the unit id in prepare's Unity branch. The initialization callback loads the
     * placement and showAd shows it.
     */
    private static String unityGameId = "";
    private static String unityPlacementId = "";
    private static boolean pending;
    /**
     * Result of the latest pickAndLoad pick. It is reset to null before each pick, so null
     * afterwards means no slot qualified.
     */
    private static SlotConfig pendingConfig;
    /**
     * Set when a Google load succeeds and cleared on show or load failure. showAd's Google branch
     * does nothing while it is null.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitial;
    /**
     * Set only in the Google onAdLoaded and cleared by prepare. isReady returns it for Google
     * slots.
     */
    private static boolean googleAdLoaded;
    /**
     * Id of the slot that pickAndLoad picked. It is " " when no slot qualified.
     */
    private static String chosenId;
    /**
     * Network type of the latest prepare. It is set together with adUnitId and cleared together
     * with it when pickAndLoad finds nothing.
     */
    private static String adType;
    private static AdRequest adRequest;
    /**
     * Unit id of the latest prepare. The Google and Facebook branches use it directly, and Unity
     * splits it into game and placement.
     */
    private static String adUnitId;

    /**
     * Slot ids and config strings from the latest pickAndLoad, with null configs stored as "". The
     * load-failure retries in prepare pass them back to pickAndLoad.
     */
    private static String configA;
    private static String configB;
    private static String configC;
    /**
     * Set by the Unity load callback and cleared by prepare and by showAd before it shows, so each
     * loaded Unity ad is shown at most once.
     */
    private static boolean unityLoaded;
    private static String idA;
    private static String idB;
    private static String idC;

    /**
     * Built only when the Unity unit id parses into game and placement. showAd passes it to
     * UnityAds.show.
     */
    private static IUnityAdsShowListener unityShowListener;
    private static long window;
    /**
     * Number of loads started since initialize. Only isReady reads it.
     */
    private static int loadCount;
    /**
     * Id of the slot in the latest prepare. Callbacks use it for the daily show key, the used-up
     * mark and the frequency rule, so a new prepare changes which slot a late callback affects.
     */
    private static String slot;
    /**
     * Rolled against the stew percentage each time settings load. When false, pickAndLoad and
     * pickAndShow pick nothing and return false.
     */
    public static boolean adsEnabled;
    /**
     * Stops a second showAd while a show is starting. Most callbacks clear it as soon as the ad is
     * displayed or clicked, so it does not cover the whole time the ad is on screen.
     */
    private static boolean adShowing;
    /**
     * The showOnLoad passed to the latest prepare. When it is set, each network's load callback
     * runs the frequency rule and shows the ad at once.
     */
    private static boolean autoShow;
    /**
     * Config of the latest prepare. The load callbacks read its showFromCount, showEveryCount and
     * maxBlockCount.
     */
    private static SlotConfig currentConfig;
    /**
     * Parsed in initialize from "fraction", or from "harvesting" when "fraction" is absent.
     * saveDefaults and uploadSettings store it as the record count, and start uses it when the
     * remote count is missing.
     */
    private static long defaultCount;
    /**
     * The "harvesting" string, used as the fallback for "fraction" and "krishnamurari".
     */
    private static String harvestValue;
    /**
     * Copied from start's onLoad argument and passed on by loadSettings to pickAndLoad.
     */
    private static boolean showOnLoad;
    /**
     * Parsed from "krishnamurari" (or "harvesting" when that key is absent) in initialize, which
     * throws if the value is not an int.
     */
    private static int maxTries;
    /**
     * Count of the locally stored record. start's listener compares it with the remote count.
     */
    private static Long localCount;
    /**
     * Set by pickAndLoad to its pick and by pickAndShow to its own, so it holds whichever pick ran
     * last.
     */
    private static SlotConfig selectedConfig;
    /**
     * Remote record count read in start's listener. It is reset to null before each read.
     */
    private static Long remoteCount;
    /**
     * Set in start only when online. uploadSettings and syncSettings are reached only from start's
     * listener, so it is set by the time they run.
     */
    private static FirebaseDatabase database;
    /**
     * Id of pickAndShow's pick. It is " " when no slot qualified.
     */
    private static String selectedId;
    /**
     * True only when the loaded ad matches both the network type and the unit id of the current
     * pick, and that network reports the ad loaded. adType and adUnitId are set and cleared
     * together, so the null check on adType also covers adUnitId.
     */
    private static boolean isReady(Activity activity,  String mediationAdType, String id){
        // Stored before any check, so even a false result updates the activity the callbacks use.
        currentActivity = activity;
        if(adType==null){
            return false;
        }
        if(!adType.equals(mediationAdType)){
            return false;
        }
        if(!adUnitId.equals(id)){
            return false;
        }
        if(activeActivity ==null){
            return false;
        }
        if(activity==null){
            return false;
        }

        try {
            // initialize() zeroes loadCount and prepare raises it, so 0 means no load has started
            // since the last init.
            if(loadCount==0){
                return false;
            }
            // A type that matches none of the three network names falls through to the final
            // return false.
            if(mediationAdType.equals(googleType)){
                if(googleInterstitial==null){
                    return false;
                }
                return googleAdLoaded;
            }else if(mediationAdType.equals(facebookType)){
                if(facebookInterstitial==null){
                    return false;
                }
               // The Facebook ad keeps its own loaded state, so no separate flag is tracked for
               // it.
               return facebookInterstitial.isAdLoaded();
            }else if(mediationAdType.equals(unityType)){
                if(unityShowListener==null){
                    return false;
                }
                return unityLoaded;
            }
        } catch (Exception e) {
            // Any exception while checking counts as not ready.
            Log.e("AdHelper", e.getMessage() + errorSuffix);
            if(debugToast){
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }


        return false;
    }

    /**
     * XORs each character of source with the key (repeated as needed) and writes each result as
     * two hex digits. Example: 'a' (0x61) with 'b' (0x62) gives 0x03, padded to "03". A result
     * above 0xFF gives three or more digits, which decode cannot read back, so only characters
     * below 0x100 round-trip.
     */
    private static String xorHex(String source, String key) {
        // Doubles the key until it is at least as long as the source. Each XOR pairs source
        // position i with key position i, so a key of "ab" covers a five-character source as
        // "abababab".
        while(key.length() < source.length()) {
            key += key;
        }

        String result = "";
        for(int i = 0; i < source.length(); i++) {
            // Integer.valueOf on a char widens it to its UTF-16 code, so the XOR works on code
            // units.
            int sourceInt = Integer.valueOf(source.charAt(i));
            int keyInt = Integer.valueOf(key.charAt(i));
            String xored = Integer.toHexString(sourceInt ^ keyInt);
            // Pads one-digit results so each character takes exactly two hex digits, the width
            // decode reads back.
            if(xored.length()<2){
                xored = "0" + xored;
            }
            // The first result replaces the initial empty string and later ones are appended, so
            // the output has two digits per source character.
            if(i==0){
                result = xored;
            }else{
                result += xored;
            }
        }
        return result;
    }

    /**
     * Reads the JSON record in "wings" and applies it: rolls adsEnabled, sets debugToast, then
     * starts a pick through pickAndLoad. "wings" must hold a record; start() and syncSettings
     * write one before calling this.
     */
    private static void loadSettings(Activity activity){
        Settings settings;
        // All settings live in the single preferences file "deepindercarat", the same one every
        // other method here reads and writes.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        // If "wings" is empty, Gson yields null and the stew read below throws, which is why the
        // callers write a record first.
        settings = gson.fromJson(sharedPreferences.getString("wings", empty), Settings.class);
        // nextInt(100)+1 is 1..100, so adsEnabled is true with stew percent chance. Stew 30 gives
        // 30 of 100 rolls, stew 100 or more gives always, and stew 0 or less gives never.
        if(new Random().nextInt(100)+1>settings.stew) {
            adsEnabled = false;
        }else{
            adsEnabled = true;
        }
        // The value compared against troy is read from "soldier", while saveDefaults and
        // uploadSettings fill troy from "borrowing".
        String  adminAlias = sharedPreferences.getString("soldier", empty);
        if(settings.troy.equals(adminAlias)){
            debugToast = true;
        }else{
            debugToast = false;
        }
        // Slot ids come from preferences, while the matching config strings come from the settings
        // record, so a synced record changes configs but not ids.
        String lentId = sharedPreferences.getString("lent", empty);
        String phanindraId = sharedPreferences.getString("phanindra", empty);
        String swingsId = sharedPreferences.getString("swings", empty);
        // The slots go to pickAndLoad in the order phanindra, swings, lent, paired with making11,
        // making12 and making13. pickAndLoad tries them in that order.
        pickAndLoad(activity, phanindraId, settings.making11, swingsId, settings.making12, lentId, settings.making13, showOnLoad);

    }

    /**
     * Builds the same record as saveDefaults from the stored defaults. It writes the record with
     * count defaultCount to the database path summarized+enforced. Numeric keys go through
     * Long.parseLong, so each must hold a number or this throws. Keep the field list in step with
     * saveDefaults.
     */
    private static void uploadSettings(Activity activity){
        // Reads the same keys as saveDefaults but builds the object in a different order. The
        // field values match, so both produce the same record.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        Settings settings = new Settings();
        settings.making24 = sharedPreferences.getString("overly24", "");
        // The keys vampire, licensees, labeeb and pujesh go through Long.parseLong, so each must
        // hold a decimal number.
        settings.journeys = Long.parseLong(sharedPreferences.getString("vampire",  empty));
        settings.making36 = sharedPreferences.getString("overly36", "");
        settings.stew = Long.parseLong(sharedPreferences.getString("licensees",  empty));
        settings.belt = sharedPreferences.getString("senegal", empty);
        settings.radius = Long.parseLong(sharedPreferences.getString("labeeb",  empty));
        settings.tamonash = Long.parseLong(sharedPreferences.getString("pujesh",  empty));
        settings.making21 = sharedPreferences.getString("overly21", "");
        settings.making16 = sharedPreferences.getString("overly16", "");
        settings.differing = sharedPreferences.getString("valerie", empty);
        settings.lung = sharedPreferences.getString("rebates", empty);
        settings.making34 = sharedPreferences.getString("overly34", "");
        settings.making26 = sharedPreferences.getString("overly26", "");
        settings.making25 = sharedPreferences.getString("overly25", "");
        settings.making31 = sharedPreferences.getString("overly31", "");
        settings.making15 = sharedPreferences.getString("overly15", "");
        settings.making13 = sharedPreferences.getString("overly13", "");
        settings.making12 = sharedPreferences.getString("overly12", "");
        settings.making35 = sharedPreferences.getString("overly35", "");
        // brewer is always written as 0 here and in saveDefaults.
        settings.brewer = 0;
        settings.making33 = sharedPreferences.getString("overly33", "");
        settings.making32 = sharedPreferences.getString("overly32", "");
        settings.making11 = sharedPreferences.getString("overly11", "");
        settings.making14 = sharedPreferences.getString("overly14", "");
        settings.making23 = sharedPreferences.getString("overly23", "");
        settings.making22 = sharedPreferences.getString("overly22", "");
        settings.troy = sharedPreferences.getString("borrowing", empty);


        // The uploaded count is always defaultCount, not localCount, so a freshly uploaded record
        // never triggers syncSettings on that same start.
        SettingsRecord record = new SettingsRecord();
        record.lakshmidhar = defaultCount;
        record.subsection = settings;

        String str = sharedPreferences.getString("summarized", empty);
        String str2 = sharedPreferences.getString("enforced", empty);
        // The path is the two stored strings joined with no separator. start() and syncSettings
        // build it the same way, so all three must agree.
        DatabaseReference ref = database.getReference(str+str2);
        // setValue replaces whatever is at the path with this record.
        ref.setValue(record);
    }

    /**
     * Copies the bundled defaults into preferences. initialize() and start() parse several of
     * these keys as numbers, so this must have run before them.
     */
    public static void loadDefaults(Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        BufferedReader bfr = null;
        try {
            // R.raw.enactment is the encoded default-settings resource. Its hex text must decode
            // with the key built below.
            InputStream raw = activity.getResources().openRawResource(R.raw.enactment);


            bfr = new BufferedReader(new InputStreamReader(raw));
            // The whole resource is read with a single read call into a buffer sized by
            // available().
            char[] inputBuffer = new char[raw.available()];
            // The buffer holds as many chars as available() reported bytes. For ASCII hex text
            // each byte is one char, so the lengths match.
            bfr.read(inputBuffer);
            // The stream is closed here and again in finally. A second close on a closed
            // BufferedReader has no effect.
            bfr.close();

            // The key is derived from two fixed strings. Decoding yields the stored text only when
            // both match the strings used to write the resource.
            String xored = xorHex("com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapersgoogle", "srepapllaw.ylrigteews.serutcipslrig.ecin.repapllawslrig.llufituaeb.moc");
            // decode reads the text two hex digits at a time, so the resource must have even
            // length with no trailing newline.
            String defaultKeys = decode(new String(inputBuffer), xored);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The decoded text holds one key/value pair per line.
            String[] row = defaultKeys.split("\n");

            for (int i = 0; i < row.length; i++) {
                // Each line is expected in the form "key"…"value". Splitting "k":"v" on quotes
                // gives ["", "k", ":", "v"], so kv[1] is the key and kv[3] the value. Lines that
                // split into fewer than four parts are skipped.
                String[] kv = row[i].split("\"");
                if(kv.length>3){
                    // A key that appears on two lines ends with the later line's value, since both
                    // puts go to the same editor.
                    editor.putString(kv[1], kv[3]);
                }
            }

            // apply() writes to disk later, but reads through the same preferences see the new
            // values at once.
            editor.apply();
        } catch (IOException e) {

            // On a read failure nothing is applied, and the later number parses in initialize then
            // fail on the missing keys.
            Log.e("ContentValues", e.getMessage());
        }
        finally {
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (IOException e) {

                    Log.e("ContentValues", e.getMessage());
                }
            }
        }


    }

    /**
     * Counts one more request for the slot, then decides whether to hold it back. The counter
     * rises on every call, held or not. Shows start after showFromCount requests and repeat every
     * showEveryCount, and only while the slot's bloc count is below maxBlockCount. Example with
     * from 2 and every 3: counts 3 and 6 show (3-2-1=0, 6-2-1=3), while counts 1, 2, 4 and 5 hold.
     */
    private static Boolean shouldHold(Activity currentActivity, String selectedId, Long showFromCount, Long showEveryCount, Long maxBlockCount) {
        Long requestCount, blocCount;
        // "whitney" plus the slot id holds that slot's request count. It is never reset in the
        // shown code, so it keeps growing across days.
        requestCount = currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE).getLong("whitney"+selectedId, 0);
        SharedPreferences.Editor tempEditor = currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE).edit();
        // The increment is written before the decision, so a held request still counts toward the
        // next one.
        tempEditor.putLong("whitney"+selectedId, requestCount+1);
        tempEditor.apply();
        // This re-read after apply() already sees the increment.
        requestCount = currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE).getLong("whitney"+selectedId, 0);

        Long lastApplicable;
        // initialize writes a random "bloc" value for each slot id at every start, and nothing in
        // this class changes it afterwards. The third condition therefore turns a slot on or off
        // for the whole run. Example: with pickRandom 3, bloc is 1, 2 or 3; with maxBlockCount 2
        // only bloc 1 lets shows through.
        blocCount = currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE).getLong("bloc"+selectedId, 0);
        // lastApplicable counts how far the request count is past the first allowed one. The
        // modulo makes every showEveryCount-th request from there eligible.
        lastApplicable = requestCount - showFromCount - 1;

        // showEveryCount must not be 0, since the Long modulo would then throw
        // ArithmeticException. Values are unboxed, so a null count in the config would throw too.
        if(requestCount>showFromCount && (lastApplicable % showEveryCount == 0) && blocCount<maxBlockCount){
            return false;

        }else{
            return true;
        }
    }

    /**
     * Initializes the ad SDKs and the shared state from preferences. It sets empty and separator,
     * which most other methods compare against, so it must run first; start() calls it first.
     */
    public static void initialize(Activity activity){
        // The completion callback is empty and nothing waits for it. Loads started by prepare can
        // begin before Google Mobile Ads has finished initializing.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Facebook Audience Network is initialized here. Unity is initialized later, in prepare,
        // with each slot's game id.
        AudienceNetworkAds.initialize(activity);


        empty = "";
        separator = "-";

        SharedPreferences sharedPreferences = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        harvestValue = sharedPreferences.getString("harvesting", empty);
        // A missing "fraction" key falls back to the "harvesting" value, and the same fallback
        // feeds defaultCount below.
        String fractionValue = sharedPreferences.getString("fraction", harvestValue);
        // pickRandom bounds nextInt below, giving 1..pickRandom. So "fraction" (or "harvesting"
        // when "fraction" is absent) must parse to a positive int; 0 or a negative value throws.
        int pickRandom = Integer.parseInt(fractionValue);
        defaultCount = Long.parseLong(sharedPreferences.getString("fraction", harvestValue));
        // These eighteen slot ids are read only to name the bloc keys below. Only phanindra,
        // swings and lent are also read as slots in loadSettings.
        String landmarksId = sharedPreferences.getString("landmarks", empty);
        String lentId = sharedPreferences.getString("lent", empty);
        String theodoreId = sharedPreferences.getString("theodore", empty);
        String bakeryId = sharedPreferences.getString("bakery", empty);
        String carrieId = sharedPreferences.getString("carrie", empty);
        String calculusId = sharedPreferences.getString("calculus", empty);
        String recommendsId = sharedPreferences.getString("recommends", empty);
        String interveneId = sharedPreferences.getString("intervene", empty);
        String undergoingId = sharedPreferences.getString("undergoing", empty);
        String preferenceId = sharedPreferences.getString("preference", empty);
        String swingsId = sharedPreferences.getString("swings", empty);
        String arrowsId = sharedPreferences.getString("arrows", empty);
        String processId = sharedPreferences.getString("process", empty);
        String jeffreyId = sharedPreferences.getString("jeffrey", empty);
        String phanindraId = sharedPreferences.getString("phanindra", empty);
        String obviousId = sharedPreferences.getString("obvious", empty);
        String acquireId = sharedPreferences.getString("acquire", empty);
        String railroadId = sharedPreferences.getString("railroad", empty);
        // These resets run at every start, so a load or show still in flight from before loses its
        // guard.
        debugToast = false;
        adsEnabled = true;
        loading = false;
        adShowing = false;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Three counters reset to 0 on every initialize. No other method here reads them.
        editor.putLong("biochem", 0);

        editor.putLong("phillip", 0);
        editor.putLong("overdose", 0);
        // random starting value of the bloc counter for each slot
        int x =(new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + obviousId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + jeffreyId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + carrieId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + interveneId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + recommendsId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + theodoreId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + processId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + bakeryId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + arrowsId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + acquireId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + lentId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + undergoingId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + swingsId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + calculusId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + preferenceId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + landmarksId, x);
        x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + railroadId, x); x= (new Random().nextInt(pickRandom) + 1); editor.putLong("bloc" + phanindraId, x);
        editor.apply();
        // Reset so that isReady returns false until prepare starts a load.
        loadCount = 0;
        // Number-typed keys are parsed before these strings are read, so a missing default throws
        // before the rest of the state is set.
        errorSuffix = sharedPreferences.getString("bergen", empty);
        harvestValue = sharedPreferences.getString("harvesting", empty);
        // initialize throws here if the value is not an int, so the key must hold one.
        maxTries = Integer.parseInt(sharedPreferences.getString("krishnamurari", harvestValue));
        unityType = sharedPreferences.getString("neck", empty);
        facebookType = sharedPreferences.getString("revise", empty);
        googleType = sharedPreferences.getString("dwaipayan", empty);
        localCount = 0L;
        // An empty "wings" means no record has been stored, and the count is left at 0.
        String settingsJson = sharedPreferences.getString("wings", empty);
        if (!settingsJson.equals(empty)) {
            localCount = sharedPreferences.getLong("arrange", 0);
        }
        // A zero count means either no stored record or a record stored with count 0. In both
        // cases the bundled defaults are written with defaultCount.
        if(localCount==0){
            saveDefaults(activity);
            localCount = defaultCount;
        }


    }

    /**
     * Returns today's show count for the slot id. The key is "butcher" plus the date as yyyymmdd
     * plus the id. The count therefore starts at 0 each day, and keys from earlier days stay
     * stored.
     */
    public static long todaysShows(Activity currentActivity,String id){
        long count;
        SharedPreferences prefs = currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        // java.sql.Date prints as yyyy-mm-dd in the default time zone. Removing the dashes leaves
        // yyyymmdd.
        String dateFormat = new Date(System.currentTimeMillis()).toString();
        // The fallback formats the same yyyy-mm-dd pattern, so the key shape does not depend on
        // which branch ran.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        }
        dateFormat = dateFormat.replace("-", "");
        // showAd writes shows under the same "butcher" key shape, and the load-failure callbacks
        // write 9999 there to mark a slot as used up.
        String countKey = "butcher"+dateFormat+id;
        count = prefs.getLong(countKey, 0);
        return count;
    }

    /**
     * Starts loading an ad for the chosen slot, and returns at once while another load is in
     * flight. Every earlier ad object is cleared first, so isReady can only see the ad this call
     * loads.
     */
    private static void prepare(SlotConfig config, Activity currentActivity,  String id, boolean showOnLoad){
        // The check ignores this call's config, so a pick made while a load is in flight is
        // dropped. The callers still see their own true return.
        if(loading){
            return;
        }
        loading = true;

        prefs = currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        appContext = currentActivity.getApplicationContext();
        // The chosen slot's network, unit id and frequency settings are copied into the static
        // fields that the callbacks below read.
        adType = config.adType;
        autoShow = showOnLoad;
        window = config.window;

        // Counts every started load; isReady treats 0 as nothing to show.
        loadCount+=1;
        activeActivity = currentActivity;
        currentConfig = config;
        slot = id;

        AdHelper.currentActivity = currentActivity;
        adUnitId = config.adUnitId;
        try {



            // Clearing every network's ad object and loaded flag before starting means a late
            // callback from an older load can't make isReady see it.
            pending = false;
            googleAdLoaded = false;
            facebookInterstitial = null;
            unityShowListener = null;
            unityLoaded = false;
            googleInterstitial = null;


            // Network selection compares strings. A config whose adType matches none of the three
            // names goes to the last else branch.
            if(adType.equals(googleType)){
                RequestConfiguration requestConfiguration
                        = new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("your device id should go here"))
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                // One request object is built per Google load. The load call below uses it
                // together with the unit id.
                adRequest = new AdRequest.Builder().build();
                // Callbacks for the Google ad once it is on screen. They are attached to the ad in
                // onAdLoaded below.
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing loading on dismiss as well lets the next prepare start
                                // even if the failed-load path left it set.
                                loading = false;
                                adShowing = false;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                loading = false;
                                adShowing = false;
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // a shown ad can't be shown again, the next call loads a new one
                                googleInterstitial = null;
                            }

                            @Override
                            public void onAdClicked() {
                                // Each click adds 1 to two "monument" counters for today: one
                                // keyed by placement, the id passed to the last showAd, and one
                                // keyed by the "performed" value. todaysClicks reads the first one
                                // for the daily click cap.
                                SharedPreferences prefs = AdHelper.currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                String dateFormat = new Date(System.currentTimeMillis()).toString();
                                if (dateFormat == null) {
                                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                                }
                                dateFormat = dateFormat.replace("-", "");
                                // placement is the id that showAd received, while showAd counts
                                // shows under slot. Clicks and shows are therefore keyed by the id
                                // each method was given.
                                String countKey = "monument"+dateFormat+placement;
                                long count = prefs.getLong(countKey, 0);
                                count+=1;
                                editor.putLong(countKey, count);
                                String countKey2 = "monument"+dateFormat+prefs.getString("performed", empty);
                                count = prefs.getLong(countKey2, 0);
                                count+=1;
                                editor.putLong(countKey2, count);
                                editor.apply();
                                // A click clears the show guard, so another show can start while
                                // this ad is still open.
                                adShowing = false;
                            }


                        };
                // Receives the result of the asynchronous Google load. It runs after this method
                // has returned.
                InterstitialAdLoadCallback adLoadCallback =
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                                // Stores the ad and sets the loaded flag, so isReady returns true
                                // only once the load has succeeded.
                                googleInterstitial = ad;
                                googleAdLoaded = true;
                                loading = false;
                                // The content callback is attached here because the ad object
                                // exists only after the load.
                                googleInterstitial.setFullScreenContentCallback(fullScreenContentCallback);

                                // With autoShow, the ad is shown as soon as it loads, still
                                // subject to the slot's frequency rule.
                                if (autoShow) {
                                    if (!shouldHold(AdHelper.currentActivity, slot, currentConfig.showFromCount, currentConfig.showEveryCount, currentConfig.maxBlockCount)) {
                                        showAd(AdHelper.currentActivity, currentConfig.adType, slot);
                                    }
                                }

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Clears the ad and the loading flag so the next prepare can
                                // start.
                                googleInterstitial = null;
                                loading = false;
                                Log.i("AdHelper", loadAdError.getMessage());
                                // For these two codes, the slot is marked used up for today and
                                // pickAndLoad runs again with the stored slots, so it falls through
                                // to the next slot. loading is cleared above first; otherwise
                                // prepare would return without loading.
                                if(loadAdError.getCode()==3 || loadAdError.getCode()==1) {
                                    SharedPreferences.Editor editor = AdHelper.currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE).edit();
                                    String dateFormat = new Date(System.currentTimeMillis()).toString();
                                    if (dateFormat == null) {
                                        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                                    }
                                    dateFormat = dateFormat.replace("-", "");
                                    String countKey = "butcher" + dateFormat + slot;
                                    // 9999 makes todaysShows report 9999 for this slot today, so
                                    // pickAndLoad skips the slot while its maxShows is 9999 or
                                    // lower.
                                    editor.putLong(countKey, 9999); // marks the slot as used up for today
                                    editor.apply();
                                    // Each failure marks one more slot, so the retries end once all
                                    // three are marked and pickAndLoad finds none. A marked slot is
                                    // skipped only while its maxShows is 9999 or lower.
                                    pickAndLoad(AdHelper.currentActivity, idA, configA, idB, configB, idC, configC, autoShow);

                                }
                            }
                        };
                // Starts the asynchronous Google load. This method returns before any callback
                // runs.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(activeActivity, adUnitId, adRequest,
                        adLoadCallback);
            }else if(adType.equals(facebookType)){

                // A new Facebook ad is built for each prepare. prepare cleared the previous one
                // above.
                facebookInterstitial =
                        new InterstitialAd(activeActivity, adUnitId);


                InterstitialAdListener facebookListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Display clears the show guard at once, so it does not cover the time the
                        // ad is on screen.
                        adShowing = false;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        adShowing = false;
                        // Cleared on dismiss, so showAd's Facebook branch does nothing until a new
                        // ad is loaded.
                        facebookInterstitial = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Every error clears the ad, both guards and loading, whether or not the
                        // code below triggers a retry.
                        facebookInterstitial = null;
                        adShowing = false;
                        loading = false;
                        System.out.println(adError.getErrorMessage());
                        if (debugToast) {
                            Toast.makeText(AdHelper.currentActivity, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Same fallback as the Google branch: the slot is marked used up and
                        // pickAndLoad retries with the next one.
                        if (adError.getErrorCode() == 1001 ||
                                adError.getErrorCode() == 1002 ||
                                adError.getErrorCode() == 1011 ||
                                adError.getErrorCode() == 1012 || adError.getErrorCode() == 1203) {
                            // Marks the slot as used up for today, the same way the Google failure
                            // branch does.
                            SharedPreferences.Editor editor1 = AdHelper.currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE).edit();
                            String dateFormat = new Date(System.currentTimeMillis()).toString();
                            if (dateFormat == null) {
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            }
                            dateFormat = dateFormat.replace("-", "");
                            String countKey = "butcher" + dateFormat + slot;
                            editor1.putLong(countKey, 9999); // marks the slot as used up for today
                            editor1.apply();
                            pickAndLoad(AdHelper.currentActivity, idA, configA, idB, configB, idC, configC, autoShow);

                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // isReady asks the ad object for isAdLoaded(), so no flag is set here.
                        loading = false;

                        // Same show-on-load path as the Google branch, with the frequency rule
                        // applied first.
                        if (autoShow) {
                            if (!shouldHold(AdHelper.currentActivity, slot, currentConfig.showFromCount, currentConfig.showEveryCount, currentConfig.maxBlockCount)) {
                                showAd(AdHelper.currentActivity, currentConfig.adType, slot);
                            }
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences prefs = AdHelper.currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateFormat = new Date(System.currentTimeMillis()).toString();
                        if (dateFormat == null) {
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                        }
                        String countKey = "monument"+dateFormat.replace("-", "")+placement;
                        // Same two daily click counters as the Google click callback: one under
                        // placement and one under the "performed" value.
                        editor.putLong(countKey, 1+prefs.getLong(countKey, 0));
                        String countKey2 = "monument"+dateFormat.replace("-", "")+prefs.getString("performed", empty);
                        editor.putLong(countKey2, 1+prefs.getLong(countKey2, 0));
                        editor.apply();
                        // Clearing the ad on click means a clicked Facebook ad is not shown again.
                        facebookInterstitial = null;
                        adShowing = false;

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Impression logging also clears the show guard.
                        adShowing = false;

                        // Interstitial ad impression logged callback
                    }
                };
                // Starts the asynchronous Facebook load with the listener above attached.
                facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig()
                        .withAdListener(facebookListener
                        )
                        .build());


            }else if(adType.equals(unityType)){
                // ad unit id holds "gameId#placementId"
                String[] unityArray = adUnitId.split("#");
                // Both are cleared first. A unit id without exactly one '#' leaves them empty and
                // nothing is loaded; "a#b" gives game "a" and placement "b".
                unityGameId = "";
                unityPlacementId = "";

                if(unityArray.length==2){
                    unityGameId = unityArray[0];
                    unityPlacementId = unityArray[1];


                    // Every Unity show outcome clears adShowing, including a failed show and a
                    // finished ad.
                    unityShowListener = new IUnityAdsShowListener(){
                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                            adShowing = false;
                        }

                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            adShowing = false;

                        }


                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            // The click is counted under the same two "monument" keys as the
                            // Google and Facebook clicks.
                            adShowing = false;
                            SharedPreferences prefs = AdHelper.currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            String dateFormat = new Date(System.currentTimeMillis()).toString();
                            if (dateFormat == null) {
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            }
                            String countKey = "monument"+dateFormat.replace("-", "")+placement;
                            editor.putLong(countKey, 1+prefs.getLong(countKey, 0));

                            String countKey2 = "monument"+dateFormat.replace("-", "")+prefs.getString("performed", empty);
                            editor.putLong(countKey2, 1+prefs.getLong(countKey2, 0));
                            editor.apply();

                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            adShowing = false;


                        }
                    };

                    // Unity reports load results here. Only success sets unityLoaded, which
                    // isReady checks.
                    IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener(){
                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {
                            unityLoaded = true;
                            loading = false;

                            // Show-on-load for Unity follows the same frequency rule as the other
                            // two networks.
                            if (autoShow) {
                                if (!shouldHold(AdHelper.currentActivity, slot, currentConfig.showFromCount, currentConfig.showEveryCount, currentConfig.maxBlockCount)) {
                                    // showAd counts the show, as in the other two networks.
                                    showAd(AdHelper.currentActivity, currentConfig.adType, slot);
                                }
                            }
                        }
                        @Override
                        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                            // A Unity load failure clears loading but, unlike the Google and
                            // Facebook branches, neither marks the slot nor retries another one.
                            loading = false;
                            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                        }


                    };


                    // Unity loading is chained from initialization, so nothing loads if
                    // initialization fails.
                    IUnityAdsInitializationListener unityAdsInitializationListener = new IUnityAdsInitializationListener(){
                        @Override
                        public void onInitializationComplete() {
                            //Unity Ads has just initialized
                            UnityAds.load(unityPlacementId, unityAdsLoadListener);
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            //Unity Ads failed to initialize
                            loading = false;
                        }

                    };

                    // The load starts only in the initialization callback, which loads the
                    // placement parsed above.
                    UnityAds.initialize(activeActivity, unityGameId, false, unityAdsInitializationListener);

                }else{
                    // A unit id that did not split into exactly two parts ends the attempt with
                    // loading cleared and nothing loaded.
                    loading = false;
                }


            }else{
                // Unknown network type: loading is cleared at once and, when debugging, the
                // "irwin" text is shown as a toast.
                loading = false;
                if(debugToast) {
                    Toast.makeText(appContext, appContext.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE).getString("irwin", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any exception while starting a load clears loading, so later prepare calls are not
            // blocked.
            loading = false;
            System.out.println(e.getMessage());
            Log.e("AdHelper", e.getMessage()+errorSuffix);
            if(debugToast){
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns today's click count for the id, from the "monument"+yyyymmdd+id key that the click
     * callbacks increment. A new date gives a new key, so the count starts at 0 each day.
     */
    private static long todaysClicks(Activity activity,String id){
        SharedPreferences prefs = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        String dateFormat = new Date(System.currentTimeMillis()).toString();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        }
        String countKey = "monument"+dateFormat.replace("-", "")+id;
        long count = prefs.getLong(countKey, 0);
        return count;
    }

    /**
     * Id passed to the latest showAd, set before any check there. Click callbacks count under it,
     * and it is null until the first showAd.
     */
    private static String placement;
    public static String getPlacement() {
        return placement;
    }

    /**
     * Shows the loaded ad of the given type and counts the show for today, both for the slot and
     * for the total kept under the "performed" key. The counters are written before the network's
     * show call, so a show that then fails still counts.
     */
    private static void showAd(Activity currentActivity,String mediationAdType, String id){

        SharedPreferences prefs = currentActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Recorded even when the branches below show nothing, so a later click is counted under
        // this id.
        placement = id;
        try {
            // The "memorial" value is copied into "rims" on each show attempt below. No other
            // method here reads "rims".
            String memorialValue = prefs.getString("memorial", empty);
            if(mediationAdType.equals(googleType)) {
                // A null Google ad skips the whole branch, so nothing is counted and adShowing
                // stays as it was.
                if (googleInterstitial != null) {

                    // "rims" is set to "memorial" on every show attempt, including one the
                    // adShowing check then stops.
                    prefs.edit().putString("rims", memorialValue).apply();
                    if(adShowing){
                        return;
                    }
                    // Set before show() so a second call returns at the check above. The content
                    // callbacks clear it.
                    adShowing = true;
                    String dateFormat = new Date(System.currentTimeMillis()).toString();
                    if (dateFormat == null) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                    }
                    // Show counts use slot, the id of the latest prepare, while placement above
                    // uses this method's id argument.
                    String countKey = "butcher"+dateFormat.replace("-", "")+slot;
                    long count = prefs.getLong(countKey, 0);
                    count+=1;
                    editor.putLong(countKey, count);
                    // The second counter is keyed by the "performed" value, so it adds up shows
                    // from every slot under one key.
                    String countKey2 = "butcher"+dateFormat.replace("-", "")+prefs.getString("performed", empty);
                    count = prefs.getLong(countKey2, 0);
                    count+=1;
                    editor.putLong(countKey2, count);

                    editor.apply();
                    // show() needs the activity to present over. This is the activity passed in,
                    // not activeActivity.
                    googleInterstitial.show(currentActivity);

                }
            }else if(mediationAdType.equals(facebookType)){
                if(facebookInterstitial!=null){

                    prefs.edit().putString("rims", memorialValue).apply();
                    if(adShowing){
                        return;
                    }
                    adShowing = true;
                    String dateFormat = new Date(System.currentTimeMillis()).toString();
                    if (dateFormat == null) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                    }
                    String countKey = "butcher"+dateFormat.replace("-", "")+slot;
                    long count = prefs.getLong(countKey, 0);
                    count+=1;
                    editor.putLong(countKey, count);
                    String countKey2 = "butcher"+dateFormat.replace("-", "")+prefs.getString("performed", empty);
                    count = prefs.getLong(countKey2, 0);
                    count+=1;
                    editor.putLong(countKey2, count);

                    editor.apply();
                    // The Facebook show call takes no activity; the ad was built with
                    // activeActivity in prepare.
                    facebookInterstitial.show();
                }
            }else if(mediationAdType.equals(unityType)){

                // The Unity branch has no null check of its own. pickAndShow and the load callback
                // call this only after isReady or a load success.
                prefs.edit().putString("rims", memorialValue).apply();
                if(adShowing){
                    return;
                }
                adShowing = true;
                String dateFormat = new Date(System.currentTimeMillis()).toString();
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                }
                String countKey = "butcher"+dateFormat.replace("-", "")+slot;
                long count = prefs.getLong(countKey, 0);
                count+=1;
                editor.putLong(countKey, count);
                String countKey2 = "butcher"+dateFormat.replace("-", "")+prefs.getString("performed", empty);
                count = prefs.getLong(countKey2, 0);
                count+=1;
                editor.putLong(countKey2, count);

                editor.apply();
                // a Unity ad shows once, so the next call loads a new one
                unityLoaded = false;
                // The show listener built in prepare receives the outcome and clears adShowing.
                UnityAds.show(currentActivity, unityPlacementId, new UnityAdsShowOptions(), unityShowListener);
            }else{
                // A type matching none of the three names shows the "irwin" text when debugging.
                if(debugToast){
                    Toast.makeText(toastContext, prefs.getString("irwin", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Exceptions here are logged without errorSuffix, unlike prepare and pickAndShow.
            Log.e("AdHelper", e.getMessage());
            if(debugToast) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Picks the first of slots A, B and C whose config names a unit id and whose counts for today
     * are below its caps: shows below maxShows and clicks below maxClicks. It starts loading that
     * slot and returns true. It returns false when adsEnabled is false or no slot qualifies. Null
     * configs are treated as empty. The ids and configs are kept so load failures can call this
     * again.
     */
    public static boolean pickAndLoad(Activity currentActivity, String idA, String configA, String idB, String configB, String idC, String configC, boolean showOnLoad){

        // The slot data is stored before the pick, so a retry from a load failure reuses exactly
        // these ids and configs.
        AdHelper.idC = idC;
        AdHelper.configC = configC;
        AdHelper.configB = configB;
        AdHelper.idA = idA;
        AdHelper.idB = idB;
        AdHelper.configA = configA;
        // A null config is replaced with "" before SlotConfig is built from it.
        if(configA==null){
            AdHelper.configA = "";
        }

        SlotConfig A = new SlotConfig(AdHelper.configA);
        if(AdHelper.configB==null){
            AdHelper.configB = "";
        }
        SlotConfig B = new SlotConfig(AdHelper.configB);
        if(AdHelper.configC==null){
            AdHelper.configC = "";
        }
        SlotConfig C = new SlotConfig(AdHelper.configC);


        // With ads off, nothing is picked, adType and adUnitId keep their old values, and the call
        // returns false.
        if(adsEnabled) {
            long showCount,clickCount;
            pendingConfig = null;
            // " " is the no-pick value, which is distinct from an id of "".
            chosenId = " ";
            showCount = todaysShows(currentActivity, idA);
            clickCount = todaysClicks(currentActivity, idA);
            // Example: maxShows 5, maxClicks 2, with 4 shows and 2 clicks today. The check 2 < 2
            // fails, so B is tried.
            if(!A.adUnitId.equals("") && showCount< A.maxShows && clickCount< A.maxClicks) {
                pendingConfig = A;
                chosenId = idA;
            }else{
                showCount = todaysShows(currentActivity, idB);
                clickCount = todaysClicks(currentActivity, idB);
                // Slot B gets the same three checks as A, using its own counts and caps.
                if(!B.adUnitId.equals("") && showCount< B.maxShows && clickCount< B.maxClicks) {
                    pendingConfig = B;
                    chosenId = idB;
                }else{
                    showCount = todaysShows(currentActivity, idC);
                    clickCount = todaysClicks(currentActivity, idC);
                    // Slot C is tried last. Failing it leaves pendingConfig null.
                    if(!C.adUnitId.equals("") && showCount< C.maxShows && clickCount< C.maxClicks) {
                        pendingConfig = C;
                        chosenId = idC;
                    }
                }
            }
            if(pendingConfig!=null){
                // The pick is copied to selectedConfig as well, the same field pickAndShow sets.
                selectedConfig = pendingConfig;
                // prepare may return at once if a load is already running, but this method still
                // returns true.
                prepare(pendingConfig, currentActivity, chosenId, showOnLoad);
                return true;
            }else{
                // Clearing these makes isReady return false until the next pick.
                adType = null;
                adUnitId = null;
            }
        }
        return false;
    }

    /**
     * False when there is no active network; start() then skips the database check.
     */
    private static boolean isOnline(Activity activity) {
        // Only the active network's connected state is checked, not whether the database can
        // actually be reached.
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Pulls the whole record from the database path, stores it as "wings" with its count in
     * "arrange", and reapplies it. Reapplying may start a new load through pickAndLoad. Nothing
     * changes when the path holds no value.
     */
    private static void syncSettings(Activity activity) {
        String str, str2;
        SharedPreferences prefs = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        str = prefs.getString("summarized", empty);
        str2 = prefs.getString("enforced", empty);
        // The same summarized+enforced path as start and uploadSettings.
        DatabaseReference ref = database.getReference(str + str2);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Maps the whole node into SettingsRecord: lakshmidhar is the count and subsection
                // the settings.
                SettingsRecord value = dataSnapshot.getValue(SettingsRecord.class);
                if(value!=null) {
                    // Uses mainActivity, the activity of the latest start, rather than the
                    // activity passed in.
                    SharedPreferences prefs = mainActivity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    Settings settings = value.subsection;
                    Gson gson = new Gson();
                    // Re-serializing with Gson stores the record in the same JSON form that
                    // saveDefaults writes, so loadSettings reads both alike.
                    String defaultValue = gson.toJson(settings);
                    editor.putString("wings", defaultValue);
                    // Storing the remote count makes the next start compare against it, so the
                    // record is pulled again only after the remote count rises further.
                    editor.putLong("arrange", value.lakshmidhar);
                    editor.apply();
                    // Reapplying rerolls adsEnabled and may start a new pick with the new slot
                    // configs.
                    loadSettings(mainActivity);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // This toast shows even when debugToast is false.
                Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Activity from the latest start. The database callbacks use it because they run after start
     * has returned.
     */
    private static Activity mainActivity;
    /**
     * Entry point. It initializes, makes sure a settings record exists, applies it, and when
     * online compares the stored count with the one in the database.
     */
    public static void start(Activity activity, boolean onLoad){
        // initialize must come first, since it sets empty, defaultCount and the network names that
        // the steps below use.
        initialize(activity);
        SharedPreferences prefs = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        // Stored before loadSettings, which passes it on to pickAndLoad.
        showOnLoad = onLoad;
        String defaultValue = prefs.getString("wings", empty);
        // initialize has already stored defaults when needed, so after it "wings" is normally
        // non-empty and this repeats the same count lookup.
        localCount = 0L;
        mainActivity = activity;
        Gson gson = new Gson();

        if (!defaultValue.equals(empty)) {
            localCount = prefs.getLong("arrange", 0);
        }

        if(localCount==0){
            saveDefaults(activity);
            localCount = defaultCount;
        }
        // Runs before the network check, so the local settings take effect even offline.
        loadSettings(activity); // loading saved from prefs
        if(isOnline(activity)) {
            try {
                remoteCount = null;

                // Firebase is initialized only on the online path, and database is set only here.
                FirebaseApp.initializeApp(activity);
                database = FirebaseDatabase.getInstance();

                String str, str2;
                str = prefs.getString("summarized", empty);
                str2 = prefs.getString("enforced", empty);

                DatabaseReference ref = database.getReference(str + str2);

                // Only the count child is read here; the full record is fetched only when the
                // remote count is higher. Example: local 3 and remote 5 syncs, while remote 3 or
                // lower keeps the local record.
                ref.child("lakshmidhar").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Reads the count as a Long. A missing node gives null.
                        remoteCount = dataSnapshot.getValue(Long.class);
                        // No remote count means there is no record yet. The local defaults are
                        // uploaded, and the comparison uses defaultCount.
                        if (remoteCount == null) {
                            // Uploads the locally built defaults as the first remote record.
                            uploadSettings(mainActivity);
                            remoteCount = defaultCount;
                        }
                        // Unboxes both counts. localCount was set above and remoteCount is
                        // non-null by this point.
                        if (remoteCount > localCount) {
                            syncSettings(mainActivity);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (debugToast) {
                            Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                // Firebase setup errors are swallowed, so start never fails because of them.
                if (debugToast) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Same pick as pickAndLoad, but for when an ad should be shown now. If the picked ad is not
     * loaded, it starts a load that shows on arrival and returns true. Otherwise it shows the ad
     * unless the frequency rule holds it back. Unlike pickAndLoad, it does not store the slot ids,
     * so load-failure retries use those from the last pickAndLoad call.
     */
    public static boolean pickAndShow(Activity currentActivity, String idA, String configA, String idB, String configB, String idC, String configC){
        // Stored first so the callbacks and showAd use this activity.
        AdHelper.currentActivity = currentActivity;
        // Null configs become "" as in pickAndLoad, but here only the local copies change, not the
        // stored slot fields.
        if(configA==null){
            configA = "";
        }

        SlotConfig A = new SlotConfig(configA);

        if(configB==null){
            configB = "";
        }

        SlotConfig B = new SlotConfig(configB);

        if(configC==null){
            configC = "";
        }
        SlotConfig C = new SlotConfig(configC);





        if(adsEnabled) {
            long showCount,clickCount;
            // Clearing the pick first means a call that finds no slot leaves selectedConfig null.
            selectedConfig = null;
            selectedId = " ";
            showCount = todaysShows(currentActivity, idA);
            clickCount = todaysClicks(currentActivity, idA);
            if(!A.adUnitId.equals("") && showCount< A.maxShows && clickCount< A.maxClicks) {
                selectedConfig = A;
                selectedId = idA;

            }else{
                showCount = todaysShows(currentActivity, idB);
                clickCount = todaysClicks(currentActivity, idB);
                if(!B.adUnitId.equals("") && showCount< B.maxShows && clickCount< B.maxClicks) {
                    selectedConfig = B;
                    selectedId = idB;

                }else{
                    showCount = todaysShows(currentActivity, idC);
                    clickCount = todaysClicks(currentActivity, idC);
                    if(!C.adUnitId.equals("") && showCount< C.maxShows && clickCount< C.maxClicks) {
                        selectedConfig = C;
                        selectedId = idC;
                    }
                }
            }
            if(selectedConfig!=null){
                // isReady needs the exact network and unit id of this pick, so an ad loaded for
                // another slot triggers a new load.
                if(!isReady(currentActivity, selectedConfig.adType, selectedConfig.adUnitId)) {
                    // showOnLoad is true here, so when the load succeeds the callback applies the
                    // frequency rule and shows the ad. The true return only means a load was
                    // requested.
                    prepare(selectedConfig, currentActivity, selectedId, true);
                    return true;
                }else{
                    // shouldHold counts this request whether or not the ad is then shown.
                    if(shouldHold(currentActivity,selectedId, selectedConfig.showFromCount, selectedConfig.showEveryCount, selectedConfig.maxBlockCount)){
                        return false;
                    }else{
                        try{

                            lastActivity = currentActivity;
                            // The application context is kept for toasts from showAd and isReady.
                            toastContext = currentActivity.getApplicationContext();
                            showAd(currentActivity, selectedConfig.adType, selectedId);
                            return true;
                        }catch(Exception e){
                            // Errors from showAd itself are caught inside it, so this catch sees
                            // only exceptions raised before that.
                            Log.e("AdHelper", e.getMessage()+errorSuffix);
                            if(debugToast) {
                                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * Writes the bundled defaults as the settings record in "wings", with count defaultCount.
     * Numeric keys go through Long.parseLong, so each must hold a number.
     */
    private static void saveDefaults(Activity activity) {
        // Numeric keys are parsed before anything is written, so a bad number leaves the old
        // record in place.
        Settings settings;
        SharedPreferences prefs = activity.getSharedPreferences("deepindercarat", Context.MODE_PRIVATE);
        settings = new Settings();
        settings.making21 = prefs.getString("overly21", "");
        settings.making16 = prefs.getString("overly16", "");
        settings.troy = prefs.getString("borrowing", empty);
        settings.making23 = prefs.getString("overly23", "");
        settings.making24 = prefs.getString("overly24", "");
        settings.making33 = prefs.getString("overly33", "");
        settings.making34 = prefs.getString("overly34", "");
        settings.making14 = prefs.getString("overly14", "");
        settings.making31 = prefs.getString("overly31", "");
        settings.tamonash = Long.parseLong(prefs.getString("pujesh",  empty));
        settings.making32 = prefs.getString("overly32", "");
        settings.journeys = Long.parseLong(prefs.getString("vampire",  empty));
        settings.making36 = prefs.getString("overly36", "");
        settings.making26 = prefs.getString("overly26", "");
        settings.lung = prefs.getString("rebates", empty);
        settings.making12 = prefs.getString("overly12", "");
        settings.radius = Long.parseLong(prefs.getString("labeeb",  empty));
        settings.belt = prefs.getString("senegal", empty);
        settings.making15 = prefs.getString("overly15", "");
        settings.stew = Long.parseLong(prefs.getString("licensees",  empty));
        settings.making22 = prefs.getString("overly22", "");
        settings.making11 = prefs.getString("overly11", "");
        settings.differing = prefs.getString("valerie", empty);
        // brewer is always written as 0, the same as in uploadSettings.
        settings.brewer = 0;
        settings.making25 = prefs.getString("overly25", "");
        settings.making35 = prefs.getString("overly35", "");
        settings.making13 = prefs.getString("overly13", "");
        Gson gson = new Gson();
        String defaultValue = gson.toJson(settings);


        SharedPreferences.Editor editor = prefs.edit();
        // The count and the JSON are written in one apply, so readers in this process see both
        // together.
        editor.putLong("arrange", defaultCount);
        editor.putString("wings", defaultValue);
        editor.apply();
    }

    /**
     * Reverses xorHex: reads two hex digits per character and XORs them with the key character at
     * the same position. Example: "03" with key "b" gives 0x03^0x62 = 0x61, which is 'a'. An
     * odd-length input throws on its last substring.
     */
    private static String decode(String hexStr, String key2)
    {
        StringBuilder sb = new StringBuilder();
        // Doubles the key until it has at least one character per decoded character, which is half
        // the hex length.
        while (key2.length()<hexStr.length()/2){
            key2+= key2;
        }
        for(int i=0;i<hexStr.length();i+=2)
        {
            // Takes the two hex digits at i. An odd length fails on the final one-digit substring.
            String hexChar=hexStr.substring(i, i+2);
            int check=Integer.parseInt(hexChar, 16);
            // Key index i/2 matches the source position that xorHex used, since each source
            // character became two hex digits.
            sb.append(Character.toString((char)(check ^ key2.charAt(i/2))));
        }
        return sb.toString();
    }

}
