// Stand-in for the ad service's Flutter channel (an ad service, not rebuilt here): no ad is ever loaded or
// shown, so every call answers false.
package ads;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class AdsHandler implements MethodChannel.MethodCallHandler {

    public AdsHandler(int kind) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.success(Boolean.FALSE);
    }
}
