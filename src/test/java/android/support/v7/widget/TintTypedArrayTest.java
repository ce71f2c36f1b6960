/*
 * Exercises TintTypedArray against attribute sets built by Robolectric. ATTRS is kept sorted
 * because at() finds each attribute's index by binary search, and that index is what the wrapper's
 * getters take. Each test obtains one array, reads inline values and references through the
 * getters and recycles the array at the end.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TintTypedArrayTest {
  private static final int[] ATTRS = sorted(android.R.attr.enabled, android.R.attr.textSize, android.R.attr.textColor,
      android.R.attr.background, android.R.attr.layout_width, android.R.attr.text, android.R.attr.fontFamily,
      android.R.attr.foreground, android.R.attr.textColorHint, android.R.attr.divider);
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Sorts the varargs array in place and returns it, so ATTRS is ascending from the moment it is
   * set.
   */
  private static int[] sorted(int... attrs) {
    Arrays.sort(attrs);
    return attrs;
  }

  /**
   * Every attribute passed here is in ATTRS, so the result is never negative.
   */
  private static int at(int attr) {
    return Arrays.binarySearch(ATTRS, attr);
  }

  @Test
  public void readsWhatTheAttributesHoldThenRecycles() {
    AttributeSet set = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.enabled, "false")
        .addAttribute(android.R.attr.textSize, "1.7px")
        .addAttribute(android.R.attr.textColor, "#ff00ff00")
        .addAttribute(android.R.attr.layout_width, "match_parent")
        .addAttribute(android.R.attr.text, "@android:string/ok")
        .build();
    TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, set, ATTRS);
    assertTrue(array.hasValue(at(android.R.attr.enabled)));
    assertFalse(array.getBoolean(at(android.R.attr.enabled), true));
    // 1.7px: the offset truncates to 1, the size rounds to 2.
    assertEquals(1, array.getDimensionPixelOffset(at(android.R.attr.textSize), 0));
    assertEquals(2, array.getDimensionPixelSize(at(android.R.attr.textSize), 0));
    assertEquals(0xff00ff00, array.getColor(at(android.R.attr.textColor), 0));
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, array.getLayoutDimension(at(android.R.attr.layout_width), 0));
    assertEquals(context.getString(android.R.string.ok), array.getString(at(android.R.attr.text)));
    // One reference gives both its resolved text and its id.
    assertEquals(android.R.string.ok, array.getResourceId(at(android.R.attr.text), 0));
    // fontFamily is unset, so getResourceId gives 0 and getFont returns null without loading
    // anything.
    assertNull(array.getFont(at(android.R.attr.fontFamily), 0, null));
    array.recycle();
    // Once recycled, the wrapped array throws on every read.
    assertThrows(RuntimeException.class, () -> array.getColor(at(android.R.attr.textColor), 0));
    TintTypedArray style = TintTypedArray.obtainStyledAttributes(context, android.R.style.TextAppearance_Large, ATTRS);
    // Read from the style resource itself, with no AttributeSet involved.
    assertEquals(22, style.getDimensionPixelSize(at(android.R.attr.textSize), 0));
    style.recycle();
  }

  @Test
  public void colourListsAndDrawablesResolveReferencesAndFallBackToInlineValues() {
    AttributeSet set = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.textColor, "@android:color/primary_text_dark")
        .addAttribute(android.R.attr.textColorHint, "#ffff0000")
        .addAttribute(android.R.attr.background, "@android:drawable/btn_star_big_on")
        .addAttribute(android.R.attr.foreground, "#ff0000ff")
        .build();
    TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, set, ATTRS);
    // The reference is loaded through AppCompatResources with its states, and its default color
    // matches what the platform's own load gives.
    ColorStateList referenced = array.getColorStateList(at(android.R.attr.textColor));
    assertTrue(referenced.isStateful());
    assertEquals(context.getColorStateList(android.R.color.primary_text_dark).getDefaultColor(), referenced.getDefaultColor());
    // An inline color has no id, so the array's own list supplies a single red.
    assertEquals(Color.RED, array.getColorStateList(at(android.R.attr.textColorHint)).getDefaultColor());
    assertNotNull(array.getDrawable(at(android.R.attr.background)));
    // An inline color on a drawable attribute comes back as a ColorDrawable of that color.
    assertEquals(Color.BLUE, ((ColorDrawable) array.getDrawable(at(android.R.attr.foreground))).getColor());
    array.recycle();
  }

  @Test
  public void drawableIfKnownGivesOnlyReferencedDrawablesThatAppCompatTints() {
    AttributeSet set = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.background, "@drawable/abc_textfield_default_mtrl_alpha")
        .addAttribute(android.R.attr.foreground, "@android:drawable/btn_star_big_on")
        .addAttribute(android.R.attr.divider, "#ff0000ff")
        .build();
    TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, set, ATTRS);
    assertNotNull(array.getDrawableIfKnown(at(android.R.attr.background)));
    // A platform drawable reference gives null here, while the AppCompat drawable above does not.
    assertNull(array.getDrawableIfKnown(at(android.R.attr.foreground)));
    // Inline values never reach AppCompatDrawableManager, so the result is null.
    assertNull(array.getDrawableIfKnown(at(android.R.attr.divider)));
    array.recycle();
  }
}
