/*
 * Creates a StoreProvider for an owner, which must also be a Z_2 so it can supply its view-model
 * store.
 */
package app.viewmodel;

import androidx.lifecycle.Z_2;
import androidx.lifecycle.u_2;

public abstract class ViewModelFactory {

   public static StoreProvider createProvider(u_2 owner) {

      return new StoreProvider(owner, ((Z_2) owner).getViewModelStore());
   }
}
