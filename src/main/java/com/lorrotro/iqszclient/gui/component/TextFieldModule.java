/*
 * Keeps a single line of editable text in a StringBuilder, with a cursor index and an optional
 * selection range, and turns mouse clicks, key presses and typed characters into edits of that
 * buffer. A left click inside the field's vertical band focuses it, and keyPressed, charTyped and
 * pasteText do nothing until it is focused. Each edit is followed by notifyChange, which hands the
 * full text to onChange. update advances the focus and hover animators and the cursor blink, and
 * the getters expose that state for drawing. Enter or Escape drops focus and reports finished
 * non-empty input to a hook shared by all text fields.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Однострочное текстовое поле.
 *
 * Маленькое поле показывает одну строку.
 * При клике — поле становится активным и принимает ввод с клавиатуры.
 * Поддерживает: печать, backspace, delete, стрелки, Ctrl+A/C/V/X, Home/End,
 * выделение, placeholder.
 */
@Environment(EnvType.CLIENT)
public class TextFieldModule implements IModule {

    /**
     * Row height, returned by getHeight and also used as the vertical extent of the click test in
     * mousePressed.
     */
    public static final float HEIGHT = 40f;

    private String label;
    private final String placeholder;
    private StringBuilder text   = new StringBuilder();
    /**
     * Insertion index in 0..text.length(); every path that moves it or edits the text keeps it
     * inside that range.
     */
    private int  cursor          = 0;
    /**
     * selFrom and selTo hold the selection bounds in either order; -1 in selFrom, or equal bounds,
     * means no selection, as hasSelection checks.
     */
    private int  selFrom         = -1;

    /**
     * Вызывается при завершении ввода (Enter/Escape), если текст не пуст.
     * Параметры: (actionType, moduleLabel)
     */
    private static java.util.function.BiConsumer<String, String> globalInteractionHook = null;

    /** Установить глобальный хук взаимодействий. */
    public static void setGlobalInteractionHook(java.util.function.BiConsumer<String, String> hook) {
        // The field is static, so one hook serves every text field; null turns reporting off.
        globalInteractionHook = hook;
    }
    private int  selTo           = -1;
    private boolean focused      = false;
    private float panelWidth     = 200f;
    /**
     * Upper bound on text length enforced by charTyped and pasteText; setText does not check it.
     */
    private int maxLength    = 256;
    /**
     * When set, each candidate full text must pass before a character is inserted; null accepts
     * everything.
     */
    private Predicate<String>    validator = null;
    private Consumer<String>     onChange  = null;

