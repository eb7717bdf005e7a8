package com.lorrotro.iqszclient.gui.settings;

import com.lorrotro.iqszclient.premium.PremiumSystem;
import com.lorrotro.iqszclient.role.RoleSystem;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Centralised player identity constants and badge logic.
 *
 * <p><b>Badge precedence (highest → lowest):</b>
 * <ol>
 *   <li>GIST role (from RoleSystem — overrides everything)</li>
 *   <li>Creator</li>
 *   <li>Hardcoded Premium players list</li>
 *   <li>Support players list</li>
 *   <li>Premium from PremiumSystem</li>
 *   <li>USER — default</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class PlayerIdentity {

    /** Badge types for title-bar display. Priority: GIST_ROLE > CREATOR > PREMIUM > SUPPORT > USER. */
    public enum Badge { GIST_ROLE, CREATOR, PREMIUM, SUPPORT, USER }

    /** Players whose client is always Premium (hardcoded list). */
    public static final Set<String> PREMIUM_PLAYERS = Set.of(
            "PremiumUser1", "PremiumUser2", "PremiumUser3"
    );

    /** Contributors with SUPPORT badge. */
    public static final Set<String> SUPPORT_PLAYERS = Set.of(
            "SupportUser1", "SupportUser2"
    );

    /** The client creator — hardcoded Premium. */
    public static final String CREATOR_PLAYER = "ExampleCreator";
    public static final String EXCLUSIVE_PLAYER = "PremiumUser1";

    private PlayerIdentity() {}

    // ── Public helpers ──

    /** The MC username of the locally logged-in player (empty if unknown). */
    public static String currentUsername() {
        try {
            // Any exception while reading the session is swallowed and reported as "", the same as
            // no client instance.
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            return mc != null ? mc.method_1548().method_1676() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Resolve the badge a player should display. GIST roles take absolute priority. */
    public static Badge getBadge(String mcUsername) {
        // Null or empty names go straight to USER, so the role and premium lookups are never
        // queried with them.
        if (mcUsername == null || mcUsername.isEmpty()) return Badge.USER;
        // GIST role override — highest priority
        if (RoleSystem.getInstance().getRoleLabel(mcUsername) != null) return Badge.GIST_ROLE;
        // Creator badge
        if (CREATOR_PLAYER.equalsIgnoreCase(mcUsername)) return Badge.CREATOR;
        // Standard Premium from hardcoded list
        if (PREMIUM_PLAYERS.contains(mcUsername)) return Badge.PREMIUM;
        // Contributors
        if (SUPPORT_PLAYERS.contains(mcUsername)) return Badge.SUPPORT;
        // GIST-based Premium
        if (com.lorrotro.iqszclient.premium.PremiumSystem.getInstance().isPremium(mcUsername))
            return Badge.PREMIUM;
        return Badge.USER;
    }

    /** Returns the GIST role label for a player, or null. */
    public static String getGistRoleLabel(String mcUsername) {
        return RoleSystem.getInstance().getRoleLabel(mcUsername);
    }

    /** Whether the local player is the exclusive player. */
    public static boolean isExclusivePlayer() {
        // Exact, case-sensitive match; when the username is unknown, currentUsername returns ""
        // and this is false.
        return EXCLUSIVE_PLAYER.equals(currentUsername());
    }

    /** Check if a given username is Premium (creator, hardcoded list, or GIST premium). */
    public static boolean isPremium(String username) {
        if (username == null || username.isEmpty()) return false;
        // Unlike getBadge, GIST roles and the support list play no part here, so GIST_ROLE and
        // SUPPORT badges may or may not be premium.
        if (CREATOR_PLAYER.equalsIgnoreCase(username)) return true;
        if (PREMIUM_PLAYERS.contains(username)) return true;
        return com.lorrotro.iqszclient.premium.PremiumSystem.getInstance().isPremium(username);
    }
}
