// Stand-in for net.minecraft.client.gui.GuiGraphics: paints GUI calls onto a java.awt image (2 image pixels per GUI
// pixel) and keeps the text and tooltips drawn, so a screen can be saved as a PNG and read back.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private static final int SCALE = 2;
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> text = new ArrayList<>();
    private final List<List<String>> tooltips = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.scale(SCALE, SCALE);
        graphics.setFont(Font.AWT_FONT);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public BufferedImage getImage() {
        return image;
    }

    /** Every string drawn, in order. */
    public List<String> getText() {
        return text;
    }

    /** Every tooltip drawn, as its lines. */
    public List<List<String>> getTooltips() {
        return tooltips;
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Only the pose's translation is used, rounded to whole GUI pixels, so scale and rotation in
     * the pose are ignored; vanilla GuiGraphics transforms every vertex by the full matrix.
     */
    private int offsetX() {
        return Math.round(pose.last().pose().getTranslation(new Vector3f()).x);
    }

    private int offsetY() {
        return Math.round(pose.last().pose().getTranslation(new Vector3f()).y);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2) + offsetX(), Math.min(y1, y2) + offsetY(), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String value, int x, int y, int color, boolean dropShadow) {
        text.add(value);
        int left = x + offsetX();
        int baseline = y + offsetY() + 7;
        if (dropShadow) {
            graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | (color & 0xFF000000), true));
            graphics.drawString(value, left + 1, baseline + 1);
        }
        // Only a fully zero alpha byte is made opaque here; vanilla Font also makes alpha 1 to 3
        // opaque, so such colours stay nearly transparent in this stub.
        graphics.setColor(new Color((color & 0xFF000000) == 0 ? color | 0xFF000000 : color, true));
        graphics.drawString(value, left, baseline);
        return x + font.width(value);
    }

    public int drawString(Font font, Component value, int x, int y, int color, boolean dropShadow) {
        Integer styled = value.getStyle().getColor();
        return drawString(font, value.getString(), x, y, styled != null ? styled | 0xFF000000 : color, dropShadow);
    }

    /** Items draw as a 16x16 box coloured from the item id, marked with its first letter and the count. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        fill(x, y, x + 16, y + 16, 0xFF000000 | (id.hashCode() & 0x7F7F7F) + 0x303030);
        graphics.setColor(Color.WHITE);
        graphics.drawString(id.substring(0, 1).toUpperCase(), x + offsetX() + 5, y + offsetY() + 11);
        if (stack.getCount() > 1) graphics.drawString(String.valueOf(stack.getCount()), x + offsetX() + 9, y + offsetY() + 16);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle area = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) area = area.intersection(scissors.peek());
        scissors.push(area);
        graphics.setClip(area);
    }

    public void disableScissor() {
        // Popping with no scissor pushed throws NoSuchElementException here; vanilla throws
        // IllegalStateException for a scissor stack underflow.
        scissors.pop();
        graphics.setClip(scissors.isEmpty() ? null : scissors.peek());
    }

    public void renderTooltip(Font font, Component line, int mouseX, int mouseY) {
        renderTooltip(font, List.of(line), Optional.empty(), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, lines, image, mouseX, mouseY);
    }

    /** A dark box beside the mouse with one line of text per component. */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        List<String> strings = lines.stream().map(Component::getString).toList();
        tooltips.add(strings);
        int width = strings.stream().mapToInt(font::width).max().orElse(0);
        // The tooltip always sits at mouse plus 12 across and minus 12 down; vanilla's positioner
        // moves it back inside the screen at the edges.
        int x = mouseX + 12;
        int y = mouseY - 12;
        pose.pushPose();
        pose.translate(0, 0, 400);
        fill(x - 3, y - 3, x + width + 3, y + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        text.removeAll(strings);
        pose.popPose();
    }
}
