package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config, which can't be had here: the values come from the settings
 * file remote_config.properties that ships in stubs/resources. A key it lacks gives "".
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }
}
