/*
 * Shows a swipeable pager of wallpapers passed in the launching intent, with a banner ad below,
 * and lets the user download the wallpaper on screen and hand it to the system's "set as" chooser.
 * Swiping keeps the shared position field current. The button asks for storage permissions through
 * Dexter, builds the remote URL and the local file name from that position, then starts
 * DownloadTask. The task shows and updates the progress overlay on the main thread. On success it
 * calls updateDownloadState(false), which rebuilds the same local path from saveDirectory and
 * fileName, so both must be set before the task starts.
 */
package com.ralnelor.bts.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ralnelor.bts.R;
import com.ralnelor.bts.adapter.WallpaperPagerAdapter;
import com.ralnelor.bts.model.Wallpaper;
import com.ralnelor.bts.utils.AppPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the pager, the ad frame and the download overlay; the fields below are shared between the
 * pager listener, the permission callback and DownloadTask.
 */
public class ViewWallpaperActivity extends AppCompatActivity {
    ViewPager pager;
    ArrayList<Wallpaper> wallpapers;
    /**
     * Index into wallpapers of the page on screen; it starts from the intent's "position" extra
     * and is overwritten by onPageSelected, so a download targets the page visible when the
     * permission result arrives.
     */
    int position = 0;
    LinearLayout wallpaperButton;
    AppPreferences settings;
    private FrameLayout adFrame;
    private TextView loadingText;
    AdView adView;
    /**
     * Set in the permission callback just before a download starts and read back by
     * updateDownloadState(false) to locate the finished file; empty until the first download.
     */
    String saveDirectory = "";
    String fileName = "";
    private String savedFilePath;
    private RelativeLayout downloadProgressLayout;


    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Puts a Facebook Audience Network banner into adFrame and, if it fails to load, swaps in an
     * AdMob smart banner; the loading label is hidden only when the Facebook ad loads. Ad unit IDs
     * come from preferences, falling back to the string resources.
     */
    private void loadAds (){
        adFrame = findViewById(R.id.adFrame);
        loadingText = findViewById(R.id.loading);


        // Created lazily here and again in the permission callback, since nothing earlier in
        // onCreate sets settings.
        if(settings == null){
            settings = new AppPreferences(this);
        }
        adView = new AdView(this,
                settings.getStringByKey(AppPreferences.facebookBannerKey, getString(R.string.FB_BANNERID)), AdSize.BANNER_HEIGHT_50);
        adFrame.addView(adView);

        //Listeners for FAN Ads
        AdListener adListener = new AdListener() {
            // Fallback path: a new AdMob view replaces everything in adFrame, so the failed
            // Facebook banner is removed before the AdMob request is made.
            @Override
            public void onError(Ad ad, AdError error) {
                //try another ad network
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ViewWallpaperActivity.this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(settings.getStringByKey(AppPreferences.admobBannerKey, getString(R.string.AM_BANNERID)));
                adFrame.removeAllViews();
                adFrame.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                loadingText.setVisibility(View.GONE);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }
        };


        // Request an ad
        adView.loadAd(
                adView.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }
    /**
     * Requests both storage permissions and starts a download only when all are granted; a
     * permanent denial of either one shows a toast instead, even if the other was granted. Because
     * of onSameThread(), Dexter reports back on the calling thread, so the callback can touch
     * views and fields directly.
     */
    public void downloadWallpaper(){


        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    // permissions  denied
                    Toast.makeText(ViewWallpaperActivity.this,"permanantly denied",Toast.LENGTH_SHORT).show();
                }
                else if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    // permisions  accepted

                    if(settings == null) {
                        settings = new AppPreferences(ViewWallpaperActivity.this);
                    }
                    // Builds the remote URL by appending "wallpaper/" and the image path to the
                    // stored base, e.g. base "B/" and image "cats/a.jpg" give
                    // "B/wallpaper/cats/a.jpg"; nothing is inserted between them, so the base must
                    // end with a slash.
                    String appIdentifier = settings.getStringByKey(AppPreferences.appIdentifier, "notfound");
                    String url = appIdentifier + "wallpaper/" + wallpapers.get(position).getImage();
                    saveDirectory = AppPreferences.getAppDirectoryPath();

                    String name = wallpapers.get(position).getImage();
                    // Flattens the image path into one file name, so "cats/a.jpg" becomes
                    // "cats_a.jpg"; DownloadTask applies the same replacement, which keeps this
                    // name and the written file in step.
                    fileName = name.replace("/", "_");

                    // The three task arguments are read by position in doInBackground: URL, image
                    // path, target directory. On API 11 and later the task runs on the shared
                    // thread pool.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, wallpapers.get(position).getImage(), AppPreferences.getAppDirectoryPath());
                    } else {
                        new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR, url, wallpapers.get(position).getImage(), AppPreferences.getAppDirectoryPath());
                    }

                }
                else{
                    // permisions denied
                    Toast.makeText(ViewWallpaperActivity.this,"denied",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

            }
        }).onSameThread().withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Log.e("ViewWallpaperActivity", dexterError.toString());
            }
        }).check();
    }



    /**
     * Toggles the download overlay: true shows it, false hides it and offers the finished file to
     * the "set as" chooser. The false path must run only after a successful download, because it
     * builds the file path from saveDirectory and fileName.
     */
    public void updateDownloadState(Boolean isDownload) {
        if (isDownload) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.downloading) + " " + "03" + "%");
        }
        else {
            // FileProvider turns the file path into a content URI under this authority, which must
            // match a provider declared in the manifest whose paths cover the save directory, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this,
                    "com.ralnelor.bts.provider",
                    new File(saveDirectory + fileName.replace("/", "_")));

            downloadProgressLayout.setVisibility(View.GONE);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("jpg", "image/*");
            // The read grant lets whichever app the user picks open the content URI without
            // holding storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.set_as)), 1);
        }
    }

    /**
     * Shows one percentage, 0 to 100, in both the bar and the label; called from onProgressUpdate
     * on the main thread.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(getResources().getString(R.string.downloading) + " " + progress + " %");

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_wallpaper);
        // The caller supplies the whole list as a parcelable array under "wallpaper" and the
        // starting index under "position", which defaults to 0.
        wallpapers = getIntent().getParcelableArrayListExtra("wallpaper");
        position = getIntent().getIntExtra("position",0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Wallpaper");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The pager is set up only for a non-empty list; otherwise a toast is shown and pager
        // stays null.
        if(wallpapers.size()>0){
            WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(this,wallpapers);
            pager = findViewById(R.id.pager);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageScrollStateChanged(int state) { }

                @Override
                public void onPageSelected(int newPosition) {
                    // Keeps position in step with swipes so the download button acts on the page
                    // being shown.
                    position = newPosition;
                }
            });


        }
        else{
            Toast.makeText(ViewWallpaperActivity.this,"Wallpaper list null",Toast.LENGTH_SHORT).show();
        }

        progressBar = findViewById(R.id.progress_bar_activity_video);
        progressText = findViewById(R.id.text_view_progress_activity_video);
        downloadProgressLayout = findViewById(R.id.download_progress);


        wallpaperButton = findViewById(R.id.btn_wallpaper);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a starting index past the end of the list, e.g. position 5 with 3
                // wallpapers shows "Not Found" instead of downloading.
                if (wallpapers.size() > position) {
                    downloadWallpaper();
                }
                else
                    Toast.makeText(ViewWallpaperActivity.this,"Not Found",Toast.LENGTH_SHORT).show();

            }
        });

        // Runs after setContentView because loadAds looks up adFrame and the loading label in the
        // inflated layout.
        loadAds();
    }

    /**
     * Downloads one wallpaper into the given directory and publishes progress as percentage
     * strings. Every exception is caught in doInBackground, so onPostExecute still runs, with a
     * null result.
     */
    class DownloadTask extends AsyncTask<Object, String, String> {

        /**
         * Starts at a value no real percentage can take, so the first published value always
         * refreshes the views.
         */
        private String lastProgress = "-100";
        /**
         * Cleared by onCancelled; the copy loop checks it after each chunk.
         */
        private boolean running = true;
        private String directory;

        /**
         * True only for an existing path that is a directory; a regular file at that path counts
         * as missing.
         */
        public boolean directoryExists(String path) {
            File directory = new File(path);
            return directory.exists() && directory.isDirectory();
        }
        @Override
        protected String doInBackground(Object... objects) {

            // The file being written; a failure before it is complete deletes it.
            File partial = null;
            try {
                URL url = new URL((String) objects[0]);
                String name = (String) objects[1];
                directory = (String) objects[2];
                URLConnection connection = url.openConnection();
                // Requesting the identity encoding stops HttpURLConnection from transparently
                // using gzip, so the content length matches the bytes the loop reads and the
                // percentage can reach 100.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                Log.e("lenghtOfFile", "" + fileLength);

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                boolean exists = directoryExists(directory);
                if (!exists) {
                    File dir2 = new File(directory);
                    dir2.mkdirs();
                    dir2.mkdir();
                } else {
                    Log.e("dir", "is exist");
                }

                //Save file if it is not already exists
                String localName = directory + name.replace("/", "_");
                File localPath = new File(localName);
                // An existing file is kept and not downloaded again; the method still returns its
                // path, so the chooser opens for the earlier copy.
                if (!localPath.exists()) {
                    savedFilePath = localPath.getAbsolutePath();
                    // Marked as partial before the output stream opens, so the catch block removes
                    // anything half written.
                    partial = localPath;

                    Log.e("dir", "file is exist");
                    OutputStream output = new FileOutputStream(directory + name.replace("/", "_"));

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress, when the server gave the length
                        if (fileLength > 0) {
                            // Percentage of bytes read so far, computed in long arithmetic before
                            // the int cast, e.g. 524288 of 1048576 bytes gives 524288*100/1048576
                            // = 50; multiplying before dividing keeps integer division from
                            // rounding every step to 0.
                            publishProgress("" + (int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                        if (!running) {
                            Log.e("v", "not rurning");
                        }
                    }

                    output.flush();
                    output.close();
                    // Cleared only after the stream is flushed and closed, so a complete file
                    // survives a later failure such as in the scan broadcast.
                    partial = null;

                }
                input.close();

                // On KitKat and later this asks the media scanner to index the saved file; older
                // versions get a media-mounted broadcast for external storage instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(directory + name.replace("/", "_"));
                    Uri contentUri = Uri.fromFile(f);
                    intent.setData(contentUri);
                    ViewWallpaperActivity.this.sendBroadcast(intent);
                } else {
                    ViewWallpaperActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // A non-null result tells onPostExecute that the file is on disk.
                return localName;
            } catch (Exception e) {
                e.printStackTrace();
                if (partial != null) {
                    partial.delete();
                }
            }
            return null;
        }

        /**
         * Before starting background thread show the download progress
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("dirdownload", "onPreExecute");
            updateDownloadState(true);

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                Log.e("dirdownload", "onProgressUpdate");
                // Many chunks map to the same percentage: a 1048576-byte file publishes 1024
                // times, but only the values 0 to 100 differ, and repeats are skipped so the views
                // change only when the value does.
                if (!progress[0].equals(lastProgress)) {
                    lastProgress = progress[0];
                    Log.e("dirdownload", progress[0] + "%");
                    updateDownloadState(true);
                    updateProgress(Integer.parseInt(progress[0]));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            running = false;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("dirdownload", "onPostExecute");
            // doInBackground returns the saved file's path, or null when the download failed.
            if (result != null) {
                updateDownloadState(false);
            } else {
                downloadProgressLayout.setVisibility(View.GONE);
                Toast.makeText(ViewWallpaperActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
