// Stand-in for me.shedaniel.rei.api.client.gui.widgets.Slot: a slot widget showing entries, marked input or output.
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryStack;

public class Slot implements Widget {
    public static final byte UN_MARKED = 0;
    public static final byte INPUT = 1;
    public static final byte OUTPUT = 2;

    private final Point point;
    private final List<EntryStack<?>> entries = new ArrayList<>();
    private byte noticeMark = UN_MARKED;

    Slot(Point point) {
        this.point = point;
    }

    public Slot entries(Collection<? extends EntryStack<?>> stacks) {
        entries.addAll(stacks);
        return this;
    }

    public Slot markInput() {
        noticeMark = INPUT;
        return this;
    }

    public Slot markOutput() {
        noticeMark = OUTPUT;
        return this;
    }

    public Point getPoint() { return point; }
    public List<EntryStack<?>> getEntries() { return entries; }
    /** UN_MARKED, INPUT or OUTPUT. */
    public byte getNoticeMark() { return noticeMark; }
}
