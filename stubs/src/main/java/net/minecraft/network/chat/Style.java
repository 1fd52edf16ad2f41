// Stand-in for net.minecraft.network.chat.Style: the colour of a text.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(rgb);
    }

    public Integer getColor() {
        return color;
    }
}
