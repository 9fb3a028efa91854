// Stand-in for vivo's union SDK (sign-in, billing): only what the plugin calls.
package com.vivo.unionsdk.open;

import java.util.Map;

/**
 * The pay info's fields by name, the signature among them.
 */
public class VivoPayInfo {
    private final Map<String, String> fields;

    public VivoPayInfo(Map<String, String> fields) {
        this.fields = fields;
    }

    public String get(String name) {
        return fields.get(name);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
