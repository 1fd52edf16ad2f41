// Stand-in for net.minecraft.nbt.ByteArrayTag: an NBT byte array.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        // Copied here; the real tag keeps and returns the caller's array itself.
        this.data = data.clone();
    }

    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    public Tag copy() {
        return new ByteArrayTag(data);
    }

    public byte[] getAsByteArray() {
        return data.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteArrayTag tag && Arrays.equals(tag.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return Arrays.toString(data);
    }
}
