// Stand-in for net.minecraft.nbt.LongArrayTag: an NBT long array.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        // Copied here; the real tag keeps and returns the caller's array itself.
        this.data = data.clone();
    }

    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    public Tag copy() {
        return new LongArrayTag(data);
    }

    public long[] getAsLongArray() {
        return data.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongArrayTag tag && Arrays.equals(tag.data, data);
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
