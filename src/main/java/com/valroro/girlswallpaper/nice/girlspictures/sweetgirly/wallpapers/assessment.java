/*
 * Shows a screen of text rows and clickable views filled from the "deepindercarat" shared
 * preferences. Each of eight clickable views opens a store link for a package name read from its
 * own preference key. openStorePage builds that link from prefixes loaded in onCreate, so it
 * depends on onCreate having run first. On creation and again on destruction the activity copies
 * the "suspected" value into "rims", the key that wallpaper's onResume compares to decide whether
 * to finish. Tapping the "fragments" view or calling exits closes the screen.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class assessment extends AppCompatActivity {
    SharedPreferences prefs;
    String empty;
    /**
     * Prefix for the web fallback link, read once in onCreate and reused by every openStorePage
     * call.
     */
    String webPrefix;
    /**
     * Prefix for the first-choice link, tried against installed apps before the web fallback.
     */
    String marketPrefix;
    String savedState;
    /**
     * Package whose activity must handle the first-choice link; any other handler is ignored.
     */
    String targetPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corp);
        findViewById(R.id.fragments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every read below defaults to the empty string, so a missing key gives "" rather than
        // null and setText or string concatenation gets a value.
        prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);
        empty = "";
        webPrefix = prefs.getString("vinod",empty);
        marketPrefix = prefs.getString("agendra",empty);
        savedState = prefs.getString("suspected",empty);
        targetPackage = prefs.getString("nitro",empty);
        // Stores the "suspected" value under "rims". When wallpaper resumes and finds "rims" equal
        // to "suspected", it finishes instead of calling AdHelper.pickAndLoad again.
        getSharedPreferences("deepindercarat", MODE_PRIVATE).edit().putString("rims", savedState).apply();

        ((TextView)findViewById(R.id.winxp)).setText(prefs.getString("task",empty));
        ((TextView)findViewById(R.id.labour)).setText(prefs.getString("bono",empty));
        ((TextView)findViewById(R.id.ntsc)).setText(prefs.getString("rushed",empty));
        // Each of the eight listeners reads its package-name key when tapped, not at creation, so
        // a preference written while the screen is open is used. Each row pairs its own title key
        // with the shared "rushed" text.
        findViewById(R.id.choral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("freelance",empty));
            }
        });
        ((TextView)findViewById(R.id.house)).setText(prefs.getString("night",empty));
        ((TextView)findViewById(R.id.summers)).setText(prefs.getString("rushed",empty));
        findViewById(R.id.pupil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("primer",empty));
            }
        });
        ((TextView)findViewById(R.id.assessed)).setText(prefs.getString("bounty",empty));
        ((TextView)findViewById(R.id.innovative)).setText(prefs.getString("rushed",empty));
        findViewById(R.id.navin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("editions",empty));
            }
        });
        ((TextView)findViewById(R.id.whats)).setText(prefs.getString("goose",empty));
        ((TextView)findViewById(R.id.achieves)).setText(prefs.getString("rushed",empty));
        findViewById(R.id.crap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("taj",empty));
            }
        });
        ((TextView)findViewById(R.id.pachaimani)).setText(prefs.getString("general",empty));
        ((TextView)findViewById(R.id.apprentice)).setText(prefs.getString("rushed",empty));
        findViewById(R.id.specialty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("credible",empty));
            }
        });
        ((TextView)findViewById(R.id.dwijain)).setText(prefs.getString("orioles",empty));
        ((TextView)findViewById(R.id.overcome)).setText(prefs.getString("rushed",empty));
        findViewById(R.id.reducing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("awesome",empty));
            }
        });
        ((TextView)findViewById(R.id.compute)).setText(prefs.getString("syntax",empty));
        ((TextView)findViewById(R.id.unabridged)).setText(prefs.getString("rushed",empty));
        findViewById(R.id.balasingam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("holdings",empty));
            }
        });
        ((TextView)findViewById(R.id.spying)).setText(prefs.getString("suppressed",empty));
        ((TextView)findViewById(R.id.lifelong)).setText(prefs.getString("rushed",empty));
        findViewById(R.id.warwick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(assessment.this, prefs.getString("abuse",empty));
            }
        });

        // Runs after all views are bound and replaces whatever background the layout gives mainLL.
        findViewById(R.id.mainLL).setBackgroundColor(Color.BLACK);
    }

    // Opens the link in the configured store app if installed, otherwise via the web prefix.
    public void openStorePage(Context context, String packageName) {
        // The link is plain concatenation. For example, marketPrefix "a/" and packageName "b" give
        // the URI "a/b", with no separator added.
        Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + packageName));
        boolean openStoreNow = false;
        PackageManager localPackageManager = context.getPackageManager();
        // Flag 0 lists every activity that can handle the intent. The loop takes the first one
        // whose app package equals targetPackage, so an empty or uninstalled targetPackage always
        // leads to the web fallback.
        List<ResolveInfo> list = localPackageManager.queryIntentActivities(localIntent, 0);
        for (ResolveInfo resolveInfo : list) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // These flags launch the chosen activity in its own task and clear anything above
                // it if that activity is already running. setComponent then pins the intent to
                // that single activity.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localIntent.setComponent(componentName);
                context.startActivity(localIntent);
                openStoreNow = true;
                break;
            }
        }
        // This branch is reached only when no resolved activity belongs to targetPackage. The same
        // packageName is then appended to webPrefix instead. startActivity throws
        // ActivityNotFoundException if nothing handles that URI either.
        if (!openStoreNow) {
            localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName));
            context.startActivity(localIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The single View parameter is the signature a layout android:onClick handler needs.
     */
    public void exits(View view){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Writing again on destroy means wallpaper's next onResume reads the suspected value and
        // finishes, whatever "rims" held while this screen was open. apply updates the in-memory
        // preferences at once and writes to disk later.
        getSharedPreferences("deepindercarat", MODE_PRIVATE).edit().putString("rims", savedState).apply();
        super.onDestroy();
    }

}