    // ── Анимации ──────────────────────────────────────────────
    private final Animator focusAnim  = new Animator(0f, 10f, Animator.Easing.EASE_OUT_CUBIC);
    private final Animator hoverAnim  = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);
    /**
     * Only setHovered changes this flag; update turns it into the hover animation target.
     */
    private boolean hovered = false;

    // Мигание курсора (step-функция, не анимация)
    private long lastCursorToggleNs  = 0;
    /**
     * Starts true so the cursor shows at once; update forces it back to true whenever the field is
     * unfocused.
     */
    private boolean cursorVisible    = true;

    // ── Конструкторы ──────────────────────────────────────────

    public TextFieldModule(String label, String defaultText) {
        this.label       = label;
        // defaultText serves as both the placeholder and the initial content and must be non-null,
        // since its length is read; the cursor starts at its end.
        this.placeholder = defaultText;
        this.text        = new StringBuilder(defaultText);
        this.cursor      = defaultText.length();
    }

    public TextFieldModule(String label) { this(label, ""); }

    @Override public String getLabel()  { return label; }
    @Override public float  getHeight() { return HEIGHT; }

    // ── update ────────────────────────────────────────────────

    @Override
    public void update(float delta) {
        // Targets are refreshed from the flags on every call, so setFocused and setHovered only
        // show visually after the next update.
        focusAnim.setTarget(focused ? 1f : 0f);
        focusAnim.update(delta);
        hoverAnim.setTarget(hovered ? 1f : 0f);
        hoverAnim.update(delta);

        // Мигание курсора каждые 530 мс
        if (focused) {
            long now = System.nanoTime();
            // 530 ms in nanoseconds; comparing a difference of nanoTime values keeps the blink
            // independent of wall-clock changes.
            if (now - lastCursorToggleNs > 530_000_000L) {
                cursorVisible    = !cursorVisible;
                lastCursorToggleNs = now;
            }
        } else {
            cursorVisible = true;
        }
    }

    // ── Mouse ─────────────────────────────────────────────────

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        // Only the vertical band is tested and mx is ignored, so any click within the row's height
        // counts as inside.
        if (my >= elementY && my < elementY + HEIGHT) {
            // A left click focuses, puts the cursor at the end, clears the selection and restarts
            // the blink, so the cursor shows for a full interval.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                focused    = true;
                cursor     = text.length();
                selTo      = -1;
                selFrom    = -1;
                cursorVisible     = true;
                lastCursorToggleNs = System.nanoTime();
                return true;
            }
        } else {
            // A click outside the band drops focus but returns false, leaving the event to other
            // components.
            if (focused) {
                focused = false;
                return false;
            }
        }
        // Non-left buttons inside the band also land here and change nothing.
        return false;
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }
    @Override public void    mouseReleased(int button) {}

    // ── Keyboard ──────────────────────────────────────────────

    /**
     * Обработка нажатия клавиши.
     * @return true если событие поглощено
     */
    public boolean keyPressed(int keyCode, int modifiers) {
        if (!focused) return false;

        // Only the Control bit of the GLFW modifier mask is read; Shift does not extend the
        // selection.
        boolean ctrl  = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;

        // Arrow-form cases do not fall through: when a letter case's Ctrl condition fails, control
        // leaves the switch and returns false, so plain A, C, V and X are reported as not
        // consumed.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (hasSelection()) deleteSelection();
                else if (cursor > 0) {
                    // Removes the character left of the cursor, then steps back; for example "abc"
                    // with cursor 2 becomes "ac" with cursor 1.
                    text.deleteCharAt(cursor - 1);
                    cursor--;
                    notifyChange();
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (hasSelection()) deleteSelection();
                else if (cursor < text.length()) {
                    // Removes the character right of the cursor, so the cursor index stays where
                    // it is.
                    text.deleteCharAt(cursor);
                    notifyChange();
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                if (cursor > 0) cursor--;
                // With Ctrl held, the cursor still moves but the selection bounds stay as they
                // were.
                if (!ctrl) clearSelection();
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                if (cursor < text.length()) cursor++;
                if (!ctrl) clearSelection();
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                cursor = 0;
                clearSelection();
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                cursor = text.length();
                clearSelection();
                return true;
            }
            case GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                // Focus is dropped whatever the content; the hook fires only when one is set and
                // the text is non-empty.
                focused = false;
                // Сообщаем хуку о завершённом вводе непустого текста
                if (globalInteractionHook != null && !text.toString().isEmpty()) {
                    globalInteractionHook.accept("text", label);
                }
                return true;
            }
            // Ctrl+A
            case GLFW.GLFW_KEY_A -> {
                if (ctrl) {
                    // Selects the whole text and parks the cursor at its end.
                    selFrom = 0;
                    selTo   = text.length();
                    cursor  = text.length();
                    return true;
                }
            }
            // Ctrl+C — копировать в буфер обмена
            case GLFW.GLFW_KEY_C -> {
                if (ctrl && hasSelection()) {
                    // The returned long is passed to GLFW as the window handle that owns the
                    // clipboard.
                    long win = class_310.method_1551().method_22683().method_4490();
                    GLFW.glfwSetClipboardString(win, getSelectedText());
                    return true;
                }
            }
            // Ctrl+V — вставить из буфера обмена
            case GLFW.GLFW_KEY_V -> {
                if (ctrl) {
                    long win = class_310.method_1551().method_22683().method_4490();
                    String clip = GLFW.glfwGetClipboardString(win);
                    // A null clipboard string is skipped, yet the key still counts as consumed.
                    if (clip != null) pasteText(clip);
                    return true;
                }
            }
            // Ctrl+X — вырезать в буфер обмена
            case GLFW.GLFW_KEY_X -> {
                if (ctrl && hasSelection()) {
                    long win = class_310.method_1551().method_22683().method_4490();
                    GLFW.glfwSetClipboardString(win, getSelectedText());
                    // Copies first and then deletes, so the clipboard holds the removed text.
                    deleteSelection();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Обработка символа.
     * @return true если принято
     */
    public boolean charTyped(char c) {
        if (!focused) return false;
        // The limit is checked against the current length, so at the limit a character is
        // swallowed even when it would replace a selection.
        if (text.length() >= maxLength) return true; // поглощаем, но не вставляем
        if (validator != null) {
            // Проверяем, что итоговый текст проходит валидацию
            String test = hasSelection()
                    ? text.substring(0, Math.min(selFrom, selTo)) + c + text.substring(Math.max(selFrom, selTo))
                    : text.substring(0, cursor) + c + text.substring(cursor);
            // The candidate mirrors the real edit: with a selection, the character replaces the
            // span between the lower and upper bound, so "abcd" with bounds 1 and 3 and 'x' tests
            // "axd". A rejected character is still consumed.
            if (!validator.test(test)) return true;
        }
        // Deleting the selection moves the cursor to its lower bound, where the character then
        // goes; on this path onChange is called twice.
        if (hasSelection()) deleteSelection();
        text.insert(cursor, c);
        cursor++;
        notifyChange();
        return true;
    }

    public void pasteText(String s) {
        // Ignored unless the field is focused; any selection is removed before inserting.
        if (!focused) return;
        if (hasSelection()) deleteSelection();
        for (char c : s.toCharArray()) {
            // Each character is checked on its own against the limit and the validator, using the
            // text built so far. Rejected characters are skipped and later ones are still tried:
            // with maxLength 5, text "abc" and paste "defg", the result is "abcde".
            if (text.length() < maxLength && (validator == null
                    || validator.test(text.substring(0, cursor) + c + text.substring(cursor)))) {
                text.insert(cursor, c);
                cursor++;
            }
        }
        // Notifies once after the loop, even if no character was inserted.
        notifyChange();
    }

    /** Возвращает выделенный текст (или "" если нет выделения). */
    public String getSelectedText() {
        if (!hasSelection()) return "";
        // Bounds are normalized because selFrom may be above selTo.
        int lo = Math.min(selFrom, selTo);
        int hi = Math.max(selFrom, selTo);
        return text.substring(lo, hi);
    }

    /**
     * -1 is the no-selection sentinel; equal bounds also count as empty.
     */
    private boolean hasSelection() { return selFrom >= 0 && selFrom != selTo; }

    private void deleteSelection() {
        int lo = Math.min(selFrom, selTo);
        int hi = Math.max(selFrom, selTo);
        text.delete(lo, hi);
        // The cursor lands where the removed span began.
        cursor = lo;
        clearSelection();
        notifyChange();
    }

    private void clearSelection() { selFrom = selTo = -1; }

    private void notifyChange() {
        if (onChange != null) onChange.accept(text.toString());
    }

    // ── Getters ───────────────────────────────────────────────

    public String  getText()            { return text.toString(); }
    /**
     * Replaces the content without checking maxLength or the validator and without calling
     * onChange; the cursor moves to the end.
     */
    public void    setText(String s)    { text = new StringBuilder(s); cursor = s.length(); clearSelection(); }
    public int     getCursor()          { return cursor; }
    public boolean isFocused()          { return focused; }
    public boolean isCursorVisible()    { return cursorVisible; }
    public boolean isHovered()          { return hovered; }
    public int     getSelFrom()         { return selFrom; }
    public int     getSelTo()           { return selTo; }
    public boolean hasSelectionPub()    { return hasSelection(); }
    public String  getPlaceholder()     { return placeholder; }
    public float   getFocusProgress()   { return focusAnim.getCurrent(); }
    public float   getHoverProgress()   { return hoverAnim.getCurrent(); }

    /**
     * Sets focus directly, without resetting the cursor, selection or blink the way a click does.
     */
    public void setFocused(boolean f)           { this.focused = f; }
    public void setHovered(boolean h)           { this.hovered  = h; }
    public void setPanelWidth(float w)          { this.panelWidth = w; }
    public void setMaxLength(int max)           { this.maxLength  = max; }
    public void setValidator(Predicate<String> v) { this.validator = v; }
    public void setOnChange(Consumer<String> cb){ this.onChange = cb; }
    public void setLabel(String label)          { this.label = label; }
}
