package app.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Event parameters from key, value, key, value…; pairs without a key are left out.
 */
public class ParamsBuilder {

    public static Map<String, String> build(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }
}
