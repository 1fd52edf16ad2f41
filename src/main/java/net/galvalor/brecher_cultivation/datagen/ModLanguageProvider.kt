/*
 * Writes the en_us language file with the mod's English display strings. It covers the block name,
 * creative tab title, recipe viewer labels, config labels, slot and filter tooltips, menu text and
 * tag names. Each add call maps a translation key to its text. A key that differs from the one
 * looked up in game shows as the raw key.
 */
package net.galvalor.brecher_cultivation.datagen

import net.minecraft.data.PackOutput
import net.neoforged.neoforge.common.data.LanguageProvider
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Generates language file for UI text and item names.
 */
class ModLanguageProvider(output: PackOutput) : LanguageProvider(output, "brecher_cultivation", "en_us") {
    
    /**
     * addBlock takes a supplier and derives the key from the block's description id, so this key
     * follows the registry name. LanguageProvider throws on a key added twice, so each key may
     * appear only once in this method.
     */
    override fun addTranslations() {
        // Block names
        addBlock({ ModRegistry.CULTIVATION_CHAMBER_BLOCK.get() }, "Cultivation Chamber")
        
        // Creative tab
        add("itemGroup.brecher_cultivation", "Brecher Cultivation")
        
        // JEI translations
        add("jei.brecher_cultivation.category.cultivation", "Cultivation")
        // Segment order is part of the key: this one starts with emi and then the mod id, unlike
        // the jei keys, and must match exactly where it is read.
        add("emi.category.brecher_cultivation.cultivation", "Cultivation")
        // Each %s is filled by a format argument in order. The rolls entry takes two, so a minimum
        // of 1 and a maximum of 3 render as "Rolls: 1-3".
        add("jei.brecher_cultivation.chance", "Chance: %s")
        add("jei.brecher_cultivation.rolls", "Rolls: %s-%s")
        add("jei.brecher_cultivation.growth_time", "Growth: %s")
        add("jei.brecher_cultivation.growth_time_detailed", "Growth Time:")
        add("jei.brecher_cultivation.visual", "Visual: %s")
        
        // Config screen
        add("config.brecher_cultivation.title", "Brecher Cultivation Configuration")
        // These keys end in camelCase names, and each must match character for character the key
        // used when the label is shown.
        add("config.brecher_cultivation.growthMultiplier", "Growth Multiplier")
        add("config.brecher_cultivation.bonemealProgressPercent", "Bonemeal Progress Percent")
        add("config.brecher_cultivation.comparatorShowsGrowth", "Comparator Shows Growth Progress")
        add("config.brecher_cultivation.rendererCacheSize", "Renderer Cache Size")
        add("config.brecher_cultivation.enableDebugLogging", "Enable Debug Logging")
        
        // Block entity tooltips
        add("tooltip.brecher_cultivation.slot_state.normal", "Normal")
        add("tooltip.brecher_cultivation.slot_state.void", "Void (destroys filtered items only)")
        add("tooltip.brecher_cultivation.slot_state.keep_stock", "Keep Stock (keeps 1 item)")
        add("tooltip.brecher_cultivation.slot_state.hint", "Shift+Right-click to change")
        add("tooltip.brecher_cultivation.ghost_filter", "Filter: %s")
        add("tooltip.brecher_cultivation.ghost_hint", "Hold item + Middle-click to set filter")
        add("tooltip.brecher_cultivation.ghost_hint_clear", "Shift + Middle-click to clear filter")
        
        // Menu translations
        add("gui.brecher_cultivation.filter_title", "Outputs")
        add("gui.brecher_cultivation.fertilizer_indicator", "F")
        add("gui.brecher_cultivation.section.input", "Input")
        add("gui.brecher_cultivation.section.output", "Output")
        // %% is an escaped percent sign, so an argument of 45 renders as "Growth: 45%".
        add("tooltip.brecher_cultivation.growth", "Growth: %s%%")
        add("tooltip.brecher_cultivation.soil_slot", "Soil (Dirt/Sand)")
        add("tooltip.brecher_cultivation.seed_slot", "Seeds/Saplings")
        add("tooltip.brecher_cultivation.fertilizer_slot", "Fertilizer (Optional)")
        add("tooltip.brecher_cultivation.wrong_soil", "Won't grow with this soil")
        add("tooltip.brecher_cultivation.needs_soil", "Needs soil: %s")
        add("tooltip.brecher_cultivation.hoe_hint", "Right-click with a hoe to till it")
        
        // Tags
        add("tag.item.brecher_cultivation.jungle_logs", "Jungle Logs")
        // Tag keys follow tag.item.<namespace>.<path>, matching the two tags created in
        // ModItemTagProvider; a renamed tag needs its key renamed here too.
        add("tag.item.brecher_cultivation.tree_growing_soils", "Tree-Growing Soils")
        
        BrecherCultivation.LOGGER.info("Generated language translations")
    }
}
