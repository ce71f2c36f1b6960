/*
 * Shows a LinearLayoutCompat with one extra drawable painted on top of its children. The
 * constructor reads the foreground gravity, the drawable and the padding flag from styled
 * attributes. The gravity and foreground setters, onSizeChanged and onLayout only set
 * boundsChanged. draw() then recomputes the drawable's bounds with Gravity.apply, and only while
 * that flag is set. The foreground is also made this view's drawable callback and is kept in step
 * with its state, hotspot and jump-to-state calls, so stateful and animated drawables keep
 * working.
 */
package android.support.design.internal;

import android.support.design.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

public class ForegroundLinearLayout extends LinearLayoutCompat {
  /**
   * When null, nothing extra is drawn and setForeground turns willNotDraw back on.
   */
  private Drawable foreground;
  /**
   * Both rects are reused on every bounds recompute in draw(), so drawing allocates nothing.
   */
  private final Rect viewBounds = new Rect();
  private final Rect foregroundBounds = new Rect();

  private int foregroundGravity = Gravity.FILL;
  /**
   * When true, draw() uses the full w×h rectangle; when false, the rectangle is inset by the
   * view's padding.
   */
  protected boolean foregroundInsidePadding = true;
  /**
   * Set on a size, layout, foreground or gravity change and cleared in draw(), so foreground bounds
   * are only recomputed after the geometry changes.
   */
  boolean boundsChanged = false;

  public ForegroundLinearLayout(Context context) {
    this(context, null);
  }

  public ForegroundLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The TypedArray must be recycled last, after all reads; foregroundInsidePadding is read after
   * setForeground, which is fine because it is only used later in draw().
   */
  public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a =
      ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);
    foregroundGravity =
    a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);

    final Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
    if (d != null) {
      setForeground(d);
    }

    foregroundInsidePadding =
    a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
    a.recycle();
  }

  public int getForegroundGravity() {
    return foregroundGravity;
  }

  /**
   * Compares before normalising, so passing the stored value does nothing; a value with no
   * horizontal bits gets START and one with no vertical bits gets TOP, e.g. CENTER_HORIZONTAL
   * becomes CENTER_HORIZONTAL|TOP, while FILL already has both and stays unchanged.
   */
  public void setForegroundGravity(int foregroundGravity) {
    if (this.foregroundGravity != foregroundGravity) {
      if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
        foregroundGravity |= Gravity.START;
      }

      if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
        foregroundGravity |= Gravity.TOP;
      }

      this.foregroundGravity = foregroundGravity;
      if (foregroundGravity == Gravity.FILL && this.foreground != null) {
        Rect padding = new Rect();
        this.foreground.getPadding(padding);
      }

      this.boundsChanged = true;
      this.requestLayout();
    }
  }

  /**
   * Accepting the foreground here lets its invalidate and schedule calls reach this view, so
   * animated or state-changing foregrounds redraw.
   */
  protected boolean verifyDrawable(Drawable who) {
    return super.verifyDrawable(who) || who == this.foreground;
  }

  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (this.foreground != null) {
      this.foreground.jumpToCurrentState();
    }
  }

  protected void drawableStateChanged() {
    super.drawableStateChanged();
    // Pushes pressed, focused and similar states to a stateful foreground so a selector matches
    // the view.
    if (this.foreground != null && this.foreground.isStateful()) {
      this.foreground.setState(this.getDrawableState());
    }
  }

  /**
   * Passes touch hotspots through so ripple foregrounds start at the touch point on API 21 and up.
   */
  @TargetApi(21)
  public void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    if (this.foreground != null) {
      this.foreground.setHotspot(x, y);
    }

  }

  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.boundsChanged = true;
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Uses OR so a pass with changed=false cannot clear a flag still pending from onSizeChanged or
    // a setter.
    this.boundsChanged |= changed;
  }

  /**
   * The old drawable is detached and unscheduled before being replaced, so it can no longer
   * invalidate this view; setWillNotDraw(false) makes sure draw() runs at all, and the new
   * drawable gets the current state so it looks right from the first frame.
   */
  public void setForeground(Drawable drawable) {
    Drawable old = this.foreground;
    if (old != drawable) {
      if (old != null) {
        old.setCallback(null);
        this.unscheduleDrawable(this.foreground);
      }

      this.foreground = drawable;
      if (drawable != null) {
        this.setWillNotDraw(false);
        drawable.setCallback(this);
        if (drawable.isStateful()) {
          drawable.setState(this.getDrawableState());
        }

        Rect padding;
        if (this.foregroundGravity == Gravity.FILL) {
          padding = new Rect();
          drawable.getPadding(padding);
        }
      } else {
        this.setWillNotDraw(true);
      }

      this.boundsChanged = true;
      this.requestLayout();
      this.invalidate();
    }
  }

  public Drawable getForeground() {
    return this.foreground;
  }

  /**
   * super.draw runs first so the foreground lands above the children. For example, w=200, h=100,
   * padding 10 on every side and foregroundInsidePadding false gives selfBounds (10,10,190,90); a
   * CENTER gravity with a 40×40 drawable then gives (80,30,120,70).
   */
  public void draw(Canvas canvas) {
    super.draw(canvas);
    Drawable foreground = this.foreground;
    if (foreground != null) {
      if (this.boundsChanged) {
        this.boundsChanged = false;
        Rect selfBounds = this.viewBounds;
        Rect overlayBounds = this.foregroundBounds;
        int w = this.getRight() - this.getLeft();
        int h = this.getBottom() - this.getTop();
        if (this.foregroundInsidePadding) {
          selfBounds.set(0, 0, w, h);
        } else {
          selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom());
        }

        Gravity.apply(this.foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
        foreground.setBounds(overlayBounds);
      }

      foreground.draw(canvas);
    }

  }
}
