/*
 * Calls a remote service over binder. Each method gets a request from BaseProxy that already
 * carries the interface token, sends it under a fixed transaction code through
 * transactAndReadException, decodes the reply with Codecs or Parcel and recycles the reply. The
 * calls share no state and may come in any order. An exception the service writes is thrown before
 * any reply data is read.
 */
package b.a.b.a.c.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy bound to the interface descriptor passed to the superclass. Each call recycles its
 * reply parcel.
 */
public final class AdvertisingIdServiceProxy extends BaseProxy implements IAdvertisingIdService {
    /**
     * Package-private: instances are made within this package around a binder the caller already
     * holds.
     */
    AdvertisingIdServiceProxy(final IBinder binder) {
      super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
    
    // Transaction 6
    public final boolean b0() throws RemoteException {
      final Parcel reply = this.transactAndReadException(6, obtainAndWriteInterfaceToken());
      // Any non-zero int from the service counts as true.
      final boolean result = Codecs.readBoolean(reply);
      // Recycled only after the result has been read, since a recycled parcel may be reused.
      reply.recycle();
      return result;
   }
    
    // Transaction 1
    public final String t0() throws RemoteException {
      final Parcel reply = this.transactAndReadException(1, this.obtainAndWriteInterfaceToken());
      final String string = reply.readString();
      // Same order: read the string, then recycle.
      reply.recycle();
      return string;
    }
    

    // Transaction 2; always sends true regardless of the argument
    public final boolean f(final boolean enabled) throws RemoteException {
      final Parcel data = this.obtainAndWriteInterfaceToken();
      Codecs.writeBoolean(data, true);
      final Parcel reply = this.transactAndReadException(2, data);
      final boolean result = Codecs.readBoolean(reply);
      reply.recycle();
      return result;
    }
}
