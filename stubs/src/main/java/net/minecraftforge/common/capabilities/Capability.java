// Stand-in for Forge 47's Capability (not the real class): a kind of per-object data.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
