// Stand-in for a floating-bubble library (not served): told when the bubbles manager is ready.
package com.txusballesteros.bubbles;

public interface OnInitializedCallback {
    void onInitialized();

    void onError();
}
