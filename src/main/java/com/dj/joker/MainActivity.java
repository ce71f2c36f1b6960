/*
 * Runs a full-screen wallpaper viewer. onCreate fills a horizontal RecyclerView through
 * WallpaperAdapter, whose taps call setWallpaper(position) to show the matching drawable in
 * imageView. The floating menu button reveals share and save buttons. Each of those starts an
 * AsyncTask that renders imageView to a bitmap with captureView and writes it as PNG. Save then
 * registers the file with MediaStore; share offers it through a chooser. progressBar is shown
 * while a task runs and hidden in onPostExecute or onActivityResult. Interstitial ads are
 * requested at start, after each share and on every 15th wallpaper pick, and each one shows as
 * soon as it loads.
 */
package com.dj.joker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
  /**
   * Decoded on each setWallpaper call; saving and sharing capture imageView's drawing instead of
   * this bitmap.
   */
  Bitmap wallpaperBitmap;
ImageView imageView;
  private FloatingActionButton fabMenu, fabShare, fabSave;
  private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
  /**
   * True while the share and save buttons are shown and clickable.
   */
  private Boolean menuOpen = false;
  /**
   * Holds 123 entries, pattern1 to pattern123; the adapter uses only the list's size, which sets
   * how many thumbnails exist.
   */
  List<String> patternNames = new ArrayList<>();
  private InterstitialAd interstitialAd;
  WallpaperAdapter adapter;
  RecyclerView recyclerView;
  Context context;

  int clickCount = 0;

  ProgressBar progressBar;

  public MainActivity() {
  }

  /**
   * The view must already be laid out, because a zero width or height makes createBitmap throw.
   * The background is painted first, or solid white when there is none, so the PNG has no
   * transparent areas; view.draw then paints the view over it.
   */
  private Bitmap captureView(View view) {
    Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(returnedBitmap);
    Drawable bgDrawable = view.getBackground();
    if (bgDrawable != null) {
      bgDrawable.draw(canvas);
    } else {
      canvas.drawColor(Color.WHITE);
    }

    view.draw(canvas);
    return returnedBitmap;
  }

  /**
   * The name carries a timestamp down to the second, so two saves in the same second resolve to
   * the same file.
   */
  public static File createImageFile(String prefix, String type) {
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
    File file = new File(getAppPicturesDir(), prefix + "_" + sdf.format(new Date()) + "." + type);
    return file;
  }

  private boolean hasStoragePermission() {
    return android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * mkdirs returns false when the folder already exists, so isDirectory separates that case from a
   * real failure. On failure the path is still returned, and the later FileOutputStream throws,
   * which saveBitmap reports as false.
   */
  private static File getAppPicturesDir() {
    File file = new File(Environment.getExternalStoragePublicDirectory("Pictures") + File.separator + "Joker");
    if (!file.mkdirs() && !file.isDirectory()) {
      Log.e("mkdir", "Directory not created");
    }

    return file;
  }

  /**
   * When the system asks for a rationale, only a toast is shown and no request is made; request
   * code 1 matches the check in onRequestPermissionsResult.
   */
  private void requestStoragePermission() {
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

  }

  /**
   * Uses raw MediaStore column names; _data points the entry at the file already written, so the
   * gallery can list it. The caller ignores the returned Uri.
   */
  public Uri insertImageIntoMediaStore(ContentResolver resolver, String type, File file) {
    ContentValues values = new ContentValues();
    values.put("title", "player");
    values.put("_display_name", "player");
    values.put("description", "");
    values.put("mime_type", "image/" + type);
    values.put("date_added", System.currentTimeMillis());
    values.put("datetaken", System.currentTimeMillis());
    values.put("_data", file.toString());
    Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    return url;
  }

  /**
   * Each call replaces interstitialAd with a new instance; onAdLoaded calls show(), so the ad
   * appears as soon as it is ready, without another trigger.
   */
  public void loadInterstitialAd(String interstitialAdUnitId) {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(interstitialAdUnitId);
    AdRequest adRequest = (new AdRequest.Builder()).build();
    interstitialAd.loadAd(adRequest);
    interstitialAd.setAdListener(new AdListener() {
      public void onAdClosed() {
        Log.i("Ads", "onAdClosed");
      }

      public void onAdFailedToLoad(int errorCode) {
        Log.i("Ads", "onAdFailedToLoad");
      }

      public void onAdLeftApplication() {
        Log.i("Ads", "onAdLeftApplication");
      }

      public void onAdLoaded() {
        Log.i("Ads", "onAdLoaded");
        interstitialAd.show();
      }

      public void onAdOpened() {
        Log.i("Ads", "onAdOpened");
      }
    });
  }

  /**
   * PNG is lossless, so the quality argument of 100 has no effect. Any IOException, including a
   * missing directory, leaves the result false.
   */
  public boolean saveBitmap(File file, Bitmap bitmap) {
    boolean success = false;

    try {
      FileOutputStream out = new FileOutputStream(file);
      success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      if (success) {
        Log.w("image manager", "Compression success");
      }

      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return success;
  }

  /**
   * Resource names are built as the image_name string plus position+1, so position 0 loads suffix
   * 1, matching the adapter's thumbnail numbering. The onCreate call counts as the first pick, so
   * ads load on the 15th, 30th and later picks.
   */
  public void setWallpaper(int position) {
    // Every 15th selection loads an interstitial ad
    ++this.clickCount;
    if (this.clickCount % 15 == 0) {
      this.loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
    }

    Resources resources = this.context.getResources();
    int resourceId = this.context.getResources().getIdentifier(this.context.getResources().getString(R.string.image_name) + (position + 1), "drawable", this.context.getPackageName());
    this.wallpaperBitmap = BitmapFactory.decodeResource(resources, resourceId);
    this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    this.imageView.setImageDrawable(this.context.getResources().getDrawable(resourceId));
  }

  /**
   * Clickability changes along with the animations, so hidden buttons do not catch taps.
   */
  public void toggleFabMenu() {
    if (this.menuOpen) {
      this.fabMenu.startAnimation(this.rotateBackwardAnim);
      this.fabShare.startAnimation(this.fabCloseAnim);
      this.fabShare.setClickable(false);
      this.fabSave.startAnimation(this.fabCloseAnim);
      this.fabSave.setClickable(false);
      this.menuOpen = false;
    } else {
      this.fabMenu.startAnimation(this.rotateForwardAnim);
      this.fabShare.startAnimation(this.fabOpenAnim);
      this.fabShare.setClickable(true);
      this.fabSave.startAnimation(this.fabOpenAnim);
      this.fabSave.setClickable(true);
      this.menuOpen = true;
    }

  }

  /**
   * Receives the share chooser's return (request 100) and hides the progress bar that
   * ShareImageTask left visible.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    this.progressBar.setVisibility(View.GONE);
  }

  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.fab:
        this.toggleFabMenu();
        break;
      case R.id.fab1:
        (new MainActivity.ShareImageTask()).execute(new String[]{""});
        break;
      case R.id.fab2:
        // Runtime permission is checked only on API 23 and up; granting it does not start the
        // save, so the user taps again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (this.hasStoragePermission()) {
            (new MainActivity.SaveImageTask()).execute(new String[]{""});
          } else {
            this.requestStoragePermission();
          }
        } else {
          (new MainActivity.SaveImageTask()).execute(new String[]{""});
        }
    }

  }

  /**
   * imageView and context must be set before setWallpaper(0), and the name list must be filled
   * before the adapter is made, because the adapter reads its size.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_main);
    this.progressBar = (ProgressBar)findViewById(R.id.tvProgressbar);
    this.fabMenu = (FloatingActionButton)findViewById(R.id.fab);
    this.fabShare = (FloatingActionButton)findViewById(R.id.fab1);
    this.fabSave = (FloatingActionButton)findViewById(R.id.fab2);
    this.fabOpenAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fab_open);
    this.fabCloseAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fab_close);
    this.rotateForwardAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_forward);
    this.rotateBackwardAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_backward);
    this.fabMenu.setOnClickListener(this);
    this.fabShare.setOnClickListener(this);
    this.fabSave.setOnClickListener(this);
    // Immersive sticky full screen: hides status and navigation bars
    View decorView = this.getWindow().getDecorView();
    int uiOptions = 5894;
    decorView.setSystemUiVisibility(uiOptions);
    this.imageView = (ImageView)this.findViewById(R.id.ivImage);
    this.context = this;

    for(int i = 1; i < 124; ++i) {
      this.patternNames.add("pattern" + i);
    }

    Log.d("MainActivity", "onCreate:" + this.patternNames.toString());
    this.recyclerView = (RecyclerView)this.findViewById(R.id.rvImage);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setHasFixedSize(true);
    this.adapter = new WallpaperAdapter(this.context, this.patternNames);
    this.recyclerView.setAdapter(adapter);
    this.setWallpaper(0);
    this.loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
  }

  /**
   * Only logs the outcome; no save is retried here.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1) {
      String message = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "Permission Granted, Now you can use local drive ." : "Permission Denied, You cannot use local drive .";
      Log.e("value", message);
    }

  }

  /**
   * The same full-screen flags are applied on every resume, so the full-screen state returns after
   * another activity such as the share chooser.
   */
  protected void onResume() {
    super.onResume();
    View decorView = this.getWindow().getDecorView();
    int uiOptions = 5894;
    decorView.setSystemUiVisibility(uiOptions);
  }

  private class SaveImageTask extends AsyncTask<String, Integer, String>{
    SaveImageTask() {
    }

    /**
     * Returns the saved path on success or null on failure; onPostExecute picks the toast text
     * from that.
     */
    protected String doInBackground(String... params) {
      File file = MainActivity.createImageFile("player", "png");
      if (!MainActivity.this.saveBitmap(file, MainActivity.this.captureView(MainActivity.this.imageView))) {
        return null;
      } else {
        MainActivity.this.insertImageIntoMediaStore(MainActivity.this.getContentResolver(), "png", file);
        return file.toString();
      }
    }

    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      MainActivity.this.progressBar.setVisibility(View.GONE);
      Toast.makeText(MainActivity.this.context, result != null ? "Image saved successfully" : "Image could not be saved", Toast.LENGTH_SHORT).show();
    }

    protected void onPreExecute() {
      super.onPreExecute();
      MainActivity.this.progressBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Writes to a fixed file name in the external cache, so each share overwrites the previous
   * image; the FileProvider authority must match a provider the app declares.
   */
  private class ShareImageTask extends AsyncTask<String, Integer, String> {
    ShareImageTask() {
    }

    protected void onPreExecute() {
      super.onPreExecute();
    }

    protected String doInBackground(String... strings) {
      Bitmap bitmap = MainActivity.this.captureView(MainActivity.this.imageView);

      try {
        File file = new File(MainActivity.this.context.getExternalCacheDir(), "OWallpaper.png");
        FileOutputStream fOut = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        fOut.flush();
        fOut.close();
        file.setReadable(true, false);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(MainActivity.this, "com.dj.joker.provider", file);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.TEXT", "Try this Super app : https://play.google.com/store/apps/details?id=com.dj.joker");
        intent.setType("image/png");
        // Request code 100 sends the chooser's result to onActivityResult, which hides the
        // progress bar.
        MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Share Image via"), 100);
        return uri.toString();
      } catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }

    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // Shown only when the chooser opened: its result in onActivityResult hides it again.
      MainActivity.this.progressBar.setVisibility(result != null ? View.VISIBLE : View.GONE);
      // A new ad is requested after every share attempt, whether or not the chooser opened.
      MainActivity.this.loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
    }
  }
}
