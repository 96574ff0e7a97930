// Stand-in for the ad SDK's OnInitializationCompleteListener (no registry serves it here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
