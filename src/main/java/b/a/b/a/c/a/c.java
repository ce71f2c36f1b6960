package b.a.b.a.c.a;

import android.os.Parcel;

/**
 * Parcel helpers of the binder proxies: a boolean travels as an int, non-zero for true.
 */
public final class c {
  private c() {
  }

  public static boolean a(final Parcel parcel) {
    return parcel.readInt() != 0;
  }

  public static void a(final Parcel parcel, final boolean value) {
    parcel.writeInt(value ? 1 : 0);
  }
}
