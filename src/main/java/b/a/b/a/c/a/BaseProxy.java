/*
 * Supplies what the binder proxies share: obtainAndWriteInterfaceToken gives a request parcel that
 * already starts with the descriptor, and transactAndReadException sends it and returns the reply.
 * Subclasses call them in that order and recycle the reply themselves.
 */
package b.a.b.a.c.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the binder proxies: holds the remote binder and the interface descriptor that every
 * call carries as its token.
 */
public class BaseProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected BaseProxy(final IBinder binder, final String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  public IBinder asBinder() {
    return this.binder;
  }

  // A new request parcel that starts with the interface token.
  protected final Parcel obtainAndWriteInterfaceToken() {
    final Parcel data = Parcel.obtain();
    data.writeInterfaceToken(this.descriptor);
    return data;
  }

  // Sends the transaction and recycles the request; an exception written by the service is
  // thrown here. The caller recycles the returned reply.
  protected final Parcel transactAndReadException(final int code, final Parcel data) throws RemoteException {
    final Parcel reply = Parcel.obtain();
    try {
      // Flags 0 makes a two-way call that waits until the service has filled reply.
      this.binder.transact(code, data, reply, 0);
      reply.readException();
    } finally {
      data.recycle();
    }
    return reply;
  }
}
