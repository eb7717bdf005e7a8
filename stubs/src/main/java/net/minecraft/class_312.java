package net.minecraft;

// Stand-in for Minecraft's Mouse (intermediary class_312): the cursor position in window pixels, settable.
public class class_312 {
    private double x, y;

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double method_1603() { return x; }
    public double method_1604() { return y; }
    /**
     * Always false; the game reports whether the cursor is locked.
     */
    public boolean method_1608() { return false; }
}
