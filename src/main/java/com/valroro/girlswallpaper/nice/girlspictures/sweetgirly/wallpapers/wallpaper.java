/*
 * Shows a prompt that, on each creation, adds one to a stored launch counter and uses it to pick
 * one of three actions for the confirm button: a rating request, opening a URL, or starting
 * assessment. Texts and keys come from the "deepindercarat" preferences, and a Gson-parsed
 * Settings object supplies arguments to AdHelper.pickAndLoad at creation and to
 * AdHelper.pickAndShow on the prompt button. The "rims" preference is written here, in assessment
 * and on destroy. onResume compares it with three stored values to choose between finishing and
 * calling pickAndLoad again. A rating tap raises the stored "cultural" count, which changes how
 * later launches rotate.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class wallpaper extends AppCompatActivity {

    SharedPreferences prefs;
    String vikingValue;
    String performedValue;
    String suspectedValue;
    String obviousValue;
    String calculusValue;
    String undergoingValue;
    String memorialValue;
    String pairValue;
    /**
     * Number of rating taps recorded so far. Zero selects the three-way rotation and allows the
     * adsEnabled override.
     */
    long culturalCount;
    Activity activity;

    /**
     * Becomes true only after a rating tap, and from then on makes the prompt button close the
     * screen.
     */
    boolean isBackMode = false;
    boolean shouldOpenUrl;
    boolean shouldOpenLinks;
    boolean shouldRate;
    /**
     * Stored count plus one, already saved back in onCreate.
     */
    long launchCount;

    /**
     * Reset in every onCreate, so the onResume that directly follows creation is skipped. Only
     * later resumes, such as returning from another activity, run the "rims" check.
     */
    long resumeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity =this;
        resumeCount = 0;

        prefs = getSharedPreferences("deepindercarat",MODE_PRIVATE);
        calculusValue = prefs.getString("calculus","");
        obviousValue = prefs.getString("obvious","");
        memorialValue = prefs.getString("memorial","");
        long count = prefs.getLong("set_or_save_count",0);
        performedValue = prefs.getString("performed","");
        suspectedValue = prefs.getString("suspected","");
        undergoingValue = prefs.getString("undergoing","");
        culturalCount = prefs.getLong("cultural",0);
        pairValue = prefs.getString("pair","");
        vikingValue  = prefs.getString("viking","");
        // On a first launch the stored count is 0, so launchCount is 1. It is saved at once, so
        // each onCreate, including one caused by recreation, counts.
        launchCount = count + 1;
        prefs.edit().putLong("set_or_save_count",launchCount).apply();
        // onResume finishes this screen if "rims" matches suspected, memorial or pair. If it still
        // holds viking and viking matches none of them, AdHelper.pickAndLoad runs again instead.
        getSharedPreferences("deepindercarat",MODE_PRIVATE).edit().putString("rims",vikingValue).apply();

        setContentView(R.layout.pillow);

        Button promptButton = findViewById(R.id.springer);
        RatingBar rateBar = findViewById(R.id.typekey);
        // Hidden by default and shown below only when the rating path is chosen.
        rateBar.setVisibility(View.GONE);

        TextView t1 = findViewById(R.id.shakira);
        t1.setText(prefs.getString("charcoal",""));
        t1 = findViewById(R.id.trademark);
        t1.setText(prefs.getString("espresso",""));

        // All three flags are cleared first. In each branch below, exactly one flag becomes true,
        // because launchCount%3 is always 0, 1 or 2, and the %2 test has an else.
        shouldOpenLinks = false;
        shouldRate = false;
        shouldOpenUrl = false;
        // Rotate between rating, opening a URL and showing the links screen by launch count.
        if(AdHelper.todaysShows(wallpaper.this, performedValue) == 0 && culturalCount == 0) {
            // Worked example: launchCount 4 gives 4%3=1, the rating path; 5 opens the URL; 6 shows
            // the links screen. In the else branch, 5 (odd) opens the URL and 6 shows the links
            // screen.
            if(launchCount%3 == 1) shouldRate = true;
            if(launchCount%3 == 2) shouldOpenUrl = true;
            if(launchCount%3 == 0) shouldOpenLinks = true;
        } else {
            if(launchCount%2 == 1) shouldOpenUrl = true;
            else shouldOpenLinks = true;
        }

        // Until a rating is recorded, a false AdHelper.adsEnabled forces the rating path and hides
        // the prompt button.
        if(!AdHelper.adsEnabled && culturalCount == 0){
            shouldRate = true; shouldOpenLinks = false; shouldOpenUrl = false;
            promptButton.setVisibility(View.GONE);
        }

        // Rating shows the bar. From the fourth launch on (launchCount > 3) it also hides the
        // prompt button, so that launch offers no prompt button.
        if (shouldRate) {
            rateBar.setVisibility(View.VISIBLE);
            if(launchCount > 3) promptButton.setVisibility(View.GONE);
        }

        TextView messageText = findViewById(R.id.bracelets);
        // Only one flag is true, so only one of these three texts is applied.
        if(shouldOpenUrl) messageText.setText(prefs.getString("bernard",""));
        if(shouldOpenLinks) messageText.setText(prefs.getString("tiny",""));
        if(shouldRate) messageText.setText(prefs.getString("tony",""));

        // The "wings" JSON is parsed again here, in the prompt listener and in onResume, each time
        // into a new Settings object.
        Settings config = new Gson().fromJson(prefs.getString("wings", ""), Settings.class);
        // Runs once per creation with the three stored strings, each paired with a Settings field.
        // onResume repeats the same call when "rims" matches none of the three stored values.
        AdHelper.pickAndLoad(
                activity,
                undergoingValue,
                config.making21,
                obviousValue,
                config.making22,
                calculusValue,
                config.making23,
                false
        );

        // This button finishes the screen in every mode, including after a rating.
        Button button = findViewById(R.id.kerry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallpaper.this.activity.finish();
            }
        });

        promptButton.setText(prefs.getString("sapan",""));
        promptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a rating the button is in BACK mode and only closes the screen. Otherwise
                // AdHelper.pickAndShow runs, and a false result closes the screen.
                if(isBackMode) wallpaper.this.activity.finish();
                else {
                    // Preferences and Settings are read again at tap time, so a "wings" change
                    // made after creation is used. The string arguments still come from fields
                    // loaded in onCreate.
                    SharedPreferences prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);
                    Settings config = new Gson().fromJson(prefs.getString("wings", ""), Settings.class);
                    if (!AdHelper.pickAndShow(wallpaper.this.activity, undergoingValue, config.making21, obviousValue, config.making22, calculusValue, config.making23))
                        wallpaper.this.activity.finish();
                }
            }
        });

        Button butConfirm = findViewById(R.id.ish);
        butConfirm.setText(prefs.getString("results",""));
        butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are fields fixed in onCreate, so every tap repeats the same action. On
                // the links path, assessment's onCreate writes suspected into "rims", so returning
                // here makes onResume finish this screen.
                if(shouldOpenUrl) {
                    // Sets "rims" to pair before leaving, so the next resume finishes this screen
                    // rather than calling AdHelper.pickAndLoad.
                    getSharedPreferences("deepindercarat", MODE_PRIVATE).edit().putString("rims", pairValue).apply();
                    // The "valerie" value is passed to openUrl, which picks its prefix by whether
                    // the value is all digits.
                    String welcomePageId = prefs.getString("valerie", "");
                    openUrl(welcomePageId);
                }
                if(shouldOpenLinks) {
                    wallpaper.this.activity.startActivity(new Intent(wallpaper.this, assessment.class));
                }
                if(shouldRate){
                    getSharedPreferences("deepindercarat", MODE_PRIVATE).edit().putString("rims", pairValue).apply();
                    // Once culturalCount is nonzero, later creations use the two-way rotation and
                    // skip the adsEnabled override.
                    getSharedPreferences("deepindercarat",MODE_PRIVATE).edit().putLong("cultural",culturalCount+1).apply();
                    final String currentPackage = getPackageName();
                    // API 21 and above get the in-app review request. Older devices go straight to
                    // the store page for this app's own package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requestReview(currentPackage);
                    } else {
                        openStorePage(wallpaper.this.activity, currentPackage);
                    }
                    // After a rating only this BACK button and the kerry button stay visible.
                    // isBackMode makes a tap on this button close the screen instead of calling
                    // pickAndShow.
                    promptButton.setVisibility(View.VISIBLE);
                    promptButton.setText("BACK");
                    promptButton.setBackgroundResource(R.drawable.tornado);
                    rateBar.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    butConfirm.setVisibility(View.GONE);
                    isBackMode = true;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount ++;
        // Example: opening gives resumeCount 1 and no check. Returning from the opened URL gives
        // 2, and the check below runs.
        if (resumeCount>1) {
            boolean selfRestart = false;
            SharedPreferences sp = getSharedPreferences("deepindercarat", MODE_PRIVATE);
            String readVal = sp.getString("rims", "");
            // Any match with the three stored values closes the screen. Any other value calls
            // AdHelper.pickAndLoad and keeps the screen open.
            selfRestart = (!readVal.equals(suspectedValue) && !readVal.equals(memorialValue) && !readVal.equals(pairValue));
            if (selfRestart) {
                Settings config = new Gson().fromJson(sp.getString("wings", ""), Settings.class);
                AdHelper.pickAndLoad(
                        activity,
                        undergoingValue,
                        config.making21,
                        obviousValue,
                        config.making22,
                        calculusValue,
                        config.making23,
                        false
                );
            }
            if (!selfRestart) finish();
        }
    }

    /**
     * The review info is requested asynchronously. On success the review flow is launched and its
     * completion is ignored. On failure the exception message is shown as a toast, and the store
     * page opens instead.
     */
    private void requestReview(String currentPackage){
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                });
            } else {
                Toast.makeText(activity, Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                openStorePage(activity, currentPackage);
            }
        });
    }

    // Opens the store page in the configured store app if installed, otherwise via the web prefix.
    public void openStorePage(Context context, String packageName) {
        // Unlike assessment, this reads the prefixes and target package on each call, so it does
        // not depend on fields set in onCreate.
        SharedPreferences prefs_w=getSharedPreferences("deepindercarat", MODE_PRIVATE);
        String webPrefix = prefs_w.getString("vinod","");
        String marketPrefix = prefs_w.getString("agendra","");
        String targetPackage = prefs_w.getString("nitro","");
        boolean openStoreNow=false;
        Intent localIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(marketPrefix + packageName));
        PackageManager localPackageManager = context.getPackageManager();
        List<ResolveInfo> list=localPackageManager.queryIntentActivities(localIntent,0);
        for(ResolveInfo resolveInfo:list){
            // The first activity from targetPackage that can handle the link wins. If there is
            // none, the web prefix is used below.
            if(resolveInfo.activityInfo.applicationInfo.packageName.equals(targetPackage)){
                ActivityInfo activityInfo=resolveInfo.activityInfo;
                ComponentName componentName=new ComponentName(activityInfo.applicationInfo.packageName,activityInfo.name);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                localIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
                localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localIntent.setComponent(componentName);
                context.startActivity(localIntent);
                openStoreNow=true;
                break;
            }
        }
        if(!openStoreNow){
            localIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName));
            context.startActivity(localIntent);
        }
    }

    /**
     * Worked example: id "12345" is all digits, so it is appended to the "solids" value. "abc" is
     * appended to the "insider" value.
     */
    private void openUrl(String id) {
        String finalUrl;
        SharedPreferences sharedPreferences = getSharedPreferences("deepindercarat",MODE_PRIVATE);
        if (TextUtils.isDigitsOnly(id)) {
            finalUrl = sharedPreferences.getString("solids","") + id;
        } else {
            finalUrl = sharedPreferences.getString("insider","") + id;
        }
        // Any app that handles ACTION_VIEW for the built URI may open it. startActivity throws
        // ActivityNotFoundException if none does.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Restores viking, as onCreate does, so a pair value written by a confirm tap does not
        // outlast this instance.
        getSharedPreferences("deepindercarat", MODE_PRIVATE).edit().putString("rims",vikingValue).apply();
        super.onDestroy();
    }
}
