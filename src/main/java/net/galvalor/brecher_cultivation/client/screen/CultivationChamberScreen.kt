package net.galvalor.brecher_cultivation.client.screen

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.client.renderer.Rect2i
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.neoforged.neoforge.network.PacketDistributor
import net.galvalor.brecher_cultivation.filter.RecipeFilterSettings
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu
import net.galvalor.brecher_cultivation.network.CycleSlotStatePacket
import net.galvalor.brecher_cultivation.network.SetGhostItemPacket
import net.galvalor.brecher_cultivation.network.ToggleRecipeOutputPacket
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.FertilizerRegistry
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry

/**
 * Screen for the Cultivation Chamber GUI.
 * Simple functional design with backgrounds and item info.
 */
class CultivationChamberScreen(
    menu: CultivationChamberMenu,
    playerInventory: Inventory,
    title: Component
) : AbstractContainerScreen<CultivationChamberMenu>(menu, playerInventory, title) {

    /**
     * Shared by every instance of this screen, so the recipe registry is filled from the client
     * recipe manager at most once until resetClientRecipeState clears the flag.
     */
    companion object {
        // Colors
        private const val COLOR_BACKGROUND = 0xFF3F3F3F.toInt()
        private const val COLOR_BORDER = 0xFF101010.toInt()
        private const val COLOR_SLOT_BG = 0xFF2A2A2A.toInt()
        private const val COLOR_DARK_BORDER = 0xFF1A1A1A.toInt()
        private const val COLOR_SEPARATOR = 0xFF5A5A5A.toInt()

        // Slot accent colors (earthy/natural tones)
        private const val COLOR_SOIL_ACCENT = 0xFF8B4513.toInt()      // Earthy brown
        private const val COLOR_SEED_ACCENT = 0xFF228B22.toInt()      // Green
        private const val COLOR_FERT_ACCENT = 0xFFFFD700.toInt()      // Golden
        private const val COLOR_SEED_ACCENT_WARN = 0xFFFFAA00.toInt() // Amber: seed doesn't match soil

        // Progress bar colors
        private const val COLOR_PROGRESS_BG = 0xFF1A1A1A.toInt()
        private const val COLOR_PROGRESS_FILL = 0xFF55FF55.toInt()    // Bright green
        private const val COLOR_PROGRESS_BORDER = 0xFF5A5A5A.toInt()

        // Text colors
        private const val COLOR_TEXT_PRIMARY = 0xFFFFFFFF.toInt()
        private const val COLOR_TEXT_SECONDARY = 0xFFAAAAAA.toInt()

        // GUI dimensions
        private const val SCREEN_WIDTH = 176

        // Slot sizing / coordinates
        private const val SLOT_SIZE = 18

        // Slot positions (relative to GUI)
        private const val SOIL_SLOT_X = 8
        private const val SEED_SLOT_X = 30
        private const val FERT_SLOT_X = 52
        private const val INPUT_SLOTS_Y = 28

        private const val OUTPUT_SLOTS_X = 96
        private const val OUTPUT_SLOTS_Y = 28
        private const val OUTPUT_COLS = 4
        private const val OUTPUT_ROWS = 2

        // Progress bar layout
        private const val PROGRESS_BAR_X = 8
        private const val PROGRESS_BAR_Y = 48
        private const val PROGRESS_BAR_WIDTH = 62

        // Player inventory offsets
        private const val PLAYER_INV_X = 8

        private const val RECIPE_OVERLAY_WIDTH = 80
        private const val RECIPE_OVERLAY_GAP = 4

        // Checkbox colors for overlay
        private const val COLOR_CHECKBOX_BG = 0xFF2A2A2A.toInt()
        private const val COLOR_CHECKBOX_CHECK = 0xFF55FF55.toInt()
        private const val COLOR_CHECKBOX_BORDER = 0xFF5A5A5A.toInt()
        // Text color for disabled recipe outputs
        private const val COLOR_DISABLED_TEXT = 0xFF777777.toInt()
        private var clientRecipesPopulated = false

        /**
         * Clears the shared flag so the next render repopulates RecipeRegistry from the current
         * connection's recipe manager.
         */
        fun resetClientRecipeState() {
            clientRecipesPopulated = false
        }
    }

    init {
        imageWidth = SCREEN_WIDTH
        imageHeight = 164
        // Inventory title sits just above the player inventory
        inventoryLabelY = 71
    }

    /**
     * Recomputed on every read, so a window resize moves the GUI. With width 176 on a 400 wide
     * screen, this gives 112.
     */
    private val screenX get() = (width - imageWidth) / 2
    private val screenY get() = (height - imageHeight) / 2

    // Cached recipe data for overlay rendering and click handling
    private var cachedRecipeOutputs: List<CultivationRecipe.WeightedOutput>? = null
    private var overlayVisible: Boolean = false

    /**
     * Iterate over all output slots with (slotIndex, row, col) callback.
     */
    private inline fun forEachOutputSlot(crossinline action: (slotIndex: Int, row: Int, col: Int) -> Unit) {
        // Row-major order. The index is col + row * 4, so row 1, col 2 is output 6. Outputs live
        // in menu slots 3 to 10.
        for (row in 0 until OUTPUT_ROWS) {
            for (col in 0 until OUTPUT_COLS) {
                action(col + row * OUTPUT_COLS, row, col)
            }
        }
    }

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.render(guiGraphics, mouseX, mouseY, partialTick)
        // The overlay is drawn after the container and before any tooltip, so tooltips cover it.
        // Drawing it also refreshes the cached outputs that clicks and JEI areas read.
        renderRecipeFilterOverlay(guiGraphics)
        renderTooltip(guiGraphics, mouseX, mouseY)
    }

    override fun renderBg(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        val x = screenX
        val y = screenY

        // Main background
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, COLOR_BACKGROUND)

        // Outer border
        guiGraphics.fill(x, y, x + imageWidth, y + 1, COLOR_BORDER)
        guiGraphics.fill(x, y + imageHeight - 1, x + imageWidth, y + imageHeight, COLOR_BORDER)
        guiGraphics.fill(x, y, x + 1, y + imageHeight, COLOR_BORDER)
        guiGraphics.fill(x + imageWidth - 1, y, x + imageWidth, y + imageHeight, COLOR_BORDER)

        // Horizontal separator between sections
        guiGraphics.fill(x + 4, y + 68, x + imageWidth - 4, y + 69, COLOR_SEPARATOR)

        // Input slots (soil and seed) with earthy accents
        drawSlot(guiGraphics, x + SOIL_SLOT_X, y + INPUT_SLOTS_Y, COLOR_SOIL_ACCENT)
        // Amber only when the seed fits some other soil, as decided by isSeedSoilMismatch.
        val seedAccent = if (isSeedSoilMismatch()) COLOR_SEED_ACCENT_WARN else COLOR_SEED_ACCENT
        drawSlot(guiGraphics, x + SEED_SLOT_X, y + INPUT_SLOTS_Y, seedAccent)

        // Fertilizer slot (only visible when system enabled)
        if (FertilizerRegistry.SYSTEM_ENABLED) {
            drawSlot(guiGraphics, x + FERT_SLOT_X, y + INPUT_SLOTS_Y, COLOR_FERT_ACCENT)
        }

        // Output slots (2x4 grid) - separate slots can have different states
        forEachOutputSlot { slotIndex, row, col ->
            val slotX = x + OUTPUT_SLOTS_X + (col * SLOT_SIZE)
            val slotY = y + OUTPUT_SLOTS_Y + (row * SLOT_SIZE)
            // Get accent color based on slot state
            val state = menu.getOutputSlotState(slotIndex)
            val accentColor = state.colorAccent
            drawSlot(guiGraphics, slotX, slotY, accentColor)
        }

        // Render faded ghost items in empty output slots
        renderGhostItems(guiGraphics, x, y)

        // Progress bar
        drawProgressBar(guiGraphics, x + PROGRESS_BAR_X, y + PROGRESS_BAR_Y)

        // Fertilizer indicator (shown when fertilizer is active)
        if (FertilizerRegistry.SYSTEM_ENABLED) {
            val blockEntity = menu.blockEntity
            // The block entity may be null, so the indicator is skipped and the slot is still
            // drawn.
            if (blockEntity != null && blockEntity.hasFertilizer()) {
                val fertX = x + FERT_SLOT_X
                val fertY = y + INPUT_SLOTS_Y
                // Golden indicator bar above the fertilizer slot
                guiGraphics.fill(fertX, fertY - 9, fertX + 18, fertY - 2, COLOR_FERT_ACCENT)
                // Dark text on the golden bar.
                guiGraphics.drawString(font, Component.translatable("gui.brecher_cultivation.fertilizer_indicator"), fertX + 6, fertY - 10, COLOR_BORDER, false)
            }
        }

        // Player inventory slots (3 rows of 9)
        for (row in 0 until 3) {
            for (col in 0 until 9) {
                val slotX = x + PLAYER_INV_X + col * SLOT_SIZE
                // Starts 82 px down, below the separator at 68 and the inventory label at 71.
                val slotY = y + 82 + row * SLOT_SIZE
                drawSlot(guiGraphics, slotX, slotY)
            }
        }

        // Hotbar (1 row of 9)
        for (col in 0 until 9) {
            val slotX = x + PLAYER_INV_X + col * SLOT_SIZE
            val slotY = y + 140
            drawSlot(guiGraphics, slotX, slotY)
        }
    }

    /**
     * With no accent the slot keeps its dark bottom edge. An accent overwrites that same bottom
     * row.
     */
    private fun drawSlot(guiGraphics: GuiGraphics, x: Int, y: Int, accentColor: Int? = null) {
        // Background
        guiGraphics.fill(x, y, x + 18, y + 18, COLOR_SLOT_BG)

        // Top and left borders (lighter)
        guiGraphics.fill(x, y, x + 18, y + 1, COLOR_SEPARATOR)
        guiGraphics.fill(x, y, x + 1, y + 18, COLOR_SEPARATOR)

        // Bottom and right borders (darker)
        guiGraphics.fill(x + 17, y, x + 18, y + 18, COLOR_DARK_BORDER)
        guiGraphics.fill(x, y + 17, x + 18, y + 18, COLOR_DARK_BORDER)

        // Bottom accent line if color provided
        if (accentColor != null) {
            // Same rectangle as the dark bottom border above, so the accent replaces it rather
            // than adding a row.
            guiGraphics.fill(x, y + 17, x + 18, y + 18, accentColor)
        }
    }

    private fun drawProgressBar(guiGraphics: GuiGraphics, x: Int, y: Int) {
        val width = PROGRESS_BAR_WIDTH
        val height = 14

        // Background
        guiGraphics.fill(x, y, x + width, y + height, COLOR_PROGRESS_BORDER)
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, COLOR_PROGRESS_BG)

        // Fill based on growth progress
        val progress = menu.growthProgress
        // The bar's inner width is 60 px after the 1 px border on each side. Progress 0.5 fills 30
        // px, and 0 draws no fill at all.
        if (progress > 0) {
            val fillWidth = ((width - 2) * progress).toInt()
            guiGraphics.fill(x + 1, y + 1, x + 1 + fillWidth, y + height - 1, COLOR_PROGRESS_FILL)
        }
    }

    /**
     * Renders faded item icons in output slots that have ghost item configurations
     * but are currently empty (actual outputs take priority over ghosts).
     */
    private fun renderGhostItems(guiGraphics: GuiGraphics, screenX: Int, screenY: Int) {
        val blockEntity = menu.blockEntity ?: return

        forEachOutputSlot { slotIndex, row, col ->
            val menuSlotIndex = CultivationChamberMenu.OUTPUT_START_INDEX + slotIndex
            val slot = menu.slots[menuSlotIndex]
            // A real stack in the slot always hides the ghost item.
            if (slot.item.isEmpty) {
                val ghostItem = blockEntity.getGhostItem(slotIndex)
                if (ghostItem != null) {
                    val itemX = screenX + OUTPUT_SLOTS_X + (col * SLOT_SIZE) + 1
                    val itemY = screenY + OUTPUT_SLOTS_Y + (row * SLOT_SIZE) + 1
                    val pose = guiGraphics.pose()
                    pose.pushPose()
                    // Lifted to z 100 so the item draws above the slot background.
                    pose.translate(0.0, 0.0, 100.0)
                    // Render the item
                    guiGraphics.renderItem(ghostItem, itemX, itemY)
                    // Draw a faded overlay to dim it
                    val fadeColor = 0x802A2A2A.toInt() // Semi-transparent slot-colored overlay
                    // A further 200, to z 300, puts the dim overlay above the item just rendered;
                    // at the same depth the item would show at full brightness.
                    pose.translate(0.0, 0.0, 200.0)
                    guiGraphics.fill(itemX, itemY, itemX + 16, itemY + 16, fadeColor)
                    // Restores the pose so later drawing is not shifted in z.
                    pose.popPose()
                }
            }
        }
    }

    private fun ensureRecipesPopulated() {
        if (clientRecipesPopulated) return
        // With no connection the flag stays false and the next call tries again.
        val connection = Minecraft.getInstance().connection ?: return
        RecipeRegistry.onRecipesReloaded(connection.recipeManager)
        clientRecipesPopulated = true
    }

    /**
     * Returns true when a seed is present but does not pair with the current soil in any
     * cultivation recipe, while other soils would accept it — a likely mistake the player
     * should correct.
     */
    private fun isSeedSoilMismatch(): Boolean {
        val seedStack = menu.slots[1].item
        // No seed means nothing to warn about.
        if (seedStack.isEmpty) return false

        ensureRecipesPopulated()

        val soilStack = menu.slots[0].item
        if (RecipeRegistry.findRecipe(soilStack, seedStack) != null) return false

        // A seed that no recipe accepts with any soil gets no warning; only a seed with a known
        // soil elsewhere counts as a mismatch.
        return RecipeRegistry.getSoilsForSeed(seedStack.item).isNotEmpty()
    }

    /**
     * Builds the lines explaining which soil a mismatched seed expects — and, when the
     * current soil is a hoe-tillable block whose tilled form matches, a hint that the
     * misplaced soil can be tilled with a hoe instead. Returns null when no actionable
     * suggestion exists.
     */
    private fun soilHintLines(): List<Component>? {
        val seedStack = menu.slots[1].item
        if (seedStack.isEmpty) return null

        ensureRecipesPopulated()

        val soilStack = menu.slots[0].item
        if (RecipeRegistry.findRecipe(soilStack, seedStack) != null) return null

        val needSoils = RecipeRegistry.getSoilsForSeed(seedStack.item)
        if (needSoils.isEmpty()) return null

        // At most four soil names are listed. With six matching soils the text is "A, B, C, D,
        // +2".
        val shown = needSoils.take(4)
        val names = shown.joinToString(", ") { ItemStack(it).hoverName.string }
        val soilList = if (needSoils.size > shown.size) "$names, +${needSoils.size - shown.size}" else names

        val lines = mutableListOf<Component>()
        lines.add(Component.translatable("tooltip.brecher_cultivation.wrong_soil").withStyle { it.withColor(0xFFAA00) })
        lines.add(Component.translatable("tooltip.brecher_cultivation.needs_soil", soilList).withStyle { it.withColor(0xAAAAAA) })

        val tilled = hoeTilledForm(soilStack.item)
        // The hoe hint appears only when the tilled form of the current soil is one of the soils
        // the seed accepts.
        if (tilled != null && needSoils.contains(tilled)) {
            lines.add(Component.translatable("tooltip.brecher_cultivation.hoe_hint").withStyle { it.withColor(0xAAAAAA) })
        }
        return lines
    }

    private fun hoeTilledForm(soil: net.minecraft.world.item.Item): net.minecraft.world.item.Item? = when {
        soil == Items.DIRT -> Items.FARMLAND
        // Compared by registry key, so this branch needs no compile-time dependency on the other
        // mod.
        BuiltInRegistries.ITEM.getKey(soil).toString() == "farmersdelight:rich_soil" -> {
            val tilled = BuiltInRegistries.ITEM.get(ResourceLocation.parse("farmersdelight:rich_soil_farmland"))
            // The item registry returns air for an unknown key, so a missing mod yields no tilled
            // form.
            if (tilled != Items.AIR) tilled else null
        }
        else -> null
    }

    private fun renderRecipeFilterOverlay(guiGraphics: GuiGraphics) {
        val blockEntity = menu.blockEntity ?: return
        ensureRecipesPopulated()
        val soilStack = menu.slots[0].item
        val seedStack = menu.slots[1].item

        // Clearing the cache here also turns off overlay clicks, overlay tooltips and JEI
        // exclusion areas.
        if (soilStack.isEmpty || seedStack.isEmpty) {
            overlayVisible = false
            cachedRecipeOutputs = null
            return
        }

        val recipe = RecipeRegistry.findRecipe(soilStack, seedStack)
        if (recipe == null) {
            overlayVisible = false
            cachedRecipeOutputs = null
            return
        }

        // Deduplicate outputs by item ID - only save unique items to cache
        val outputs = recipe.outputs.distinctBy { BuiltInRegistries.ITEM.getKey(it.stack.item) }
        // Save unique outputs to cache for click handling
        cachedRecipeOutputs = outputs
        overlayVisible = true

        val recipeKey = RecipeRegistry.packKey(soilStack.item, seedStack.item)
        val filterSettings = blockEntity.recipeFilterSettings
        val bounds = getOverlayBounds(outputs.size)
        // A zero-sized area is skipped, so enableScissor never gets an empty rectangle.
        if (bounds.width == 0 || bounds.height == 0) return

        // Clip overlay rendering to its bounds
        guiGraphics.enableScissor(bounds.x, bounds.y, bounds.right, bounds.bottom)
        // The finally block always pops the scissor, so a failing draw cannot leave the rest of
        // the screen clipped.
        try {
            drawRecipeFilterOverlay(guiGraphics, bounds, outputs, recipeKey, filterSettings)
        } finally {
            guiGraphics.disableScissor()
        }
    }

    private fun drawRecipeFilterOverlay(
        guiGraphics: GuiGraphics,
        bounds: OverlayBounds,
        outputs: List<CultivationRecipe.WeightedOutput>,
        recipeKey: Long,
        filterSettings: RecipeFilterSettings
    ) {
        // Background
        guiGraphics.fill(bounds.x, bounds.y, bounds.right, bounds.bottom, COLOR_BACKGROUND)
        // Border
        guiGraphics.fill(bounds.x, bounds.y, bounds.right, bounds.y + 1, COLOR_BORDER)
        guiGraphics.fill(bounds.x, bounds.bottom - 1, bounds.right, bounds.bottom, COLOR_BORDER)
        guiGraphics.fill(bounds.x, bounds.y, bounds.x + 1, bounds.bottom, COLOR_BORDER)
        guiGraphics.fill(bounds.right - 1, bounds.y, bounds.right, bounds.bottom, COLOR_BORDER)

        // Title
        val titleText = Component.translatable("gui.brecher_cultivation.filter_title")
        guiGraphics.drawString(font, titleText, bounds.x + 4, bounds.y + 4, COLOR_TEXT_PRIMARY, false)
        // Rows start 16 px below the top (4 padding plus 12 for the title), the same titleHeight
        // used in getOverlayOutputIndexAt.
        var currentY = bounds.y + 4 + 12

        // Render each unique output - outputs are already deduplicated
        for (output in outputs) {
            val itemId = BuiltInRegistries.ITEM.getKey(output.stack.item)
            val isDisabled = filterSettings.isOutputDisabled(recipeKey, itemId)

            // Checkbox
            val checkX = bounds.x + 4
            val checkY = currentY + 2
            val checkSize = 8

            guiGraphics.fill(checkX, checkY, checkX + checkSize, checkY + checkSize, COLOR_CHECKBOX_BG)
            guiGraphics.fill(checkX, checkY, checkX + checkSize, checkY + 1, COLOR_CHECKBOX_BORDER)
            guiGraphics.fill(checkX, checkY + checkSize - 1, checkX + checkSize, checkY + checkSize, COLOR_CHECKBOX_BORDER)
            guiGraphics.fill(checkX, checkY, checkX + 1, checkY + checkSize, COLOR_CHECKBOX_BORDER)
            guiGraphics.fill(checkX + checkSize - 1, checkY, checkX + checkSize, checkY + checkSize, COLOR_CHECKBOX_BORDER)

            // Check mark if enabled
            if (!isDisabled) {
                guiGraphics.fill(checkX + 2, checkY + 2, checkX + checkSize - 2, checkY + checkSize - 2, COLOR_CHECKBOX_CHECK)
            }

            // Item icon
            val iconX = checkX + checkSize + 4
            val iconY = currentY
            guiGraphics.renderItem(output.stack, iconX, iconY)

            // Item name (colored based on disabled state)
            val textColor = if (isDisabled) COLOR_DISABLED_TEXT else COLOR_TEXT_PRIMARY
            val rawText = output.stack.hoverName.string
            // Width left for the name after padding, checkbox, gap and item icon. An 80 px overlay
            // leaves 80 - 8 - 8 - 4 - 18 = 42 px.
            val clickableWidth = (bounds.width - 8 - checkSize - 4 - 18).coerceAtLeast(0)
            val displayText = if (font.width(rawText) <= clickableWidth) {
                rawText
            } else {
                val ellipsis = "..."
                // If even the ellipsis is too wide, no name is drawn at all.
                if (font.width(ellipsis) >= clickableWidth) {
                    ""
                } else {
                    font.plainSubstrByWidth(rawText, clickableWidth - font.width(ellipsis)) + ellipsis
                }
            }
            guiGraphics.drawString(font, displayText, iconX + 18, currentY + 5, textColor, false)

            // 20 px per row; hit-testing and getOverlayBounds use the same step.
            currentY += 20
        }
    }

    /**
     * Gets the output index at the given mouse position within the recipe filter overlay.
     * @return The output index, or -1 if not over an output entry
     */
    private fun getOverlayOutputIndexAt(mouseX: Double, mouseY: Double): Int {
        val outputs = cachedRecipeOutputs ?: return -1
        // The cached list may be stale, so the index is valid only while the overlay is shown.
        if (!overlayVisible) return -1

        val bounds = getOverlayBounds(outputs.size)
        if (!bounds.contains(mouseX, mouseY)) return -1

        // Calculate which output entry was clicked (each entry is 20px tall after title)
        val titleHeight = 4 + 12  // Padding + title
        val relativeY = mouseY - (bounds.y + titleHeight)
        // Clicks on the title band hit no row.
        if (relativeY < 0) return -1

        val index = (relativeY / 20).toInt()
        // The 4 px bottom padding lies inside the bounds but past the last row. With 3 outputs,
        // relativeY 62 gives index 3, which is rejected.
        return if (index < outputs.size) index else -1
    }

    /**
     * Gets the bounds of the recipe filter overlay.
     */
    private fun getOverlayBounds(outputCount: Int): OverlayBounds {
        // Top padding, title, 20 px per row, bottom padding. Three outputs give 4 + 12 + 60 + 4 =
        // 80.
        val preferredHeight = 4 + 12 + (outputCount * 20) + 4

        return calculateAnchoredOverlayBounds(
            width,
            height,
            screenX,
            screenY,
            imageWidth,
            RECIPE_OVERLAY_WIDTH,
            preferredHeight,
            RECIPE_OVERLAY_GAP
        )
    }

    override fun renderLabels(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        // Title
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, COLOR_TEXT_PRIMARY, false)

        // Player inventory label
        guiGraphics.drawString(
            font,
            playerInventoryTitle,
            inventoryLabelX,
            inventoryLabelY,
            COLOR_TEXT_SECONDARY,
            false
        )

        // Section labels
        guiGraphics.drawString(
            font,
            Component.translatable("gui.brecher_cultivation.section.input"),
            PROGRESS_BAR_X,
            18,
            COLOR_TEXT_SECONDARY,
            false
        )
        guiGraphics.drawString(
            font,
            Component.translatable("gui.brecher_cultivation.section.output"),
            OUTPUT_SLOTS_X,
            18,
            COLOR_TEXT_SECONDARY,
            false
        )

        // Progress percentage
        val progressText = "${(menu.growthProgress * 100).toInt()}%"
        val textWidth = font.width(progressText)
        // Centred on the bar. Text 20 px wide lands at 8 + (62 - 20) / 2 = 29.
        val textX = PROGRESS_BAR_X + (PROGRESS_BAR_WIDTH - textWidth) / 2
        val textY = PROGRESS_BAR_Y + 3
        guiGraphics.drawString(font, progressText, textX, textY, COLOR_TEXT_PRIMARY, false)
    }

    private fun renderCustomTooltips(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        // Don't show tooltips if carrying an item
        if (!menu.carried.isEmpty) return

        // Progress bar tooltip
        if (isHovering(PROGRESS_BAR_X, PROGRESS_BAR_Y, PROGRESS_BAR_WIDTH, 14, mouseX, mouseY)) {
            val pct = (menu.growthProgress * 100).toInt()
            val lines = mutableListOf<Component>(Component.translatable("tooltip.brecher_cultivation.growth", pct))
            soilHintLines()?.let { lines.addAll(it) }
            guiGraphics.renderTooltip(font, lines, java.util.Optional.empty(), mouseX, mouseY)
        }

        // Input slot tooltips (only if empty)
        if (isHovering(SOIL_SLOT_X, INPUT_SLOTS_Y, SLOT_SIZE, SLOT_SIZE, mouseX, mouseY)) {
            // The hint shows only while the slot is empty; it explains a wrong soil, or a missing
            // one when the seed names its soils.
            if (menu.slots[0].item.isEmpty) {
                val hintLines = soilHintLines()
                if (hintLines != null) {
                    guiGraphics.renderTooltip(font, hintLines, java.util.Optional.empty(), mouseX, mouseY)
                } else {
                    guiGraphics.renderTooltip(font, Component.translatable("tooltip.brecher_cultivation.soil_slot"), mouseX, mouseY)
                }
            }
        }
        if (isHovering(SEED_SLOT_X, INPUT_SLOTS_Y, SLOT_SIZE, SLOT_SIZE, mouseX, mouseY)) {
            if (menu.slots[1].item.isEmpty) {
                guiGraphics.renderTooltip(font, Component.translatable("tooltip.brecher_cultivation.seed_slot"), mouseX, mouseY)
            }
        }
        if (FertilizerRegistry.SYSTEM_ENABLED) {
            if (isHovering(FERT_SLOT_X, INPUT_SLOTS_Y, SLOT_SIZE, SLOT_SIZE, mouseX, mouseY)) {
                if (menu.slots[2].item.isEmpty) {
                    guiGraphics.renderTooltip(font, Component.translatable("tooltip.brecher_cultivation.fertilizer_slot"), mouseX, mouseY)
                }
            }
        }

        // Output slot tooltips with state info (this requires precise slot detection)
        for (row in 0 until OUTPUT_ROWS) {
            for (col in 0 until OUTPUT_COLS) {
                val outputIndex = col + row * OUTPUT_COLS
                val slotX = OUTPUT_SLOTS_X + (col * SLOT_SIZE)
                val slotY = OUTPUT_SLOTS_Y + (row * SLOT_SIZE)

                // isHovering takes GUI-relative coordinates, unlike getOutputSlotIndexAt, which
                // adds screenX and screenY itself, and widens the area by 1 px on each side, so
                // the 16 px item area inside the 18 px frame is passed.
                if (isHovering(slotX + 1, slotY + 1, SLOT_SIZE - 2, SLOT_SIZE - 2, mouseX, mouseY)) {
                    val menuSlotIndex = CultivationChamberMenu.OUTPUT_START_INDEX + outputIndex
                    if (menu.slots[menuSlotIndex].item.isEmpty) {
                        // Empty output slot - show state and ghost item info
                        val tooltipLines = buildOutputSlotTooltip(outputIndex)
                        guiGraphics.renderTooltip(font, tooltipLines, java.util.Optional.empty(), mouseX, mouseY)
                    }
                    // At most one output slot can be under the mouse, so the scan stops at the
                    // first hit.
                    return // Exit after handling hover for this slot
                }
            }
        }
    }

    override fun renderTooltip(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        // Don't show item tooltips while carrying an item onto a slot
        if (menu.carried.isEmpty) {
            // Order matters: an overlay row wins over a filled output slot, which wins over the
            // custom hints and then the default slot tooltip.
            val hoveredOverlayOutput = cachedRecipeOutputs?.getOrNull(getOverlayOutputIndexAt(mouseX.toDouble(), mouseY.toDouble()))?.stack
            if (hoveredOverlayOutput != null && !hoveredOverlayOutput.isEmpty) {
                guiGraphics.renderTooltip(
                    font,
                    getTooltipFromContainerItem(hoveredOverlayOutput),
                    hoveredOverlayOutput.tooltipImage,
                    hoveredOverlayOutput,
                    mouseX,
                    mouseY
                )
                return
            }

            // Check for output slot item tooltip
            val outputIndex = getOutputSlotIndexAt(mouseX.toDouble(), mouseY.toDouble())
            if (outputIndex != -1) {
                val slotIndex = CultivationChamberMenu.OUTPUT_START_INDEX + outputIndex
                val stack = menu.slots[slotIndex].item
                if (!stack.isEmpty) {
                    // A filled output slot shows the item's own tooltip followed by the slot state
                    // and ghost lines.
                    val tooltipLines = getTooltipFromContainerItem(stack).toMutableList()
                    tooltipLines.addAll(buildOutputSlotTooltip(outputIndex))
                    guiGraphics.renderTooltip(font, tooltipLines, stack.tooltipImage, stack, mouseX, mouseY)
                    return
                }
            }
        }

        // Render custom tooltips (progress bar, empty slot hints)
        renderCustomTooltips(guiGraphics, mouseX, mouseY)

        // Default slot tooltips
        super.renderTooltip(guiGraphics, mouseX, mouseY)
    }

    /**
     * Builds a tooltip for an output slot showing its state and ghost item configuration.
     */
    private fun buildOutputSlotTooltip(slotIndex: Int): List<Component> {
        val state = menu.getOutputSlotState(slotIndex)
        val blockEntity = menu.blockEntity
        val ghostItem = blockEntity?.getGhostItem(slotIndex)

        return buildList {
            // Slot state
            add(Component.translatable("tooltip.brecher_cultivation.slot_state.${state.name.lowercase()}"))

            // Ghost item configuration
            if (ghostItem != null) {
                add(Component.translatable("tooltip.brecher_cultivation.ghost_filter", ghostItem.hoverName)
                    .withStyle { it.withColor(0x55FFFF) })
            }

            // Instructions
            add(Component.translatable("tooltip.brecher_cultivation.slot_state.hint")
                .withStyle { it.withColor(0xAAAAAA) })
            add(Component.translatable("tooltip.brecher_cultivation.ghost_hint")
                .withStyle { it.withColor(0xAAAAAA) })

            if (ghostItem != null) {
                add(Component.translatable("tooltip.brecher_cultivation.ghost_hint_clear")
                    .withStyle { it.withColor(0xAAAAAA) })
            }
        }
    }

    override fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0 && overlayVisible) {
            val index = getOverlayOutputIndexAt(mouseX, mouseY)
            if (index != -1) {
                val blockEntity = menu.blockEntity ?: return super.mouseClicked(mouseX, mouseY, button)
                val outputs = cachedRecipeOutputs ?: return super.mouseClicked(mouseX, mouseY, button)

                // Checked again because the cached list can be replaced between render and click.
                if (index < outputs.size) {
                    val outputItemId = BuiltInRegistries.ITEM.getKey(outputs[index].stack.item)
                    val recipeKey = blockEntity.getCurrentRecipeKey()
                    // The local settings change first so the checkbox flips at once. With no
                    // current recipe key only the packet is sent, and the row still waits for the
                    // server.
                    if (recipeKey != null) {
                        val settings = blockEntity.recipeFilterSettings
                        val soilRL = BuiltInRegistries.ITEM.getKey(menu.slots[0].item.item)
                        val seedRL = BuiltInRegistries.ITEM.getKey(menu.slots[1].item.item)
                        val currentlyDisabled = settings.isOutputDisabled(recipeKey, outputItemId)
                        settings.setOutputDisabledWithContext(
                            soilRL, seedRL, recipeKey, outputItemId, !currentlyDisabled
                        )
                    }
                    val blockPos = blockEntity.blockPos
                    // The server receives only the position and output item, not the new on/off
                    // value.
                    PacketDistributor.sendToServer(ToggleRecipeOutputPacket(blockPos, outputItemId))
                    return true
                }
            }
        }

        if (handleOutputSlotClick(mouseX, mouseY, button)) {
            return true
        }

        return super.mouseClicked(mouseX, mouseY, button)
    }

    /**
     * Handles shift+right-click and middle-click on output slots.
     */
    fun handleOutputSlotClick(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Shift+right-click to cycle slot state
        if (button == 1 && hasShiftDown()) {
            val slotIndex = getOutputSlotIndexAt(mouseX, mouseY)
            if (slotIndex != -1) {
                // Send packet to server to cycle state
                val blockEntity = menu.blockEntity ?: return true
                val blockPos = blockEntity.blockPos
                PacketDistributor.sendToServer(CycleSlotStatePacket(blockPos, slotIndex))

                return true
            }
        }

        // Middle-click to set/clear ghost item
        if (button == 2) {
            val slotIndex = getOutputSlotIndexAt(mouseX, mouseY)
            if (slotIndex != -1) {
                val blockEntity = menu.blockEntity ?: return true
                val carriedItem = menu.carried

                if (!carriedItem.isEmpty) {
                    // Set ghost item to carried item type
                    val ghostItem = carriedItem.getItem().getDefaultInstance()
                    blockEntity.setGhostItem(slotIndex, ghostItem)
                    val blockPos = blockEntity.blockPos
                    PacketDistributor.sendToServer(SetGhostItemPacket(blockPos, slotIndex, ghostItem))
                    return true
                } else if (hasShiftDown()) {
                    // Shift+middle-click with empty cursor clears ghost item
                    blockEntity.setGhostItem(slotIndex, null)
                    val blockPos = blockEntity.blockPos
                    PacketDistributor.sendToServer(SetGhostItemPacket(blockPos, slotIndex, ItemStack.EMPTY))
                    return true
                }
                // Any middle-click over an output slot is consumed, even when it changes nothing,
                // so vanilla middle-click handling does not run there.
                return true
            }
        }

        return false
    }

    /**
     * Gets the output slot index at the given mouse position.
     * @return Slot index (0-7) or -1 if not over any output slot
     */
    private fun getOutputSlotIndexAt(mouseX: Double, mouseY: Double): Int {
        var foundIndex = -1
        forEachOutputSlot { slotIndex, row, col ->
            val slotX = screenX + OUTPUT_SLOTS_X + (col * SLOT_SIZE)
            val slotY = screenY + OUTPUT_SLOTS_Y + (row * SLOT_SIZE)
            // Bounds are half-open and slots are 18 px apart and 18 px wide, so at most one slot
            // matches.
            if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE &&
                mouseY >= slotY && mouseY < slotY + SLOT_SIZE) {
                foundIndex = slotIndex
            }
        }
        return foundIndex
    }

    /**
     * Returns the recipe filter overlay area as an extra GUI area for JEI.
     */
    fun getJeiExtraAreas(): List<Rect2i> {
        cachedRecipeOutputs ?: return emptyList()
        // An empty list while the overlay is hidden leaves that screen area free for JEI.
        if (!overlayVisible) return emptyList()

        val bounds = getOverlayBounds(cachedRecipeOutputs!!.size)
        return listOf(Rect2i(bounds.x, bounds.y, bounds.width, bounds.height))
    }
}
