// Stand-in for Forge 47's INBTSerializable (not the real interface).
package net.minecraftforge.common.util;

public interface INBTSerializable<T> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
