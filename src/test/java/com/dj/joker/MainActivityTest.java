/*
 * Drives MainActivity under Robolectric end to end. setUp launches it through the app's launcher
 * intent, and each test taps views, idles the main looper and checks what is drawn, written to
 * storage, requested or logged. AsyncTasks run on one background thread, so tap() can wait for
 * them before idling the main looper, which then runs their main-thread steps. Wallpapers are told
 * apart by the centre pixel of a decoded drawable, compared with what a view draws or a file
 * holds.
 */
package com.dj.joker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
  private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
  /**
   * Single thread, so an empty task submitted after a tap runs only once every earlier AsyncTask
   * has finished.
   */
  private final ExecutorService background = Executors.newSingleThreadExecutor();
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  /** Starts the activity that the manifest names for the launcher, with the launcher's intent. */
  static ActivityController<MainActivity> launch() {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dj.joker");
    // Fails every test if the launcher entry stops naming MainActivity.
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    // Lets work posted during startup run before any test looks at the screen.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  @Before
  public void setUp() {
    // Set before launch so every AsyncTask the activity starts runs on background.
    ShadowPausedAsyncTask.overrideExecutor(background);
    controller = launch();
    activity = controller.get();
  }

  /** Taps a view, lets its AsyncTask finish on the background thread, then idles the main looper. */
  private void tap(int id) throws Exception {
    activity.findViewById(id).performClick();
    // Waiting on an empty task drains the executor, then idling runs the tasks' main-thread steps.
    background.submit(() -> { }).get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The colour of wallpaper n, the drawable image_name + n. */
  private int wallpaperColour(int n) {
    // Looks the drawable up by name: image_name's text followed by n, so n=3 gives the third
    // wallpaper.
    int id = activity.getResources().getIdentifier(activity.getString(R.string.image_name) + n, "drawable", activity.getPackageName());
    return centre(BitmapFactory.decodeResource(activity.getResources(), id));
  }

  private static int centre(Bitmap bitmap) {
    // One centre pixel lets pictures of different sizes be compared.
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  private static Bitmap decode(File file) throws IOException {
    try (FileInputStream in = new FileInputStream(file)) {
      return BitmapFactory.decodeStream(in);
    }
  }

  /** The colour at the centre of what the view draws. */
  private static int shown(View view) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return centre(bitmap);
  }

  private long adRequests() {
    // Counts ad requests by the onAdFailedToLoad lines logged under the Ads tag.
    return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals("onAdFailedToLoad")).count();
  }

  @Test
  public void startShowsFirstWallpaperAndFillsTheStripFullScreen() {
    assertEquals(wallpaperColour(1), shown(activity.findViewById(R.id.ivImage)));
    RecyclerView strip = activity.findViewById(R.id.rvImage);
    // 123 wallpapers, numbered from 1, so position 122 is wallpaper 123.
    assertEquals(123, strip.getAdapter().getItemCount());
    assertEquals(wallpaperColour(2), shown(strip.getChildAt(1).findViewById(R.id.imgWallpaper)));
    strip.scrollToPosition(122);
    // The scroll is posted, so the looper must idle before a holder exists for position 122.
    shadowOf(Looper.getMainLooper()).idle();
    strip.findViewHolderForAdapterPosition(122).itemView.findViewById(R.id.imgWallpaper).performClick();
    assertEquals(wallpaperColour(123), shown(activity.findViewById(R.id.ivImage)));
    // Checked by value; resumeReappliesFullScreen expects the same value after a resume.
    assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
    // Startup alone has asked for one ad.
    assertEquals(1, adRequests());
  }

  @Test
  public void tappingThumbnailShowsItsWallpaperAndEveryFifteenthSelectionAsksForAnAd() {
    RecyclerView strip = activity.findViewById(R.id.rvImage);
    View thirdThumb = strip.getChildAt(2).findViewById(R.id.imgWallpaper);
    thirdThumb.performClick();
    assertEquals(wallpaperColour(3), shown(activity.findViewById(R.id.ivImage)));
    // With startup as selection 1 and the tap above as 2, the loop makes selections 3 to 14.
    for (int selection = 3; selection < 15; selection++) {
      thirdThumb.performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    // After 14 selections only startup's request exists; the next tap, the 15th, asks for the
    // second.
    assertEquals(1, adRequests());
    thirdThumb.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, adRequests());
  }

  @Test
  public void fabOpensAndClosesTheMenu() throws Exception {
    View fab = activity.findViewById(R.id.fab);
    View share = activity.findViewById(R.id.fab1);
    View save = activity.findViewById(R.id.fab2);
    tap(R.id.fab);
    // Opening makes both small buttons clickable and fades them to full opacity while the main
    // button turns 45 degrees.
    assertTrue(share.isClickable() && save.isClickable());
    assertEquals(1f, end(share).getAlpha(), 0f);
    assertEquals(1f, end(save).getAlpha(), 0f);
    assertEquals(45, rotation(end(fab)));
    tap(R.id.fab);
    assertFalse(share.isClickable() || save.isClickable());
    assertEquals(0f, end(share).getAlpha(), 0f);
    assertEquals(0, rotation(end(fab)));
  }

  /** Where the view's current animation leaves it. */
  private static Transformation end(View view) {
    Animation animation = view.getAnimation();
    Transformation transformation = new Transformation();
    // Starting at 0 and sampling at 10 seconds reads any animation up to that length as finished.
    animation.setStartTime(0);
    animation.getTransformation(10_000, transformation);
    return transformation;
  }

  private static long rotation(Transformation transformation) {
    float[] matrix = new float[9];
    transformation.getMatrix().getValues(matrix);
    // atan2 of the skew-y and scale-x cells, sin and cos of the rotation, gives the angle: at 45
    // degrees both are equal and atan2 gives 45.
    return Math.round(Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X])));
  }

  @Test
  public void shareWritesThePictureAndOpensTheChooser() throws Exception {
    tap(R.id.fab1);
    // Sharing leaves the current wallpaper in the external cache under this name.
    File file = new File(activity.getExternalCacheDir(), "OWallpaper.png");
    assertEquals(wallpaperColour(1), centre(decode(file)));
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // Code 100 brings the chooser's result back to the activity.
    assertEquals(100, started.requestCode);
    assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
    Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/png", send.getType());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // Shared through a content URI from the app's provider, not a file path.
    assertEquals("content", uri.getScheme());
    assertEquals("com.dj.joker.provider", uri.getAuthority());
    assertTrue(uri.getPath().endsWith("/OWallpaper.png"));
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dj.joker"));
    View progress = activity.findViewById(R.id.tvProgressbar);
    assertEquals(View.VISIBLE, progress.getVisibility());
    // Delivering the chooser's result is what hides the progress view.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    assertEquals(View.GONE, progress.getVisibility());
  }

  @Test
  public void saveWithPermissionWritesThePictureAndRegistersIt() throws Exception {
    // Granted first, so saving takes the direct path with no permission request.
    shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    tap(R.id.fab2);
    File[] saved = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Joker").listFiles();
    assertEquals(1, saved.length);
    // The name is a prefix followed by six dash-separated digit groups.
    assertTrue(saved[0].getName().matches("player_\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.png"));
    assertEquals(wallpaperColour(1), centre(decode(saved[0])));
    ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
    // The saved file is registered with the media store, its path in the _data column.
    ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
    ContentValues values = insert.getContentValues();
    assertEquals("player", values.getAsString("title"));
    assertEquals("image/png", values.getAsString("mime_type"));
    assertEquals(saved[0].getPath(), values.getAsString("_data"));
    assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, activity.findViewById(R.id.tvProgressbar).getVisibility());
    // A file where the folder should be: nothing can be written, and the user is told so.
    assertTrue(saved[0].delete() && saved[0].getParentFile().delete() && saved[0].getParentFile().createNewFile());
    tap(R.id.fab2);
    assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void saveWithoutPermissionAsksForItAndLogsTheAnswer() throws Exception {
    tap(R.id.fab2);
    // listFiles gives null because the folder was never made: nothing is saved before permission
    // is granted.
    assertNull(new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Joker").listFiles());
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(1, request.requestCode);
    assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
    // 0 and -1 are the platform's granted and denied codes; each answer is logged under the value
    // tag in order.
    activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
    activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1});
    assertEquals("Permission Granted, Now you can use local drive .", ShadowLog.getLogsForTag("value").get(0).msg);
    assertEquals("Permission Denied, You cannot use local drive .", ShadowLog.getLogsForTag("value").get(1).msg);
  }

  @Test
  public void saveWhenARationaleIsDueOnlyExplains() throws Exception {
    // A due rationale makes the activity explain in a toast instead of requesting the permission.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
    tap(R.id.fab2);
    assertNull(shadowOf(activity).getLastRequestedPermission());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
  }

  @Test
  public void resumeReappliesFullScreen() {
    View decor = activity.getWindow().getDecorView();
    decor.setSystemUiVisibility(0);
    // Pausing and resuming must restore the visibility cleared above.
    controller.pause().resume();
    assertEquals(5894, decor.getSystemUiVisibility());
  }
}
