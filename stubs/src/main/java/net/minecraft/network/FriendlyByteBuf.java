// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (not the real class): a growable byte buffer.
// writeItem sends the count as ONE byte, as vanilla does: a count above 127 arrives wrong.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * No overview here: apart from the lines below, this stub keeps the real buffer's byte order,
 * big-endian ints and one-byte count.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() { this(new byte[64], 0); }

    public FriendlyByteBuf(byte[] bytes) { this(bytes, bytes.length); }

    private FriendlyByteBuf(byte[] data, int length) {
        this.data = data;
        this.writerIndex = length;
    }

    public byte[] toByteArray() { return Arrays.copyOf(data, writerIndex); }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2 + 16);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("no more bytes");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public byte[] readBytes(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = readByte();
        return bytes;
    }

    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeShort(int value) { writeByte(value >> 8); return writeByte(value); }
    public short readShort() { return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF)); }

    public FriendlyByteBuf writeInt(int value) { writeShort(value >> 16); return writeShort(value); }
    public int readInt() { return ((readShort() & 0xFFFF) << 16) | (readShort() & 0xFFFF); }

    /**
     * The length goes as an uncapped four-byte int; the real class writes a VarInt and rejects
     * strings over 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        writeInt(bytes.length);
        return writeBytes(bytes);
    }

    public String readUtf() { return new String(readBytes(readInt()), java.nio.charset.StandardCharsets.UTF_8); }

    /**
     * Four-byte ordinal here; the real class uses a VarInt.
     */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return writeInt(value.ordinal()); }

    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[readInt()]; }

    /**
     * A null tag becomes a false flag here; the real class writes an end tag and no length prefix.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeBoolean(tag != null);
        if (tag != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                tag.write(new DataOutputStream(bytes));
                writeInt(bytes.size());
                writeBytes(bytes.toByteArray());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    public CompoundTag m_130260_() {
        if (!readBoolean()) return null;
        try {
            return CompoundTag.read(new DataInputStream(new ByteArrayInputStream(readBytes(readInt()))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Present flag, item id, the count as one byte, then the tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        // Sends the registry name as text, where the real class sends the item's numeric registry
        // id as a VarInt.
        writeUtf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
        writeByte(stack.m_41613_());
        return m_130079_(stack.m_41783_());
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(readUtf()));
        int count = readByte();
        return new ItemStack(item, count, m_130260_());
    }
}
