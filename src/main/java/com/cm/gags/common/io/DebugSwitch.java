/*
 * Holds one process-wide debug flag behind a lazily created singleton; the flag itself is static,
 * so every instance shares one value, which starts false.
 */
package com.cm.gags.common.io;

/**全局开关（单例）
 *
 */
public class DebugSwitch {
    private static DebugSwitch instance;
    private static boolean enabled;

    public static DebugSwitch getInstance() {
        if(instance == null) {
            instance = new DebugSwitch();
        }
        return instance;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;

    }

    public boolean isEnabled() {
        return enabled;
    }
}
