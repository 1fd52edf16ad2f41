// Stand-in for net.minecraft.nbt.ListTag: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType = TAG_END;

    public byte getId() {
        return TAG_LIST;
    }

    public byte getElementType() {
        return elementType;
    }

    public Tag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    public Tag get(int index) {
        return list.get(index);
    }

    public Tag set(int index, Tag tag) {
        checkType(tag);
        return list.set(index, tag);
    }

    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) elementType = TAG_END;
        return removed;
    }

    private void checkType(Tag tag) {
        if (elementType != TAG_END && tag.getId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
        elementType = tag.getId();
    }

    public int size() {
        return list.size();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String getString(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag tag ? tag.getAsString() : "";
    }
}
