/*
 * Each call can throw RemoteException from the transaction, and BaseProxy also rethrows any
 * exception the service writes into its reply.
 */
package b.a.b.a.c.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Implemented by AdvertisingIdServiceProxy, which sends t0 as transaction 1, b0 as 6 and f as 2.
 */
public interface IAdvertisingIdService extends IInterface{
  String t0() throws RemoteException;

  boolean b0() throws RemoteException;

  boolean f(final boolean enabled) throws RemoteException;
}
