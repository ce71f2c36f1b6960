package b.a.b.a.c.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy bound to the interface descriptor passed to the superclass. Each call recycles its
 * reply parcel.
 */
public final class f extends a_2 implements d {
    f(final IBinder binder) {
      super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
    
    // Transaction 6
    public final boolean b0() throws RemoteException {
      final Parcel reply = this.a(6, y());
      final boolean result = c.a(reply);
      // Recycled only after the result has been read, since a recycled parcel may be reused.
      reply.recycle();
      return result;
   }
    
    // Transaction 1
    public final String t0() throws RemoteException {
      final Parcel reply = this.a(1, this.y());
      final String string = reply.readString();
      // Same order: read the string, then recycle.
      reply.recycle();
      return string;
    }
    

    // Transaction 2; always sends true regardless of the argument
    public final boolean f(final boolean enabled) throws RemoteException {
      final Parcel data = this.y();
      c.a(data, true);
      final Parcel reply = this.a(2, data);
      final boolean result = c.a(reply);
      reply.recycle();
      return result;
    }
}
