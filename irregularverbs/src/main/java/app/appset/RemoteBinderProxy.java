/*
 * Wraps a raw IBinder so that it can be used wherever an IInterface is expected.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteBinderProxy implements IInterface {

   public final IBinder binder;
   

   public RemoteBinderProxy(IBinder binder) {

      this.binder = binder;
   }


   @Override
   public final IBinder asBinder() {

      return this.binder;
   }
}
