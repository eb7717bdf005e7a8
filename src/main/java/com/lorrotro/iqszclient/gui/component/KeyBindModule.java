/*
 * Keybind row that holds a key code and a listening flag. A left click on the row toggles
 * listening. A left click elsewhere ends listening but leaves the event unconsumed. The caller
 * ends listening by passing a key to setBoundKey(), which stores it and fires onChange, or by
 * calling cancelListening(), which does neither. getKeyName() turns the stored code into display
 * text. Codes at or below -100 stand for mouse buttons, other codes go to GLFW's layout-aware name
 * first, then to a fixed table of special keys.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

/**
 * Keybind widget showing the label and the current key name.
 * Clicking it enters "listening" mode until a key is bound or listening is cancelled.
 */
@Environment(EnvType.CLIENT)
public class KeyBindModule implements IModule {

    public static final float HEIGHT = 36f;

    private String                  label;
    private int                     boundKey;
    /**
     * While true, the caller is expected to route the next key to setBoundKey().
     */
    private boolean                 listening = false;
    private IntConsumer             onChange;

    private final Animator hoverAnim  = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);
    private final Animator listenAnim = new Animator(0f, 8f,  Animator.Easing.EASE_OUT_CUBIC);

    private boolean hovered = false;

    public KeyBindModule(String label, int boundKey) {
        this.label    = label;
        this.boundKey = boundKey;
    }

    @Override public String getLabel() { return label; }
    @Override public float  getHeight() { return HEIGHT; }

    @Override
    public void update(float delta) {
        hoverAnim.setTarget(hovered   ? 1f : 0f);
        listenAnim.setTarget(listening ? 1f : 0f);
        hoverAnim.update(delta);
        listenAnim.update(delta);
    }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        // Right and other buttons are rejected before any state change, so they neither start nor
        // cancel listening.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false; // Left click only
        // The row band is half-open: elementY is inside, elementY + HEIGHT is not.
        if (my >= elementY && my < elementY + HEIGHT) {
            listening = !listening;
            return true;
        }
        if (listening) {
            // A left click outside the row cancels listening but still returns false, so another
            // widget can handle the same click.
            listening = false;
        }
        return false;
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }
    @Override public void    mouseReleased(int button) {}

    /** Binds the given key, stops listening and notifies the change callback. */
    public void setBoundKey(int keyCode) {
        // onChange fires even when the new code equals the old one.
        this.boundKey  = keyCode;
        this.listening = false;
        if (onChange != null) onChange.accept(keyCode);
    }

    public void setOnChange(IntConsumer callback) { this.onChange = callback; }

    public boolean isListening() { return listening; }

    /** Cancel listening without changing the bound key. */
    public void cancelListening() {
        this.listening = false;
    }
    public int     getBoundKey()       { return boundKey; }
    /** Returns the display name for the currently bound key. */
    public String getKeyName() { return glfwKeyName(boundKey); }

    /**
     * Returns a human-readable name for a GLFW key code.
     * GLFW_KEY_UNKNOWN (-1) is shown as "-".
     * Unknown keys fall back to "KEY:<code>".
     */
    private static String glfwKeyName(int key) {
        // GLFW_KEY_UNKNOWN is -1, which is above the -100 boundary, so it must be caught here
        // before the mouse-button branch.
        if (key == GLFW.GLFW_KEY_UNKNOWN) return "-";

        // Mouse buttons — encoded as negative values (-(100 + button))
        if (key <= -100) {
            // Reverses the -(100 + button) encoding. -101 gives button 1, shown as "RMB". -108
            // gives 8, which falls to the default "MB8".
            int btn = -key - 100;
            return switch (btn) {
                case GLFW.GLFW_MOUSE_BUTTON_LEFT   -> "LMB";
                case GLFW.GLFW_MOUSE_BUTTON_RIGHT  -> "RMB";
                case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "MMB";
                case GLFW.GLFW_MOUSE_BUTTON_4      -> "MB4";
                case GLFW.GLFW_MOUSE_BUTTON_5      -> "MB5";
                default -> "MB" + btn;
            };
        }

        // Try GLFW's own layout-aware name first
        String name = GLFW.glfwGetKeyName(key, 0);
        // With a known key, GLFW ignores the scancode argument. A non-blank name is uppercased, so
        // a printable key shows as one capital letter on the current layout.
        if (name != null && !name.isBlank()) return name.toUpperCase();

        // Special / modifier keys that glfwGetKeyName returns null for
        return switch (key) {
            // Reached only when GLFW gave no name. These keys get fixed labels.
            case GLFW.GLFW_KEY_SPACE       -> "SPACE";
            case GLFW.GLFW_KEY_ESCAPE      -> "ESC";
            case GLFW.GLFW_KEY_ENTER       -> "ENTER";
            case GLFW.GLFW_KEY_TAB         -> "TAB";
            case GLFW.GLFW_KEY_BACKSPACE   -> "BACKSPACE";
            case GLFW.GLFW_KEY_INSERT      -> "INS";
            case GLFW.GLFW_KEY_DELETE      -> "DEL";
            case GLFW.GLFW_KEY_RIGHT       -> "RIGHT";
            case GLFW.GLFW_KEY_LEFT        -> "LEFT";
            case GLFW.GLFW_KEY_DOWN        -> "DOWN";
            case GLFW.GLFW_KEY_UP          -> "UP";
            case GLFW.GLFW_KEY_PAGE_UP     -> "PG UP";
            case GLFW.GLFW_KEY_PAGE_DOWN   -> "PG DN";
            case GLFW.GLFW_KEY_HOME        -> "HOME";
            case GLFW.GLFW_KEY_END         -> "END";
            case GLFW.GLFW_KEY_F1          -> "F1";
            case GLFW.GLFW_KEY_F2          -> "F2";
            case GLFW.GLFW_KEY_F3          -> "F3";
            case GLFW.GLFW_KEY_F4          -> "F4";
            case GLFW.GLFW_KEY_F5          -> "F5";
            case GLFW.GLFW_KEY_F6          -> "F6";
            case GLFW.GLFW_KEY_F7          -> "F7";
            case GLFW.GLFW_KEY_F8          -> "F8";
            case GLFW.GLFW_KEY_F9          -> "F9";
            case GLFW.GLFW_KEY_F10         -> "F10";
            case GLFW.GLFW_KEY_F11         -> "F11";
            case GLFW.GLFW_KEY_F12         -> "F12";
            case GLFW.GLFW_KEY_LEFT_SHIFT  -> "L.SHIFT";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "R.SHIFT";
            case GLFW.GLFW_KEY_LEFT_CONTROL  -> "L.CTRL";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "R.CTRL";
            case GLFW.GLFW_KEY_LEFT_ALT    -> "L.ALT";
            case GLFW.GLFW_KEY_RIGHT_ALT   -> "R.ALT";
            // Any other code without a name is shown raw, for example "KEY:" followed by the code.
            default -> "KEY:" + key;
        };
    }
    /**
     * Both values come from animators that ease toward the hovered and listening flags in
     * update().
     */
    public float   getHoverProgress()  { return hoverAnim.getCurrent(); }
    public float   getListenProgress() { return listenAnim.getCurrent(); }

    public void setHovered(boolean h) { hovered = h; }
    public void setLabel(String label) { this.label = label; }
}
