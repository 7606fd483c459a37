// Stand-in for Minecraft 1.20.1's CompoundTag (not the real class): a map of named values
// (int, string, nested compound) that copies deeply and goes through FriendlyByteBuf as bytes.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public void putInt(String key, int value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void put(String key, CompoundTag value) { values.put(key, value); }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public boolean isEmpty() { return values.isEmpty(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.copy() : v));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }

    /** Binary form used by FriendlyByteBuf: count, then name, type byte and value for each entry. */
    public void write(java.io.DataOutput out) throws java.io.IOException {
        // Unlike vanilla NBT, entries are prefixed by a count rather than ended by an end tag, and
        // are tagged 1, 3 and 4 instead of 3, 8 and 10; only these three kinds can be written.
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            Object v = e.getValue();
            if (v instanceof Integer i) { out.writeByte(1); out.writeInt(i); }
            else if (v instanceof String s) { out.writeByte(3); out.writeUTF(s); }
            else if (v instanceof CompoundTag t) { out.writeByte(4); t.write(out); }
            else throw new IllegalStateException("unsupported tag value " + v);
        }
    }

    public static CompoundTag read(java.io.DataInput in) throws java.io.IOException {
        CompoundTag tag = new CompoundTag();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String key = in.readUTF();
            switch (in.readByte()) {
                case 1 -> tag.values.put(key, in.readInt());
                case 3 -> tag.values.put(key, in.readUTF());
                case 4 -> tag.values.put(key, read(in));
                default -> throw new java.io.IOException("bad tag type");
            }
        }
        return tag;
    }
}
