// Stand-in for Mixin's Args: the arguments of a redirected call, readable and replaceable.
package org.spongepowered.asm.mixin.injection.invoke.arg;

public class Args {
    private final Object[] values;

    public Args(Object... values) { this.values = values; }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) { return (T) values[index]; }

    public <T> void set(int index, T value) { values[index] = value; }

    public int size() { return values.length; }
}
