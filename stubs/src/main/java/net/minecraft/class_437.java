package net.minecraft;

// Stand-in for Minecraft's Screen (intermediary class_437). method_25423 (init with client and size) sets the
// fields and calls method_25426 as the game does when the screen is opened; close() clears the client's screen.
public class class_437 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {}
    public void method_25393() {}
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}
    public boolean method_25400(class_11905 input) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    public boolean method_25402(class_11909 click, boolean doubled) { return false; }
    public boolean method_25403(class_11909 click, double dx, double dy) { return false; }
    public boolean method_25406(class_11909 click) { return false; }

    public boolean method_25404(class_11908 input) {
        // Only Escape (256) is handled in this stub; the game's screen also moves focus with Tab
        // and the arrow keys.
        if (input.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    public boolean method_25421() { return true; }
    public boolean method_25422() { return true; }
    public void method_25432() {}
}
