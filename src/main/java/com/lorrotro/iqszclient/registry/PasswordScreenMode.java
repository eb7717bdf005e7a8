package com.lorrotro.iqszclient.registry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Which mode the password overlay screen is running in. */
@Environment(EnvType.CLIENT)
public enum PasswordScreenMode {
    /** No screen required for this player or session. */
    NONE,
    /** Player has a password stored — they must type it correctly. */
    ENTER,
    /** Player has no password — let them set one up or skip it. */
    CREATE,
    /** Player exhausted all 3 password attempts. */
    EXHAUSTED
}
