package com.lorrotro.iqszclient.premium;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** A test's own call that puts names on PremiumSystem's fetched list; nothing outside tests can. */
public final class PremiumListForTest {
    private PremiumListForTest() {}

    @SuppressWarnings("unchecked")
    public static void set(String... names) throws ReflectiveOperationException {
        PremiumSystem ps = PremiumSystem.getInstance();
        // Reads private fields by name, so renaming cache or lastFetchMs makes this throw
        // NoSuchFieldException. Set.of throws on a duplicate or null name.
        Field cache = PremiumSystem.class.getDeclaredField("cache");
        Field lastFetch = PremiumSystem.class.getDeclaredField("lastFetchMs");
        cache.setAccessible(true);
        lastFetch.setAccessible(true);
        ((AtomicReference<Set<String>>) cache.get(ps)).set(Set.of(names));
        ((AtomicLong) lastFetch.get(ps)).set(System.currentTimeMillis());
    }
}
