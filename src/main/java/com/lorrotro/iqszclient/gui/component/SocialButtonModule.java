/*
 * Holds four display strings and a hover animation for a 40 px link row. The renderer calls
 * setHovered, and each update pushes the animation toward 1 or 0, which getHoverProgress reads
 * back. A left click inside the row writes url to the GLFW clipboard and then passes it as a URI
 * to class_156.method_668().method_673.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.net.URI;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;

import org.lwjgl.glfw.GLFW;

/**
 * Component: Social Button
 * Clicking copies the URL to the clipboard and opens it; hover state is animated.
 */
@Environment(EnvType.CLIENT)
public class SocialButtonModule implements IModule {

    public static final float HEIGHT = 40f;
    private final String platform;
    private final String platformName;
    private final String subtitle;
    private final String url;

    private final Animator hoverAnim;

    private boolean hovered = false;

    public SocialButtonModule(String platform, String platformName, String subtitle, String url) {
        this.platform = platform;
        this.platformName = platformName;
        this.subtitle = subtitle;
        this.url = url;
        this.hoverAnim = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);
    }

    @Override
    public String getLabel() { return platformName + " — " + subtitle; }

    @Override
    public float getHeight() { return HEIGHT; }

    @Override
    public void update(float delta) {
        // The target is recomputed on every update, so only the last setHovered call before a
        // frame has any effect.
        hoverAnim.setTarget(hovered ? 1f : 0f);
        hoverAnim.update(delta);
    }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        if (button != 0) return false;
        if (my >= elementY && my < elementY + HEIGHT) {
            // The clipboard is written before the open attempt, so it still holds the URL if
            // URI.create rejects the string or the call throws.
            GLFW.glfwSetClipboardString(0L, url);
            try { class_156.method_668().method_673(java.net.URI.create(url)); }
            catch (Exception ignored) {}
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }

    @Override
    public void mouseReleased(int button) { }

    // Accessors for renderer
    public String getPlatform() { return platform; }
    public String getPlatformName() { return platformName; }
    public String getSubtitle() { return subtitle; }
    public String getUrl() { return url; }
    public float getHoverProgress() { return hoverAnim.getCurrent(); }
    /**
     * Only sets the flag; the animation moves on the next update.
     */
    public void setHovered(boolean hov) { hovered = hov; }
    public boolean isHovered() { return hovered; }
}
