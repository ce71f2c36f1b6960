/*
 * Encodes booleans for binder parcels as ints, 1 for true and 0 for false; any non-zero int
 * decodes as true.
 */
package b.a.b.a.c.a;

import android.os.Parcel;

/**
 * Parcel helpers of the binder proxies: a boolean travels as an int, non-zero for true.
 */
public final class Codecs {
  private Codecs() {
  }

  public static boolean readBoolean(final Parcel parcel) {
    return parcel.readInt() != 0;
  }

  public static void writeBoolean(final Parcel parcel, final boolean value) {
    parcel.writeInt(value ? 1 : 0);
  }
}
