package com.lorrotro.iqszclient.registry;

import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Global in-session password state. Populated once from the password fetch,
 * then updated locally when the player verifies or creates a password.
 */
@Environment(EnvType.CLIENT)
public final class PasswordStore {

    private static final PasswordStore INSTANCE = new PasswordStore();
    public static PasswordStore getInstance() { return INSTANCE; }

    /**
     * Each field is volatile on its own, so reading several fields in a row is not one consistent
     * snapshot.
     */
    private volatile boolean  fetched            = false;
    private volatile boolean  hasPassword        = false;
    private volatile boolean  verified           = false;  // true once correct pw entered or set
    private volatile boolean  creationSkipped    = false;
    private volatile String   expectedPassword   = null;
    /**
     * Starts at 3, the attempt limit that EXHAUSTED refers to. reset() restores it.
     */
    private final    AtomicInteger attemptsLeft  = new AtomicInteger(3);

    private PasswordStore() {}

    public boolean isFetched()              { return fetched; }
    public void    setFetched(boolean v)    { fetched = v; }

    public boolean hasPassword()            { return hasPassword; }
    public void    setHasPassword(boolean v){ hasPassword = v; }

    public String  getExpectedPassword()           { return expectedPassword; }
    public void    setExpectedPassword(String v)   { expectedPassword = v; }

    public boolean isVerified()             { return verified; }
    public void    setVerified(boolean v)   { verified = v; }

    public boolean isCreationSkipped()             { return creationSkipped; }
    public void    setCreationSkipped(boolean v)   { creationSkipped = v; }

    public int     getAttemptsLeft()        { return attemptsLeft.get(); }

    /** Decrements the counter and returns true if attempts still remain after this one. */
    public boolean useAttempt()             { return attemptsLeft.decrementAndGet() > 0; }

    /**
     * useAttempt has no floor, so the counter can go below zero. Using <= 0 still counts that as
     * exhausted.
     */
    public boolean isAttemptsExhausted()    { return attemptsLeft.get() <= 0; }

    /**
     * Returns every field to the same values a fresh instance has.
     */
    public void reset() {
        fetched             = false;
        hasPassword         = false;
        verified            = false;
        creationSkipped     = false;
        expectedPassword    = null;
        attemptsLeft.set(3);
    }
}
