// Stand-in for Forge 47's Capability (not the real class): a named kind of per-object data.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    public String getName() { return name; }
}
