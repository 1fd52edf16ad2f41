// Stand-in for net.minecraft.world.inventory.tooltip.TooltipComponent: extra tooltip art of an item (none here).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
