// Stand-in for net.minecraft.client.MouseHandler: a mouse button press over the open screen, offered to
// ScreenEvent.MouseButtonPressed.Pre listeners first.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onPress(double mouseX, double mouseY, int button) {
        Screen screen = minecraft.screen;
        if (screen == null) return;
        ScreenEvent.MouseButtonPressed.Pre event = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button));
        if (!event.isCanceled()) screen.mouseClicked(mouseX, mouseY, button);
    }
}
