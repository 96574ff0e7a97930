// Stand-in for the ad SDK's InitializationStatus (no registry serves it here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
