/*
 * Client-side base for Binder interfaces. A subclass builds a request with newRequestParcel,
 * writes its arguments, then passes the parcel to one of the transact helpers. These send it to
 * the remote binder and rethrow any exception written into the reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for AIDL-style Binder proxies.
 *
 * Wraps a remote IBinder and transacts request parcels that carry the interface descriptor.
 *
 * @see BinderStub
 *
 */
public abstract class BinderProxy implements IInterface {

  private final IBinder remote;
  private final String descriptor;

  protected BinderProxy(final IBinder service, final String descriptor) {
    this.remote = service; this.descriptor = descriptor;
  }

  @Override public IBinder asBinder() { return remote; }

  protected final Parcel newRequestParcel() {
    final Parcel req = Parcel.obtain();
    req.writeInterfaceToken(descriptor);
    return req;
  }

  /**
   * Both parcels are recycled here, so the caller must not touch the request after this call.
   */
  protected final void transactNoResult(final int method, final Parcel req) throws RemoteException {
    final Parcel res = Parcel.obtain();
    try {
      remote.transact(method, req, res, 0);
      res.readException();
    } finally {
      req.recycle(); res.recycle();
    }
  }

  /**
   * The request is always recycled here. The reply is returned for the caller to read and recycle,
   * and is recycled here only when a RuntimeException escapes.
   */
  protected final Parcel transactForReply(final int method, final Parcel req) throws RemoteException {
    final Parcel res = Parcel.obtain();
    try {
      remote.transact(method, req, res, 0);
      res.readException();
    } catch (RuntimeException e) {
      res.recycle();
      throw e;
    } finally {
      req.recycle();
    }
    return res;
  }

}
