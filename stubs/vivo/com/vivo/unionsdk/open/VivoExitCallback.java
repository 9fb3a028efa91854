// Stand-in for vivo's union SDK (sign-in, billing): only what the plugin calls.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
