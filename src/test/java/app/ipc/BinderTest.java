/*
 * Tests BinderStub and BinderProxy with a two-call pair. The proxy writes each request into a
 * parcel from newRequestParcel and sends it by code, and the stub's dispatch reads it and writes
 * the reply. One test checks that both calls reach the stub in-process; the other checks that a
 * proxy using a different descriptor is refused.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {

  /**
   * Transaction codes shared by proxy and stub, starting at the first code the framework leaves
   * for user calls.
   */
  private static final int ECHO = IBinder.FIRST_CALL_TRANSACTION;
  private static final int REMEMBER = IBinder.FIRST_CALL_TRANSACTION + 1;

  /** A stub that echoes one call and remembers the other. */
  static class Notes extends BinderStub {
    String remembered;

    Notes() {
      super("app.ipc.Notes");
    }

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply, int flags) {
      if (code == ECHO) {
        reply.writeNoException();
        reply.writeString("echo " + data.readString());
        return true;
      } else if (code == REMEMBER) {
        remembered = data.readString();
        reply.writeNoException();
        return true;
      }
      // Unknown codes return false, telling the base class the call was not handled.
      return false;
    }
  }

  /** The caller's side of Notes, under a descriptor of its choosing. */
  static class NotesProxy extends BinderProxy {
    NotesProxy(IBinder remote, String descriptor) {
      super(remote, descriptor);
    }

    String echo(String text) throws RemoteException {
      Parcel req = newRequestParcel();
      req.writeString(text);
      // The reply parcel comes back to the caller, which must recycle it after reading.
      Parcel reply = transactForReply(ECHO, req);
      try {
        return reply.readString();
      } finally {
        reply.recycle();
      }
    }

    void remember(String text) throws RemoteException {
      Parcel req = newRequestParcel();
      req.writeString(text);
      transactNoResult(REMEMBER, req);
    }
  }

  @Test
  public void aProxyReachesItsStubWithTheMethodItNames() throws RemoteException {
    Notes stub = new Notes();
    NotesProxy proxy = new NotesProxy(stub, "app.ipc.Notes");
    assertEquals("echo hi", proxy.echo("hi"));
    proxy.remember("note");
    assertEquals("note", stub.remembered);
  }

  @Test
  public void aParcelWithAnotherDescriptorIsRefused() {
    // The stub was built with app.ipc.Notes, so a request under app.ipc.Other is expected to raise
    // SecurityException.
    NotesProxy stranger = new NotesProxy(new Notes(), "app.ipc.Other");
    assertThrows(SecurityException.class, () -> stranger.echo("hi"));
  }
}
