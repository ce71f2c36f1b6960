package com.dj.joker;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /** Starts the activity that the manifest names for the launcher, with the launcher's intent. */
  static ActivityController<MainActivity> launch() {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dj.joker");
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  private static int drawableId(String name) {
    return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.dj.joker");
  }

  private static int shownId(ImageView view) {
    Drawable drawable = view.getDrawable();
    return shadowOf(drawable).getCreatedFromResId();
  }

  @Test
  public void startShowsFirstWallpaperAndFillsTheStripFullScreen() {
    MainActivity activity = launch().get();
    assertEquals(drawableId("pattern1"), shownId(activity.findViewById(R.id.ivImage)));
    RecyclerView strip = activity.findViewById(R.id.rvImage);
    assertEquals(122, strip.getAdapter().getItemCount());
    ImageView secondThumb = strip.getChildAt(1).findViewById(R.id.imgWallpaper);
    assertEquals(drawableId("pattern2"), shownId(secondThumb));
    assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
  }
}
