// Stand-in for vivo's union SDK (sign-in, billing): only what the plugin calls.
package com.vivo.unionsdk.open;

public interface OrderResultEventHandler {
    void process(OrderResultInfo orderResultInfo);
}
