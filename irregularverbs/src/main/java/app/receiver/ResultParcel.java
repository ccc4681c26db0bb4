/*
 * A Parcelable that carries a callback binder across processes. It writes a stub that forwards
 * incoming results to onReceiveResult, which does nothing unless a subclass overrides it.
 */
package app.receiver;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultParcel implements Parcelable {

   public static final Parcelable.Creator<ResultParcel> CREATOR = new androidx.fragment.app.b_2(5);
   public IResultReceiver binder;


   public void onReceiveResult(int resultCode, Bundle resultData) {}

   @Override
   public final int describeContents() {

      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {

      // The lock makes concurrent writes create only one stub, so every parcel carries the same
      // binder.
      synchronized (this){
         if (this.binder == null){
            this.binder = new ResultReceiverStub(this);
         }
         parcel.writeStrongBinder(this.binder.asBinder());
      }
   }
}
