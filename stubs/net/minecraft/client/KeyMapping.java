// Stand-in for Minecraft's KeyMapping: a key's held state and its pending clicks.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;
    private int clicks;

    public boolean isDown() {
        return down;
    }

    /** Pressing a key that was up also counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clicks++;
        }
        this.down = down;
    }

    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }
}
