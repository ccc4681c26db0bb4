/*
 * A view model that owns an IndexedArray store. Its clearing hook b() throws ClassCastException
 * while the store holds any entry, and otherwise resets the store's size to zero.
 */
package app.viewmodel;

import androidx.lifecycle.T_2;

import arrays.IndexedArray;

import callbacks.SharedCallback;

public class StoreViewModel extends T_2 {

   public static final SharedCallback FACTORY = new SharedCallback(13);
   public final IndexedArray store = new IndexedArray();


   @Override
   public final void b() {

      IndexedArray array = this.store;
      int size = array.size;
      if (size > 0) {
         // A remaining entry cannot be cast to the expected type
         array.values[0].getClass();
         throw new ClassCastException();
      } else {
         Object[] values = array.values;

         for(int index = 0; index < size; ++index) {
            values[index] = null;
         }

         array.size = 0;
      }
   }
}
