// Stand-in for net.minecraft.client.KeyboardHandler: key presses, of which screens ask for shift.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

public class KeyboardHandler {
    public static final int KEY_LEFT_SHIFT = 340;
    private final Set<Integer> down = new HashSet<>();

    /** Action 1 presses the key, 0 releases it. */
    public void keyPress(int key, int action) {
        if (action == 0) down.remove(key); else down.add(key);
    }

    public boolean isShiftDown() {
        return down.contains(KEY_LEFT_SHIFT);
    }
}
