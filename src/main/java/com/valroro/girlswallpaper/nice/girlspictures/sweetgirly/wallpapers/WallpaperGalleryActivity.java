/*
 * Shows a gallery of thumbnail resources and a full-size preview of the selected item, with
 * buttons to set it as wallpaper, save it to Downloads, or share it. onCreate reads many string
 * settings from one SharedPreferences file, resolves resource names from two string arrays into
 * imageIds and thumbnailIds, and wires the gallery and three buttons. Each selection cancels any
 * running BitmapLoadTask and starts a new one, which decodes in the background and swaps the
 * result into previewView. The adapter counts the views it builds and, past a threshold, passes
 * stored ad settings to AdHelper; onResume does the same on every resume after the first. The
 * wallpaper and save actions update values in the preferences file and then start the wallpaper
 * activity.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the gallery's selection listener and as the click listener for the three action
 * buttons registered in onCreate.
 */
public class WallpaperGalleryActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Full-image resource ids in the order of R.array.coupled, minus names that did not resolve.
     * Gallery positions index this list while the gallery is sized by thumbnailIds, so both lists
     * are expected to line up item for item.
     */
    private ArrayList<Integer> imageIds;
    private Gallery gallery;
    private ImageView previewView;

    /**
     * Latest preview decode. onItemSelected and onDestroy cancel it if unfinished, and
     * onPostExecute clears it after a successful swap.
     */
    private BitmapLoadTask loadTask;

    /**
     * Decodes the image at one gallery position off the main thread, then installs it in the
     * preview on the main thread.
     */
    class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * One options object per task, so cancelDecode can signal the decode that is running with
         * these same options.
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        WallpaperGalleryActivity activity;
        BitmapLoadTask(WallpaperGalleryActivity activity) {
            this.activity = activity;
            // Full 32-bit colour with no dithering at decode time.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Asks the decoder to stop through the options, then cancels the task with interruption so
         * onPostExecute does not run.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it started skips the decode entirely.
            if (isCancelled()) {
                return null;
            }

            try {
                // params[0] is a gallery position, mapped to a resource id through imageIds.
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.imageIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) {
                return;
            }

            // A cancel can land after the decode finished; checking both flags here keeps a stale
            // image from replacing a newer selection's preview.
            if (!isCancelled() && !options.mCancel) {
                // The replaced bitmap is recycled to free its pixel memory; previewBitmap is the
                // only owner.
                if (activity.previewBitmap != null) {
                    activity.previewBitmap.recycle();
                }
                // Make sure the ImageView has the new bitmap
                activity.previewView.setImageBitmap(b);
                activity.previewBitmap = b;

                // Filtering and dithering on the drawable smooth the image when the ImageView
                // scales it.
                Drawable drawable = activity.previewView.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                activity.previewView.postInvalidate();

                // Marks that no decode is pending, so the next selection has nothing to cancel.
                activity.loadTask = null;
            } else {
                // A discarded result is recycled here because nothing else references it.
                b.recycle();
            }
        }
    }
    /**
     * The "deepindercarat" preferences file; it is fetched again after writes in several places.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Setting strings read in onCreate; swingsAlt is read from the same "swings" key as swings.
     */
    String resourceType, harvesting, swingsAlt, defaultValue;
    private ArrayList<Integer> thumbnailIds;
    /**
     * When true, onItemSelected still cancels the running decode but starts no new one.
     */
    boolean paused;
    String memorial, appName, viking, swings, fileNamePrefix, standpoint;
    String phanindra;
    Activity activeActivity;
    /**
     * Bitmap currently shown in previewView, owned here and recycled when a newer one replaces it.
     */
    private Bitmap previewBitmap;
    AppCompatActivity activity;
    /**
     * resumeCount counts onResume calls since onCreate; adShownCount counts how often the adapter
     * threshold fired.
     */
    long resumeCount, adShownCount;
    /**
     * adCounter counts getView calls since its last reset; jpegQuality is the 0–100 quality handed
     * to Bitmap.compress.
     */
    int adCounter, jpegQuality;

    /**
     * Because callbacks during fling are off, this runs when the gallery settles on an item rather
     * than for each item passing by.
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }

        if (!paused) {
            loadTask = (BitmapLoadTask) new BitmapLoadTask(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Decodes the selected image at full size and applies it through the WallpaperManager flag
     * overload, which exists only from API 24, so onClick reaches this only on N and later. screen
     * must be "home", "lock" or "home_and_lock"; any other value sets nothing. On IOException a
     * toast shows the message and neither the preferences nor the navigation below happen.
     */
    private void setWallpaperTo(String screen) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperGalleryActivity.this);
        int position = gallery.getSelectedItemPosition();
        Bitmap bitmap = decodeImage(imageIds.get(position));

        try {
            switch (screen) {
                case "home_and_lock":
                    // Two separate calls, one per flag, apply the same bitmap to the home and lock
                    // screens.
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);

                    // After a successful set, the value under "posts" is copied to "espresso" and
                    // both counters go up by one, for example "solved" 3 becomes 4, before the
                    // wallpaper activity starts. The other two cases do the same.
                    editor = prefs.edit();
                    editor.putString("espresso", prefs.getString("posts", defaultValue));
                    editor.putLong("solved", prefs.getLong("solved", 0) + 1);
                    editor.putLong("overdose", prefs.getLong("overdose", 0) + 1);
                    editor.apply();
                    // Fetches the preferences file again after apply, before the next screen
                    // opens.
                    prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);
                    startActivity(new Intent(WallpaperGalleryActivity.this, wallpaper.class));
                    break;
                case "home":
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);

                    editor = prefs.edit();
                    editor.putLong("solved", prefs.getLong("solved", 0) + 1);
                    editor.putString("espresso", prefs.getString("posts", defaultValue));
                    editor.putLong("overdose", prefs.getLong("overdose", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);
                    startActivity(new Intent(WallpaperGalleryActivity.this, wallpaper.class));
                    break;
                case "lock":
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);

                    editor = prefs.edit();
                    editor.putString("espresso", prefs.getString("posts", defaultValue));
                    editor.putLong("solved", prefs.getLong("solved", 0) + 1);
                    editor.putLong("overdose", prefs.getLong("overdose", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);
                    startActivity(new Intent(WallpaperGalleryActivity.this, wallpaper.class));
                    break;
            }

        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Decodes the raw image resource at full size and closes its stream. */
    private Bitmap decodeImage(int resId) {
        // The raw stream gives the encoded file bytes, so the bitmap is decoded at its full stored
        // size; decodeStream returns null if the bytes cannot be decoded.
        InputStream raw = getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(raw);
        try { raw.close(); } catch (IOException e) { e.printStackTrace(); }
        return bitmap;
    }

    /**
     * A title-less, cancelable dialog offers three targets; each button sets the wallpaper through
     * setWallpaperTo and then dismisses, and the close icon only dismisses.
     */
    private void showWallpaperDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dispersion);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the layout draw its own shape without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button lock = dialog.findViewById(R.id.lock_screen);
        Button home = dialog.findViewById(R.id.home_screen);
        ImageView close = dialog.findViewById(R.id.close);
        Button homeLock = dialog.findViewById(R.id.home_and_lock_screen);

        close.setOnClickListener(view -> dialog.dismiss());
        home.setOnClickListener(view -> {
            setWallpaperTo("home");
            dialog.dismiss();

        });
        lock.setOnClickListener(view -> {
            setWallpaperTo("lock");
            dialog.dismiss();

        });
        homeLock.setOnClickListener(view -> {
            setWallpaperTo("home_and_lock");
            dialog.dismiss();
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps an unfinished decode from delivering into the views of a destroyed
        // activity, since a cancelled AsyncTask gets onCancelled instead of onPostExecute.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Each call inserts a new MediaStore image row, writes the bitmap into it as JPEG and offers
     * its URI to a chooser. On a write error it is printed and no chooser opens.
     */
    private void shareBitmap(Bitmap bitmap){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.TITLE, "title");
        // Each call adds a new image row titled "title", so sharing the same image twice leaves
        // two entries.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try (OutputStream outstream = getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outstream);
        } catch (Exception e) {
            System.err.println(e.toString());
            return;
        }

        // A content URI as EXTRA_STREAM lets the receiving app read the image through the content
        // resolver.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sets resumeCount to 0, so the first resume makes it 1 and is skipped below;
        // only later resumes, such as returning from another screen, reach AdHelper.pickAndLoad.
        resumeCount++;
        // Restarts the adapter's view count so the ad threshold is measured from this resume.
        adCounter = 0;

        if(resumeCount > 1) {
            SharedPreferences shp = getSharedPreferences("deepindercarat", MODE_PRIVATE);
            String settingsJson = shp.getString("wings", "");
            // Settings comes from the JSON text stored under "wings"; its making11, making12 and
            // making13 values are passed alongside phanindra, swings and swingsAlt.
            Settings settings = new Gson().fromJson(settingsJson, Settings.class);
            AdHelper.pickAndLoad(activity, phanindra, settings.making11, swings, settings.making12, swingsAlt, settings.making13,
                    false);
        }
    }

    /**
     * Writes the bitmap as JPEG into the public Downloads directory, or into a subfolder of it. A
     * file with the same name is replaced. title is used as the file name unchanged, with no
     * extension added. Errors are printed and give false.
     */
    private boolean saveBitmap(Bitmap bitmap, String title, String folder) {
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // A null, empty or blank folder writes straight into Downloads; "Pics" gives the Downloads
        // path plus "/Pics".
        if (folder != null && !folder.equals("") && !folder.trim().equals("")) folderPath = folderPath + "/" + folder;
        File folderFile = new File(folderPath);
        try {
            // The result of mkdirs is not checked; if the folder still does not exist, opening the
            // stream below throws and the method returns false.
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            File file = new File(folderFile, title);
            // Deleting first means a file with the same name is replaced rather than appended to.
            if (file.exists()) file.delete();
            try (FileOutputStream foStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, foStream);
                foStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up each name in both arrays as a resource of type resourceType in this package.
     * getIdentifier returns 0 for a name that does not resolve, and such names are dropped, so 24
     * names with one unknown give 23 ids.
     */
    private void loadImageIds(Resources resources, String packageName, int imageNameArrayId, int thumbNameArrayId) {
        for (String name : resources.getStringArray(imageNameArrayId)) {
            int resId = resources.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                imageIds.add(resId);
            }
        }

        for (String thumb : resources.getStringArray(thumbNameArrayId)) {
            int resId = resources.getIdentifier(thumb, resourceType, packageName);
            if (resId != 0) {
                thumbnailIds.add(resId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a reference to this activity for Dexter and AdHelper calls made from anonymous
        // listeners and the adapter.
        activity = this;
        resumeCount=0;
        adShownCount=0;

        AdHelper.loadDefaults(this);
        AdHelper.initialize(this);
        AdHelper.start(this, false);


        prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);
        editor = prefs.edit();
        defaultValue = "";
        harvesting = prefs.getString("harvesting", "");
        memorial = prefs.getString("memorial", defaultValue);
        // The stored "fraction" value, or harvesting when it is absent, must be an integer string;
        // Integer.parseInt throws NumberFormatException otherwise.
        jpegQuality= Integer.parseInt(prefs.getString("fraction", harvesting));
        viking = prefs.getString("viking", defaultValue);
        resourceType = prefs.getString("sumitra", defaultValue);
        swings = prefs.getString("swings", defaultValue);
        standpoint = prefs.getString("standpoint", defaultValue);
        appName = prefs.getString("upward",defaultValue);
        // Spaces are removed for use in file names, so "My App" becomes "MyApp".
        fileNamePrefix = appName.replace(" ","");
        adCounter=0;
        phanindra = prefs.getString("phanindra", defaultValue);
        swingsAlt = prefs.getString("swings", defaultValue);

        editor = prefs.edit();
        // Each creation copies standpoint to "rims" and raises the "looksmart" count by one.
        editor.putString("rims", standpoint);
        editor.putLong("looksmart",prefs.getLong("looksmart",0)+1);
        editor.apply();
        prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);

        // 24 is only the starting capacity; the lists grow to however many names resolve.
        imageIds = new ArrayList<Integer>(24);
        String packageName = getApplication().getPackageName();
        Resources resources = getResources();

        thumbnailIds = new ArrayList<Integer>(24);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.mitch);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The ids must be loaded before the adapter is attached, since getCount and getView read
        // thumbnailIds.
        loadImageIds(resources, packageName, R.array.coupled, R.array.loud);

        gallery = findViewById(R.id.necklace);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.pavani).setOnClickListener(this);
        findViewById(R.id.knit).setOnClickListener(this);
        findViewById(R.id.vivekananda).setOnClickListener(this);

        // previewView is only used in onPostExecute, which runs on a later main-thread message, so
        // assigning it last in onCreate is still in time.
        previewView = findViewById(R.id.lure);

    }

    /**
     * Items are plain positions; each view is an ImageView from R.layout.crossed showing the
     * thumbnail at that position.
     */
    private class ImageAdapter extends BaseAdapter {
        WallpaperGalleryActivity activity;
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return activity.thumbnailIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        ImageAdapter(WallpaperGalleryActivity activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view the gallery builds counts. The first ad fires on the 33rd view (count
            // above 32); after that, each one fires once the count passes 25 again, then the count
            // resets to 0.
            adCounter++;
            if((adShownCount == 0 && activity.adCounter > 32) || (adShownCount != 0 && activity.adCounter > 25)){
                SharedPreferences sharedPreferences = getSharedPreferences("deepindercarat", MODE_PRIVATE);
                String settingsJson = sharedPreferences.getString("wings", "");
                Settings settings = new Gson().fromJson(settingsJson, Settings.class);
                activity.adCounter = 0;
                adShownCount++;
                AdHelper.pickAndShow(WallpaperGalleryActivity.this.activity, phanindra, settings.making11, swings, settings.making12, swingsAlt, settings.making13);
            }
            int thumbResId = activity.thumbnailIds.get(position);
            ImageView v;
            // Reuses a recycled view when the gallery provides one, inflating only when none is
            // available.
            if (convertView == null) {
                v = (ImageView) inflater.inflate(R.layout.crossed, parent, false);
            } else {
                v = (ImageView) convertView;
            }
            v.setImageResource(thumbResId);
            Drawable d = v.getDrawable();
            // Logs instead of dithering when the thumbnail gave no drawable.
            if (d != null) {
                d.setDither(true);
            } else {
                Log.e("WallpaperGallery", String.format("dong", thumbResId, position));
            }
            return v;
        }
    }


    @Override
    public void onClick(View v) {
        // vivekananda shares, pavani saves, and knit sets the wallpaper, each acting on the
        // gallery's current selection.
        switch (v.getId()) {

            case R.id.vivekananda: {
                int position = gallery.getSelectedItemPosition();
                final int resId = imageIds.get(position);
                // The image is decoded before permissions are requested; the listener holds this
                // bitmap until the result arrives.
                Bitmap bitmap = decodeImage(resId);

                Dexter.withContext(activity).withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                // If any permission is denied, nothing is shared and no message is
                                // shown.
                                if (report.areAllPermissionsGranted()) {
                                    shareBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues the request without showing an explanation to the
                                // user.
                                token.continuePermissionRequest();
                            }
                        }).check();

                break;
            }
            case R.id.pavani: {
                int position = gallery.getSelectedItemPosition();
                String fileNameSuffix = prefs.getString("zoofilia", defaultValue);
                final int resId = imageIds.get(position);
                String fileNameInfix = prefs.getString("plumbing", defaultValue);
                Bitmap bitmap = decodeImage(resId);
                // Names come from the same array that loadImageIds resolved, indexed by the
                // gallery position.
                String[] imageNames = getResources().getStringArray(R.array.coupled);
                // Example: prefix "MyApp", image name "rose" gives "MyApp" + fileNameInfix + "rose"
                // + fileNameSuffix.
                final String myFileName = fileNamePrefix + fileNameInfix + imageNames[position] + fileNameSuffix;

                Dexter.withContext(activity).withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                // A failed save records nothing and stays on this screen.
                                if (report.areAllPermissionsGranted() && saveBitmap(bitmap, myFileName, "")) {

                                    // On success, the "stainless" value with the file name
                                    // appended is stored under "espresso" before the wallpaper
                                    // activity opens.
                                    String displayStoragePath = prefs.getString("stainless", defaultValue) + myFileName;
                                    activity.getSharedPreferences("deepindercarat", MODE_PRIVATE).edit()
                                            .putString("espresso", displayStoragePath).apply();
                                    activity.startActivity(new Intent(activity, wallpaper.class));
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();

                break;
            }
            case R.id.knit: {
                // The per-screen dialog relies on WallpaperManager flags from API 24; older
                // devices set only the home wallpaper straight from the raw stream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showWallpaperDialog();
                } else {
                    int intPosition = gallery.getSelectedItemPosition();

                    try (InputStream raw = getResources().openRawResource(imageIds.get(intPosition))) {
                        setWallpaper(raw);
                        // Reports success to a caller that started this activity for a result.
                        WallpaperGalleryActivity.this.setResult(Activity.RESULT_OK);
                    } catch (IOException e1) {
                        // A failed set is logged, but the counters below are still updated and the
                        // wallpaper activity still starts.
                        Log.e("WallpaperGallery", e1.getMessage());
                    }

                    editor = prefs.edit();
                    editor.putLong("solved", prefs.getLong("solved", 0) + 1);
                    editor.putString("espresso", prefs.getString("posts", defaultValue));
                    editor.putLong("overdose", prefs.getLong("overdose", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("deepindercarat", MODE_PRIVATE);
                    startActivity(new Intent(WallpaperGalleryActivity.this, wallpaper.class));

                }
                break;
            }
        }
    }
}
