package com.obnetia.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The game's settings, read once from jysl_config.properties on the class path.
 */
public class PlatformConfig {
    private static PlatformConfig instance;
    private final Properties properties = new Properties();

    private PlatformConfig() {
        try (InputStream in = PlatformConfig.class.getClassLoader().getResourceAsStream("jysl_config.properties")) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            DcLogUtil.e("jysl_config.properties not read: " + e);
        }
    }

    public static PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    /**
     * The value of key, or def when the settings do not hold it.
     */
    public String getData(String key, String def) {
        return properties.getProperty(key, def);
    }
}
