/*
 * Checks where ForegroundLinearLayout places and paints its foreground drawable, under Robolectric
 * with native graphics so the drawn pixels are real. Each test builds a 100x50 layout with 10px
 * padding through layout(), renders it with draw() and reads the foreground's bounds after
 * drawing. Gravity and the foregroundInsidePadding attribute decide the expected rectangles.
 */
package android.support.design.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForegroundLinearLayoutTest {
  private final Context context = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.support.v7.appcompat.R.style.Theme_AppCompat);

  /** A 100x50 layout with 10px padding and a blue child that fills it. */
  private ForegroundLinearLayout layout(AttributeSet attrs) {
    ForegroundLinearLayout layout = new ForegroundLinearLayout(context, attrs);
    layout.setPadding(10, 10, 10, 10);
    View child = new View(context);
    child.setBackgroundColor(Color.BLUE);
    layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Exact specs fix the size at 100x50 whatever the content, matching the bitmap that draw()
    // creates.
    layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
    layout.layout(0, 0, 100, 50);
    return layout;
  }

  private static Bitmap draw(View view) {
    Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /**
   * A 20x20 red square, so gravity alone decides its place: bottom|right in 100x50 gives Rect(80,
   * 30, 100, 50).
   */
  private static ShapeDrawable red() {
    ShapeDrawable drawable = new ShapeDrawable();
    drawable.getPaint().setColor(Color.RED);
    drawable.setIntrinsicWidth(20);
    drawable.setIntrinsicHeight(20);
    return drawable;
  }

  @Test
  public void drawsItsForegroundOverItsChildrenWhereGravityPlacesIt() {
    ForegroundLinearLayout layout = layout(Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.foreground, "@android:drawable/btn_star_big_on")
        .addAttribute(android.R.attr.foregroundGravity, "bottom|right")
        .build());
    Drawable star = layout.getForeground();
    draw(layout);
    // The star keeps its intrinsic size and sits flush in the view's corner, so by default the
    // 10px padding plays no part.
    assertEquals(new Rect(100 - star.getIntrinsicWidth(), 50 - star.getIntrinsicHeight(), 100, 50), star.getBounds());
    layout.setForeground(red());
    Bitmap drawn = draw(layout);
    assertEquals(new Rect(80, 30, 100, 50), layout.getForeground().getBounds());
    // (90, 40) lies inside the red square, while (50, 25) is the middle, where only the blue child
    // shows.
    assertEquals(Color.RED, drawn.getPixel(90, 40));
    assertEquals(Color.BLUE, drawn.getPixel(50, 25));
    layout.setForegroundGravity(Gravity.TOP);
    draw(layout);
    // TOP alone has no horizontal part, so the square lands at the left edge.
    assertEquals(new Rect(0, 0, 20, 20), layout.getForeground().getBounds());
  }

  @Test
  public void foregroundFillsTheWholeViewInsidePaddingAndOnlyThePaddedAreaOtherwise() {
    // Default: the padding is ignored, so the corner is the view's own: 100-20=80 and 50-20=30.
    assertEquals(new Rect(80, 30, 100, 50), bottomEndForeground(layout(null)));
    // With the attribute false the 10px padding applies: right 100-10=90, bottom 50-10=40, so left
    // 90-20=70 and top 40-20=20.
    assertEquals(new Rect(70, 20, 90, 40), bottomEndForeground(layout(Robolectric.buildAttributeSet()
        .addAttribute(R.attr.foregroundInsidePadding, "false").build())));
  }

  private static Rect bottomEndForeground(ForegroundLinearLayout layout) {
    layout.setForeground(red());
    layout.setForegroundGravity(Gravity.BOTTOM | Gravity.END);
    draw(layout);
    return layout.getForeground().getBounds();
  }
}
