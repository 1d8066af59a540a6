// Plain stand-in for the ad SDK's ad-metadata listener, named by h_2. No ad ever loads, so no
// metadata is ever reported.
package adcallbacks;

public interface MetadataCallback {
}
