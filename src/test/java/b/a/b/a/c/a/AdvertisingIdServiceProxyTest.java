/*
 * Tests AdvertisingIdServiceProxy against an in-process Binder that plays the service, so each
 * transaction runs locally and can be checked. The fake verifies the interface token, records each
 * call and gives fixed answers, or writes a set exception in place of any answer.
 */
package b.a.b.a.c.a;

import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdServiceProxyTest {
  private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

  /** The advertising-id service's side, in process: checks the token and answers each call. */
  private static class Service extends Binder {
    final List<String> calls = new ArrayList<>();
    RuntimeException failure;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
      // Throws when the proxy did not write the descriptor as the request's token.
      data.enforceInterface(DESCRIPTOR);
      if (failure != null) {
        // Takes the place of the normal reply, and the proxy's readException rethrows it.
        reply.writeException(failure);
        return true;
      }
      reply.writeNoException();
      switch (code) {
        case 1:
          calls.add("id");
          reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
          return true;
        case 6:
          calls.add("limited");
          reply.writeInt(1);
          return true;
        case 2:
          // Records the int the proxy wrote, so the test can see the value that f sends.
          calls.add("set " + data.readInt());
          reply.writeInt(0);
          return true;
        default:
          // false tells the binder the code was not handled.
          return false;
      }
    }
  }

  @Test
  public void proxyAsksTheServiceThroughItsTransactions() throws Exception {
    Service service = new Service();
    IAdvertisingIdService proxy = new AdvertisingIdServiceProxy(service);
    assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", proxy.t0());
    assertTrue(proxy.b0());
    // The service answers 0 for code 2, so f returns false, while "set 1" records what was sent.
    assertFalse(proxy.f(false));
    assertEquals(List.of("id", "limited", "set 1"), service.calls);
  }

  @Test
  public void anExceptionTheServiceWritesIsThrown() {
    Service service = new Service();
    service.failure = new SecurityException("not allowed");
    IAdvertisingIdService proxy = new AdvertisingIdServiceProxy(service);
    assertEquals("not allowed", assertThrows(SecurityException.class, proxy::t0).getMessage());
    // b0 fails the same way, before any reply int is read.
    assertThrows(SecurityException.class, proxy::b0);
  }
}
