// Stand-in for me.shedaniel.math.Rectangle: a screen area, such as the bounds REI gives a display.
package me.shedaniel.math;

/**
 * Immutable here, unlike REI's Rectangle, whose public fields can be set.
 */
public class Rectangle {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getCenterX() { return x + width / 2; }
    public int getCenterY() { return y + height / 2; }

    @Override
    public String toString() { return "[" + x + ", " + y + " " + width + "x" + height + "]"; }
}
