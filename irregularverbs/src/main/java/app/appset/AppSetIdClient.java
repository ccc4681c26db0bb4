/*
 * Fetches the app set ID from the remote services API, but only when the availability checker
 * reports the services at version 212800000 or newer. In that case it builds a remote call for the
 * app set feature and hands it to the inherited schedule method. The caller gets an AsyncResult
 * either way, because an unavailable service becomes a failed result instead of an exception. The
 * static API descriptor is built when the class loads, so it is already set when the constructor
 * passes it to the superclass.
 */
package app.appset;

import apidescriptors.ApiDescriptor;

import remotecalls.RemoteCall;

import android.content.Context;

import com.google.android.gms.common.api.Status;

import results.AsyncResult;

import helpers.NotificationHelper;

public final class AppSetIdClient extends apiclient.ApiClient implements appsetapi.AppSetIdProvider {
   public static final ApiDescriptor API;

   /**
    * The context is also passed to the superclass; the two fields keep copies for the availability
    * check in getAppSetId.
    */
   public AppSetIdClient(Context context, availability.AvailabilityChecker checker) {
      super(context, API, apiclient.DefaultOptions.NONE, apiclient.ClientSettings.DEFAULT);
      this.context = context;
      this.apiAvailability = checker;
   }
   public final Context context;
   public final availability.AvailabilityChecker apiAvailability;


   @Override
   public final AsyncResult getAppSetId() {
      // Any non-zero code from checkAvailability counts as unavailable, not only one particular
      // error.
      boolean available = true;
      // Requires a minimum services version
      if (this.apiAvailability.checkAvailability(this.context, 212800000) != 0) {
         available = false;
      }

      if (available) {
         RemoteCall call = new RemoteCall();
         call.features = new availability.ApiFeature[]{appsetapi.AppSetFeatures.FEATURE};
         call.callback = new callbacks.SharedCallback(this);
         call.resolvable = false;
         call.callCode = 27601;
         // The scheduled call is a second RemoteCall built from the first one together with its
         // feature list, resolvable flag and call code.
         return this.schedule(0, new RemoteCall(call, call.features, call.resolvable, call.callCode));
      } else {
         // Unavailability is reported as a failed result carrying status code 17, so callers
         // handle it through the result.
         return NotificationHelper.failedResult(new apiclient.ApiFailure(new Status(17, null, null, null)));
      }
   }

   static {
      apikeys.ApiKey key = new apikeys.ApiKey(24);
      apibuilders.ApiBuilder builder = new apibuilders.ApiBuilder(1);
      API = new ApiDescriptor("AppSet.API", builder, key);
   }
}
