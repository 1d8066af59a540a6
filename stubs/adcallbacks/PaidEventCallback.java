// Plain stand-in for the ad SDK's paid-event listener, named by h_2. No ad is ever shown, so no
// paid event is ever reported.
package adcallbacks;

public interface PaidEventCallback {
}
