/*
 * A local Binder that receives one transaction, code 1, holding a result code and an optional
 * Bundle. It passes them to its ResultParcel's onReceiveResult. Interface queries are answered
 * with the descriptor, and any other code falls back to Binder's default handling.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class ResultReceiverStub extends Binder implements IResultReceiver {

   public static final int NO_TRANSACTION = 0;
   public final ResultParcel receiver;

   public ResultReceiverStub(ResultParcel resultParcel) {

      receiver = resultParcel;
      String descriptor = DESCRIPTOR;
      // Attaching the interface lets queryLocalInterface with this descriptor return the stub
      // itself inside the same process.
      this.attachInterface(this, descriptor);
   }

   @Override
   public final IBinder asBinder() {

      return this;
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

      String descriptor = DESCRIPTOR;
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
         // Every call transaction must start with the matching interface token; enforceInterface
         // throws otherwise.
         data.enforceInterface(descriptor);
      }
      // Interface descriptor query
      if (code == IBinder.INTERFACE_TRANSACTION) {
         reply.writeString(descriptor);
         return true;
      } else if (code != 1) {
         return super.onTransact(code, data, reply, flags);
      } else {
         int resultCode = data.readInt();
         Parcelable.Creator creator = Bundle.CREATOR;
         Bundle resultData;
         // An int flag comes before the optional Bundle: a non-zero flag means a Bundle follows,
         // and 0 gives a null resultData.
         if (data.readInt() != 0) {
            resultData = (Bundle)creator.createFromParcel(data);
         } else {
            resultData = null;
         }

         ResultParcel target = this.receiver;
         // getClass() is used only as a null check; a null receiver throws NullPointerException
         // before the callback runs.
         target.getClass();
         target.onReceiveResult(resultCode, resultData);
         return true;
      }
   }
}
