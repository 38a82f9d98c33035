/*
 * Server-side base for Binder interfaces. The constructor registers the stub under its descriptor,
 * and each incoming transaction is checked and then handed to the subclass's dispatch method.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for AIDL-enabled Binder stubs.
 *
 */
public abstract class BinderStub extends Binder implements IInterface {

  protected BinderStub(final String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override public IBinder asBinder() { return this; }

  @Override
  public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
    // System transactions go to Binder first; user calls must carry our descriptor
    if (code > LAST_CALL_TRANSACTION) {
      // System codes that Binder does not handle still fall through to dispatch.
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // Throws SecurityException when the request's interface token differs from this stub's
      // descriptor.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return dispatch(code, data, reply, flags);
  }

  protected abstract boolean dispatch(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException;

}
