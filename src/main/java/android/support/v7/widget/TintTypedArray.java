/*
 * Reads styled attribute values for widgets: each static factory asks the Context for a TypedArray
 * and wraps it, and most getters pass straight through to that array. The color-list, drawable and
 * font getters first look for a referenced resource id and load it through the stored Context,
 * falling back to the array's own value where they have one. The wrapper owns the array from
 * creation until recycle(), and one lazily made TypedValue is shared by every getFont call on the
 * instance. Index arguments are positions in the attrs array given to the factory, not attribute
 * ids.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Pairs a TypedArray with its Context so referenced colors, drawables and fonts resolve through
 * that context. Callers must call recycle() once when done, which recycles the array.
 */
public class TintTypedArray {
    private final TypedArray typedArray;
    private final Context context;
    /**
     * Created lazily and reused across font lookups.
     */
    private TypedValue typedValue;
    
    /**
     * Uses no default style attribute or resource, so values come only from the set and the
     * context's theme.
     */
    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs) {
        return new TintTypedArray(context, context.obtainStyledAttributes(set, attrs));
    }

    /**
     * Reads the attributes from the style resource resId rather than from an AttributeSet; the
     * tests read a text appearance's text size this way.
     */
    public static TintTypedArray obtainStyledAttributes(Context context, int resId, int[] attrs) {
        return new TintTypedArray(context, context.obtainStyledAttributes(resId, attrs));
    }

    /**
     * Private: instances come only from the factories, each wrapping an array it has just
     * obtained.
     */
    private TintTypedArray(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Values in set win over the style named by the theme attribute defStyleAttr, and defStyleRes
     * is used only when that attribute is 0 or not found.
     */
    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TintTypedArray(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * True for an inline value and for a reference alike; the resolving getters below use it to
     * pick their path.
     */
    public boolean hasValue(int index) {
        return this.typedArray.hasValue(index);
    }

    public float getFloat(int index, float defValue) {
        return this.typedArray.getFloat(index, defValue);
    }

    /**
     * Recycles the array. No getter may be called afterwards.
     */
    public void recycle() {
        this.typedArray.recycle();
    }

    public int getInt(int index, int defValue) {
        return this.typedArray.getInt(index, defValue);
    }

    /**
     * Unlike getInt, the platform's getInteger does not coerce other types and throws when the
     * value is not an integer.
     */
    public int getInteger(int index, int defValue) {
        return this.typedArray.getInteger(index, defValue);
    }

    /**
     * Already converted to pixels as a float, so fractions such as 1.7 survive.
     */
    public float getDimension(int index, float defValue) {
        return this.typedArray.getDimension(index, defValue);
    }

    /**
     * Truncates to whole pixels, while getDimensionPixelSize rounds. For example, 1.7px gives 1
     * here and 2 there.
     */
    public int getDimensionPixelOffset(int index, int defValue) {
        return this.typedArray.getDimensionPixelOffset(index, defValue);
    }

    /**
     * Also accepts the match_parent and wrap_content layout constants.
     */
    public int getLayoutDimension(int index, int defValue) {
        return this.typedArray.getLayoutDimension(index, defValue);
    }

    /**
     * The resolving getters pass 0 as defValue and read 0 as "inline value, nothing to load".
     */
    public int getResourceId(int index, int defValue) {
        return this.typedArray.getResourceId(index, defValue);
    }

    /**
     * A string reference comes back as its resolved text.
     */
    public String getString(int index) {
        return this.typedArray.getString(index);
    }

    public CharSequence[] getTextArray(int index) {
        return this.typedArray.getTextArray(index);
    }

    public CharSequence getText(int index) {
        return this.typedArray.getText(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return this.typedArray.getBoolean(index, defValue);
    }

    /**
     * Rounds, and a non-zero size never drops to 0 pixels.
     */
    public int getDimensionPixelSize(int index, int defValue) {
        return this.typedArray.getDimensionPixelSize(index, defValue);
    }

    /**
     * A referenced color list yields only its default color here; getColorStateList keeps the
     * states.
     */
    public int getColor(int index, int defValue) {
        return this.typedArray.getColor(index, defValue);
    }

    /**
     * A referenced resource id is tried first through AppCompatResources. The array's own color
     * list is the fallback when there is no id or that lookup returns null.
     */
    public ColorStateList getColorStateList(int index) {
        // An unset attribute skips the lookup, and the array's own getColorStateList then gives
        // null.
        if(this.typedArray.hasValue(index)) {
            // 0 means an inline value such as #ffff0000, which has no id to load.
            int resourceId = this.typedArray.getResourceId(index, 0);
            if(resourceId != 0) {
                ColorStateList list = android.support.v7.content.res.AppCompatResources.getColorStateList(this.context, resourceId);
                if(list != null) {
                    return list;
                }
            }
        }

        return this.typedArray.getColorStateList(index);
    }

    /**
     * A non-zero resource id returns AppCompatResources.getDrawable's result directly, even if
     * null. Only attributes without an id reach getDrawable.
     */
    public Drawable getDrawable(int index) {
        if(this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if(resourceId != 0) {
                return android.support.v7.content.res.AppCompatResources.getDrawable(this.context, resourceId);
            }
        }

        // Reached for unset attributes, where the platform gives null, and for inline colors,
        // which the tests show becoming a ColorDrawable.
        return this.typedArray.getDrawable(index);
    }

    /**
     * Returns null when the attribute is unset or is not a resource reference. Inline values are
     * never read here.
     */
    public Drawable getDrawableIfKnown(int index) {
        if(this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if(resourceId != 0) {
                // Goes through AppCompatDrawableManager rather than AppCompatResources; in the
                // tests an AppCompat drawable comes back here while a platform star drawable gives
                // null.
                return AppCompatDrawableManager.get().getDrawable(this.context, resourceId, true);
            }
        }

        return null;
    }

    public Typeface getFont(int index, int style, android.support.v4.content.res.ResourcesCompat.FontCallback callback) {
        // Only a resource reference can yield a font. An unset or inline attribute gives null.
        int resourceId = this.typedArray.getResourceId(index, 0);
        if(resourceId == 0) {
            return null;
        } else {
            // Made only on first use, then reused by every later font lookup on this instance.
            if(this.typedValue == null) {
                this.typedValue = new TypedValue();
            }

            // style and callback go unchanged to ResourcesCompat.getFont along with the shared
            // TypedValue.
            return android.support.v4.content.res.ResourcesCompat.getFont(this.context, resourceId, this.typedValue, style, callback);
        }
    }
}
