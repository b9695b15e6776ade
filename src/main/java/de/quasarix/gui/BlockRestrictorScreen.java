/*
 * Provides an in-game editor for named block-list profiles: picking, creating, renaming, deleting
 * and toggling them, and adding or removing block-id entries, including wildcard suffix entries
 * and the block under the crosshair. It edits a private copy of the stored config. Each change
 * mutates that copy, hands a fresh copy to BlockRestrictorConfig.replaceData, and then
 * refreshScreen reloads the copy and re-runs init, which clears and rebuilds every widget. List
 * rows are plain buttons built only for the window given by the scroll offsets, so scrolling also
 * goes through a rebuild. ensureSelection keeps the profile list non-empty and the selection and
 * offsets in range, and getSelectedProfile runs it on each call.
 */
package de.quasarix.gui;

import de.quasarix.config.BlockRestrictorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

public class BlockRestrictorScreen extends Screen {
    /**
     * Vertical pitch of every list row: a 20-pixel button plus a 2-pixel gap. Also used to turn
     * list heights into row counts.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Floors for the visible row counts. init never builds fewer rows than these, even when the
     * list area is shorter.
     */
    private static final int MIN_PROFILE_ROWS = 6;
    private static final int MIN_ENTRY_ROWS = 8;

    private final Screen parent;
    /**
     * Working copy of the stored config. It is replaced by a fresh copy on every refresh, so a
     * change that is not saved first is lost at the next refresh.
     */
    private BlockRestrictorConfig.ConfigData configData;
    /**
     * Index into configData.profiles. It is kept in range only by ensureSelection and is never
     * written to the config.
     */
    private int selectedProfileIndex = 0;
    private EditBox listNameField;
    private EditBox entryField;

    /**
     * Index of the first profile shown in the list; row r shows profile profileScrollOffset + r.
     * The entry offset works the same way for entries.
     */
    private int profileScrollOffset = 0;
    private int entryScrollOffset = 0;
    /**
     * Icon stacks keyed by trimmed lower-case entry text. init does not clear this map, so it
     * lasts for the life of the screen. Empty results are cached as well, so each distinct entry
     * walks the block registry at most once.
     */
    private final Map<String, List<ItemStack>> entryIconCache = new HashMap<>();

    /**
     * Layout values computed in init and read by the draw methods and the scroll hit tests. They
     * stay zero until init first runs.
     */
    private int outerX;
    private int outerY;
    private int outerWidth;
    private int outerHeight;

    private int headerY;
    private int headerHeight;

    private int leftX;
    private int topY;
    private int leftWidth;
    private int rightX;
    private int rightWidth;
    private int bottomY;

    private int profilePanelY;
    private int profilePanelHeight;
    private int profileListX;
    private int profileListY;
    private int profileListWidth;
    private int profileListHeight;

    private int entryPanelY;
    private int entryPanelHeight;
    private int entryListX;
    private int entryListY;
    private int entryListWidth;
    private int entryListHeight;
    private int entryInputY;
    private int helpBoxY;
    private int helpBoxHeight;

    private int footerPrimaryY;
    private int footerSecondaryY;

    /**
     * Defaults used before the first init, for example when the constructor's ensureSelection
     * clamps the offsets.
     */
    private int profileVisibleCount = MIN_PROFILE_ROWS;
    private int entryVisibleCount = MIN_ENTRY_ROWS;

    public BlockRestrictorScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
        // Edits go to this copy rather than the live config, which changes only through
        // replaceData.
        this.configData = BlockRestrictorConfig.copyData();
        ensureSelection();
    }

    @Override
    protected void init() {
        // Needed because refreshScreen re-runs init; without it every refresh would stack a second
        // set of widgets.
        clearWidgets();
        ensureSelection();

        // Below 920 pixels of width, the left column and several buttons use narrower fixed
        // widths.
        boolean compact = width < 920;

        // For a 1000x600 screen: outer box 968x558 at (16,26), headerY 34, topY 100, bottomY 490,
        // leftX 26, leftWidth 240, rightX 282 and rightWidth 692.
        outerX = 16;
        outerY = 26;
        outerWidth = width - 32;
        outerHeight = height - 42;

        headerY = outerY + 8;
        headerHeight = 54;
        topY = headerY + headerHeight + 12;
        bottomY = height - 110;

        leftX = outerX + 10;
        leftWidth = compact ? 210 : 240;
        rightX = leftX + leftWidth + 16;
        rightWidth = outerX + outerWidth - 10 - rightX;

        profilePanelY = topY;
        profilePanelHeight = bottomY - topY;
        profileListX = leftX + 10;
        profileListY = profilePanelY + 34;
        profileListWidth = leftWidth - 20;
        // With topY 100 and bottomY 490 the panel is 390 high, so the list is 344 pixels and 344 /
        // 22 = 15 rows, above the floor of 6.
        profileListHeight = Math.max(ROW_HEIGHT, profilePanelHeight - 46);
        profileVisibleCount = Math.max(MIN_PROFILE_ROWS, profileListHeight / ROW_HEIGHT);

        entryPanelY = topY;
        entryPanelHeight = bottomY - topY;
        // The input row sits 30 pixels above the panel bottom and the help box 10 pixels above
        // that. For the 1000x600 case this gives entryInputY 460, helpBoxY 414, a list of 248
        // pixels and 11 rows.
        entryInputY = entryPanelY + entryPanelHeight - 30;
        helpBoxHeight = 36;
        helpBoxY = entryInputY - helpBoxHeight - 10;
        entryListX = rightX + 10;
        entryListY = entryPanelY + 56;
        entryListWidth = rightWidth - 20;
        entryListHeight = Math.max(ROW_HEIGHT, helpBoxY - 10 - entryListY);
        entryVisibleCount = Math.max(MIN_ENTRY_ROWS, entryListHeight / ROW_HEIGHT);

        // Two footer button rows 26 pixels apart. The footer panels drawn in extractBackground
        // start 6 pixels above the first row and are 52 high, covering both rows.
        footerPrimaryY = height - 78;
        footerSecondaryY = height - 52;

        int renameButtonWidth = compact ? 94 : 108;
        // The name field takes the right panel width minus the rename button and 30 pixels of
        // margins and gap.
        listNameField = new EditBox(font, rightX + 10, entryPanelY + 28, rightWidth - 30 - renameButtonWidth, 20, Component.translatable("blockrestrictor.gui.list_name"));
        // init always loads the stored name into this new box, so text typed but not yet renamed
        // is lost at any refresh.
        listNameField.setValue(getSelectedProfile() == null ? "" : getSelectedProfile().name);
        addRenderableWidget(listNameField);
        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.rename"), button -> {
            BlockRestrictorConfig.BlockListProfile profile = getSelectedProfile();
            // A blank name is ignored; otherwise the name is stored trimmed and saved at once.
            if (profile == null || listNameField.getValue().isBlank()) {
                return;
            }
            profile.name = listNameField.getValue().trim();
            saveAndRefresh(false);
        }).bounds(rightX + rightWidth - renameButtonWidth - 10, entryPanelY + 28, renameButtonWidth, 20).build());

        int targetedWidth = compact ? 112 : 122;
        int addWidth = compact ? 96 : 106;
        // At rightWidth 692 the field is 692 - 30 - 106 - 122 - 8 = 426 wide, ending at x 718. The
        // add button starts at 732 and the targeted-block button at 842, ending 10 pixels inside
        // the panel. The new box starts empty, so any refresh clears text not yet added.
        entryField = new EditBox(font, rightX + 10, entryInputY, rightWidth - 30 - addWidth - targetedWidth - 8, 20, Component.translatable("blockrestrictor.gui.entry_placeholder"));
        entryField.setMaxLength(120);
        addRenderableWidget(entryField);
        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.add_entry"), button -> addEntryFromField())
                .bounds(rightX + rightWidth - targetedWidth - addWidth - 14, entryInputY, addWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.add_targeted_block"), button -> addTargetedBlock())
                .bounds(rightX + rightWidth - targetedWidth - 10, entryInputY, targetedWidth, 20).build());

        // Two buttons per left footer row with a 10-pixel gap, e.g. (240 - 10) / 2 = 115 each.
        int leftButtonWidth = (leftWidth - 10) / 2;
        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.new_list"), button -> {
            BlockRestrictorConfig.BlockListProfile profile = new BlockRestrictorConfig.BlockListProfile();
            // The new profile is appended and selected, and the scroll moves so its row is
            // visible.
            profile.name = BlockRestrictorConfig.nextProfileName();
            configData.profiles.add(profile);
            selectedProfileIndex = configData.profiles.size() - 1;
            adjustProfileScrollForSelection();
            entryScrollOffset = 0;
            saveAndRefresh(false);
        }).bounds(leftX, footerPrimaryY, leftButtonWidth, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.delete_list"), button -> {
            if (getSelectedProfile() == null) {
                return;
            }
            // Removing the last profile leaves the index one past the end. ensureSelection then
            // clamps it, e.g. deleting index 2 of 3 selects index 1.
            configData.profiles.remove(selectedProfileIndex);
            if (configData.profiles.isEmpty()) {
                // Deleting the only profile leaves a fresh default profile in its place, so the
                // screen always has one to select.
                BlockRestrictorConfig.BlockListProfile profile = new BlockRestrictorConfig.BlockListProfile();
                profile.name = "Standard";
                configData.profiles.add(profile);
            }
            ensureSelection();
            saveAndRefresh(false);
        }).bounds(leftX + leftButtonWidth + 10, footerPrimaryY, leftButtonWidth, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.toggle_active"), button -> {
            BlockRestrictorConfig.BlockListProfile profile = getSelectedProfile();
            if (profile == null) {
                return;
            }
            profile.active = !profile.active;
            saveAndRefresh(false);
        }).bounds(leftX, footerSecondaryY, leftButtonWidth, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.deactivate_all"), button -> {
            for (BlockRestrictorConfig.BlockListProfile profile : configData.profiles) {
                profile.active = false;
            }
            saveAndRefresh(false);
        }).bounds(leftX + leftButtonWidth + 10, footerSecondaryY, leftButtonWidth, 20).build());

        int actionGap = 8;
        // The overlay button gets a third of the row, kept between 82 and 104 pixels, e.g. 692 / 3
        // = 230 becomes 104. The mode button takes the rest: 692 - 104 - 8 = 580.
        int overlayWidth = Math.max(82, Math.min(104, rightWidth / 3));
        int modeWidth = rightWidth - overlayWidth - actionGap;
        // The save and done buttons split the second row, e.g. (692 - 8) / 2 = 342 each.
        int saveWidth = (rightWidth - actionGap) / 2;
        int doneWidth = rightWidth - saveWidth - actionGap;

        // The label reads the mode from the stored config when the button is built. The toggle
        // saves and refreshes, so the rebuilt button shows the new mode.
        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.mode_button", BlockRestrictorConfig.getModeComponent()), button -> {
            configData.blacklistMode = !configData.blacklistMode;
            BlockRestrictorConfig.replaceData(configData.copy());
            refreshScreen();
        }).bounds(rightX, footerPrimaryY, modeWidth, 20).build());

        // The overlay settings screen receives this screen as its parent.
        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.overlay"), button -> minecraft.gui.setScreen(new BlockRestrictorOverlayConfigScreen(this)))
                .bounds(rightX + modeWidth + actionGap, footerPrimaryY, overlayWidth, 20)
                .build());

        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.save"), button -> saveAndRefresh(false))
                .bounds(rightX, footerSecondaryY, saveWidth, 20)
                .build());

        addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.done"), button -> onClose())
                .bounds(rightX + saveWidth + actionGap, footerSecondaryY, doneWidth, 20)
                .build());

        // Row buttons are built last, from the scroll offsets already clamped by ensureSelection
        // at the top of init.
        buildProfileButtons(profileListX, profileListY, profileListWidth);
        buildEntryButtons(entryListX, entryListY, entryListWidth);
    }

    private void buildProfileButtons(int listX, int startY, int listWidth) {
        List<BlockRestrictorConfig.BlockListProfile> profiles = configData.profiles;
        // Only the visible window is built; rows past the end of the list get no button.
        for (int row = 0; row < profileVisibleCount; row++) {
            int index = profileScrollOffset + row;
            int y = startY + row * ROW_HEIGHT;
            if (index >= profiles.size()) {
                continue;
            }

            BlockRestrictorConfig.BlockListProfile profile = profiles.get(index);
            Component label = buildProfileLabel(profile, index == selectedProfileIndex);
            // Each row's lambda holds its own index. Selecting changes only view state, so it
            // refreshes without saving, and the entry list goes back to its top.
            addRenderableWidget(Button.builder(label, button -> {
                selectedProfileIndex = index;
                adjustProfileScrollForSelection();
                entryScrollOffset = 0;
                refreshScreen();
            }).bounds(listX, y, listWidth, 20).build());
        }
    }

    private void buildEntryButtons(int listX, int startY, int listWidth) {
        BlockRestrictorConfig.BlockListProfile profile = getSelectedProfile();
        if (profile == null) {
            return;
        }

        // A null entry list is treated as empty, so no rows are built.
        List<String> entries = profile.entries == null ? new ArrayList<>() : profile.entries;
        int removeWidth = 28;
        for (int row = 0; row < entryVisibleCount; row++) {
            int index = entryScrollOffset + row;
            int y = startY + row * ROW_HEIGHT;
            if (index >= entries.size()) {
                continue;
            }

            String entry = entries.get(index);
            // The five leading spaces leave room for the icon drawn by drawEntryIcons. Clicking
            // the row copies its text into the input field for editing or re-adding.
            addRenderableWidget(Button.builder(Component.literal("     " + entry), button -> entryField.setValue(entry))
                    .bounds(listX, y, listWidth - removeWidth - 6, 20)
                    .build());
            addRenderableWidget(Button.builder(Component.translatable("blockrestrictor.gui.remove_entry"), button -> {
                // The profile and index are those of the build that made this button. They still
                // match because every change rebuilds the rows before another click.
                profile.entries.remove(index);
                ensureSelection();
                saveAndRefresh(false);
            }).bounds(listX + listWidth - removeWidth, y, removeWidth, 20).build());
        }
    }

    private Component buildProfileLabel(BlockRestrictorConfig.BlockListProfile profile, boolean selected) {
        MutableComponent label = Component.empty();
        if (selected) {
            // Selection marker, or two spaces so unselected names line up with it.
            label.append(Component.literal("› ").withStyle(style -> style.withColor(0xFFFFFFA0)));
        } else {
            label.append(Component.literal("  "));
        }
        // The dot takes one of two colours depending on the profile's active flag.
        if (profile.active) {
            label.append(Component.literal("● ").withStyle(style -> style.withColor(0x55FF55)));
        } else {
            label.append(Component.literal("● ").withStyle(style -> style.withColor(0x777777)));
        }
        label.append(Component.literal(profile.name));
        return label;
    }

    private void addEntryFromField() {
        BlockRestrictorConfig.BlockListProfile profile = getSelectedProfile();
        if (profile == null) {
            return;
        }

        // Input is trimmed and blank input is ignored. The duplicate test is an exact,
        // case-sensitive string match.
        String value = entryField.getValue().trim();
        if (value.isEmpty()) {
            return;
        }
        if (!profile.entries.contains(value)) {
            profile.entries.add(value);
        }

        // The field is cleared and the config saved even when the entry already existed.
        entryField.setValue("");
        saveAndRefresh(false);
    }

    private void addTargetedBlock() {
        // Reads the game's current crosshair target, which exists only while a world is loaded.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        // Only a hit of type BLOCK yields a block position; misses and entity hits add nothing.
        if (!(minecraft.hitResult instanceof BlockHitResult blockHitResult) || minecraft.hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos pos = blockHitResult.getBlockPos();
        // The block at the hit position is turned into its registry id, e.g. minecraft:stone,
        // which becomes the entry text.
        Identifier id = BuiltInRegistries.BLOCK.getKey(minecraft.level.getBlockState(pos).getBlock());
        if (id == null) {
            return;
        }

        // Goes through the input field so it shares the trimming, duplicate check, clearing and
        // saving of a typed entry.
        entryField.setValue(id.toString());
        addEntryFromField();
    }

    /**
     * Because ensureSelection runs first, the list is non-empty and the index in range by the time
     * get is called.
     */
    private BlockRestrictorConfig.BlockListProfile getSelectedProfile() {
        ensureSelection();
        if (configData.profiles.isEmpty()) {
            return null;
        }
        return configData.profiles.get(selectedProfileIndex);
    }

    private void ensureSelection() {
        // Covers a config that was never loaded or has no profile list; both are replaced before
        // any lookup.
        if (configData == null) {
            configData = BlockRestrictorConfig.copyData();
        }
        if (configData.profiles == null) {
            configData.profiles = new ArrayList<>();
        }
        // The same default profile as the delete button's fallback.
        if (configData.profiles.isEmpty()) {
            BlockRestrictorConfig.BlockListProfile profile = new BlockRestrictorConfig.BlockListProfile();
            profile.name = "Standard";
            configData.profiles.add(profile);
        }
        // Clamps the selection to the list, e.g. index 5 with 3 profiles becomes 2.
        if (selectedProfileIndex < 0) {
            selectedProfileIndex = 0;
        }
        if (selectedProfileIndex >= configData.profiles.size()) {
            selectedProfileIndex = configData.profiles.size() - 1;
        }

        // Kept to detect whether the clamp below moved the offset.
        int unclampedProfileScroll = profileScrollOffset;
        // The highest allowed offset shows the last profile on the last row, e.g. 20 profiles with
        // 15 rows allow offsets 0 to 5.
        profileScrollOffset = clampInt(profileScrollOffset, 0, Math.max(0, configData.profiles.size() - profileVisibleCount));

        BlockRestrictorConfig.BlockListProfile selected = configData.profiles.get(selectedProfileIndex);
        // The entry offset is clamped against the selected profile's entries, so switching to a
        // shorter list cannot leave it past the end.
        int entryCount = selected.entries == null ? 0 : selected.entries.size();

        entryScrollOffset = clampInt(entryScrollOffset, 0, Math.max(0, entryCount - entryVisibleCount));
        // Runs only when the clamp moved the offset, so the selected profile stays in the visible
        // window then, while a wheel scroll within range may move the list away from it.
        if (profileScrollOffset != unclampedProfileScroll) {
            adjustProfileScrollForSelection();
        }
    }

    private void adjustProfileScrollForSelection() {
        // Scrolls just far enough to show the selection: with 15 rows, offset 0 and selection 20,
        // the offset becomes 6, so rows show profiles 6 to 20.
        if (selectedProfileIndex < profileScrollOffset) {
            profileScrollOffset = selectedProfileIndex;
        }
        if (selectedProfileIndex >= profileScrollOffset + profileVisibleCount) {
            profileScrollOffset = selectedProfileIndex - profileVisibleCount + 1;
        }
    }

    /**
     * Every caller in this class passes false, so each save is followed by a full refresh.
     */
    private void saveAndRefresh(boolean keepScreenOpenWithoutRefresh) {
        BlockRestrictorConfig.replaceData(configData.copy());
        if (!keepScreenOpenWithoutRefresh) {
            refreshScreen();
        }
    }

    /**
     * Public reload used when a child screen of this type closes with this screen as its parent,
     * in its onClose.
     */
    public void refreshFromChild() {
        configData = BlockRestrictorConfig.copyData();
        ensureSelection();
        // Re-runs layout and widget building at the current size, using the reloaded data.
        this.init(width, height);
        if (getSelectedProfile() != null && listNameField != null) {
            listNameField.setValue(getSelectedProfile().name);
        }
    }

    /**
     * Reload step shared by all edits, selection and scrolling. The copy taken here matches what
     * was just saved.
     */
    private void refreshScreen() {
        configData = BlockRestrictorConfig.copyData();
        ensureSelection();
        this.init(width, height);
        if (getSelectedProfile() != null && listNameField != null) {
            listNameField.setValue(getSelectedProfile().name);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractBackground(graphics, mouseX, mouseY, delta);

        // Dims the whole screen before the panels are drawn.
        graphics.fill(0, 0, width, height, 0x7A000000);

        // Panels are drawn outermost first, so the inner panels lie on top of the outer box.
        drawPanel(graphics, outerX, outerY, outerWidth, outerHeight, 0xAA0B0B0B, 0x66FFFFFF);

        drawPanel(graphics, outerX + 8, headerY, outerWidth - 16, headerHeight, 0xA0141414, 0x55FFFFFF);

        drawPanel(graphics, leftX, profilePanelY, leftWidth, profilePanelHeight, 0xA0141414, 0x55FFFFFF);
        drawPanel(graphics, rightX, entryPanelY, rightWidth, entryPanelHeight, 0xA0141414, 0x55FFFFFF);

        // Help box between the entry list and the input row, filled with text in
        // extractRenderState.
        drawPanel(graphics, entryListX, helpBoxY, entryListWidth, helpBoxHeight, 0x88101010, 0x33FFFFFF);

        // One panel behind each column's two footer button rows.
        drawPanel(graphics, leftX, footerPrimaryY - 6, leftWidth, 52, 0x90121212, 0x44FFFFFF);
        drawPanel(graphics, rightX, footerPrimaryY - 6, rightWidth, 52, 0x90121212, 0x44FFFFFF);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Text, icons and scroll bars are drawn after super's pass, so they layer over it.
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        BlockRestrictorConfig.BlockListProfile profile = getSelectedProfile();
        // Header and count values are read fresh each frame from the working copy.
        int entryCount = profile == null || profile.entries == null ? 0 : profile.entries.size();
        String selectedName = profile == null ? "-" : profile.name;

        graphics.centeredText(font, title, width / 2, outerY - 2, 0xFFFFFFFF);

        int headerTextY = headerY + 8;
        Component activeLine = Component.translatable("blockrestrictor.gui.active_line", BlockRestrictorConfig.getActiveSummaryComponent());
        Component modeLine = Component.translatable("blockrestrictor.gui.mode_line", BlockRestrictorConfig.getModeComponent());
        Component selectedLine = Component.translatable("blockrestrictor.gui.selected_list_line", Component.literal(selectedName));
        graphics.text(font, activeLine, outerX + 18, headerTextY, 0xFFA8FF9C, false);
        int modeX = outerX + outerWidth - 18 - font.width(modeLine);
        graphics.text(font, modeLine, modeX, headerTextY, 0xFFFFDA8A, false);
        graphics.text(font, selectedLine, outerX + 18, headerTextY + 16, 0xFFAED9FF, false);

        drawSectionTitle(graphics, leftX + 10, profilePanelY + 10, leftWidth - 20, Component.translatable("blockrestrictor.gui.lists"), Component.translatable("blockrestrictor.gui.count_suffix", configData.profiles.size()));
        drawSectionTitle(graphics, rightX + 10, entryPanelY + 10, rightWidth - 20, Component.translatable("blockrestrictor.gui.entries_selected_list"), Component.translatable("blockrestrictor.gui.count_suffix", entryCount));

        // The placeholder text shows only for an entry list that exists and is empty.
        if (profile == null || (profile.entries != null && profile.entries.isEmpty())) {
            drawEmptyState(graphics, entryListX, entryListY, entryListWidth, entryListHeight, Component.translatable("blockrestrictor.gui.no_entries"));
        }
        if (configData.profiles.isEmpty()) {
            drawEmptyState(graphics, profileListX, profileListY, profileListWidth, profileListHeight, Component.translatable("blockrestrictor.gui.no_lists"));
        }

        graphics.text(font, Component.translatable("blockrestrictor.gui.help_title"), entryListX + 6, helpBoxY + 5, 0xFFFFFFFF, false);
        graphics.text(font, Component.translatable("blockrestrictor.gui.help_scroll_short"), entryListX + 6, helpBoxY + 16, 0xFFA0D8FF, false);
        graphics.text(font, Component.translatable("blockrestrictor.gui.help_wildcard_short"), entryListX + 6, helpBoxY + 27, 0xFFFFFFA0, false);

        // Icons are drawn after super's pass so they land in the padding left by the entry
        // buttons' leading spaces.
        drawEntryIcons(graphics, profile);

        // Each maximum matches the clamp in ensureSelection, so the knob reaches the bar's end at
        // the last offset.
        drawScrollHint(graphics, profileListX, profileListY, profileListWidth, profileListHeight, profileScrollOffset, Math.max(0, configData.profiles.size() - profileVisibleCount));
        drawScrollHint(graphics, entryListX, entryListY, entryListWidth, entryListHeight, entryScrollOffset, Math.max(0, entryCount - entryVisibleCount));
    }

    private void drawEntryIcons(GuiGraphicsExtractor graphics, BlockRestrictorConfig.BlockListProfile profile) {
        if (profile == null || profile.entries == null || profile.entries.isEmpty()) {
            return;
        }

        // Matches the entry button width from buildEntryButtons: the list width minus the 28-pixel
        // remove button and 6-pixel gap.
        int buttonWidth = entryListWidth - 34;

        // Stops at the first row past the end, since all later rows are past it too.
        for (int row = 0; row < entryVisibleCount; row++) {
            int index = entryScrollOffset + row;
            if (index >= profile.entries.size()) {
                break;
            }

            String entry = profile.entries.get(index);
            ItemStack stack = getEntryIconStack(entry);
            if (stack.isEmpty()) {
                continue;
            }

            // The 2-pixel shift puts a 16-pixel item inside the 20-pixel row.
            int y = entryListY + row * ROW_HEIGHT + 2;
            // Estimates where the centred label starts from the entry's width. For example, a list
            // at x 292 that is 672 wide, with entry text 60 wide, gives 292 + 319 - 30 + 10 = 591
            // and an icon at 572. It is kept at least 4 pixels inside the list.
            int visibleTextStart = entryListX + (buttonWidth / 2) - (font.width(entry) / 2) + 10;
            int iconX = Math.max(entryListX + 4, visibleTextStart - 19);
            graphics.item(stack, iconX, y);
        }
    }

    private ItemStack getEntryIconStack(String rawEntry) {
        if (rawEntry == null || rawEntry.isBlank()) {
            return ItemStack.EMPTY;
        }

        // Entries differing only in case or surrounding spaces share one cache slot.
        String cacheKey = rawEntry.trim().toLowerCase(Locale.ROOT);
        // computeIfAbsent passes the key itself to the resolver, so resolution always sees the
        // trimmed lower-case text.
        List<ItemStack> stacks = entryIconCache.computeIfAbsent(cacheKey, this::resolveEntryIconStacks);
        if (stacks.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Wildcard entries cycle through all matching blocks every 500 ms
        if (cacheKey.startsWith("_") && stacks.size() > 1) {
            // For example, 3 stacks at 1750 ms: 1750 / 500 = 3, and 3 % 3 = 0, so the first stack
            // shows.
            int index = (int) ((System.currentTimeMillis() / 500L) % stacks.size());
            return stacks.get(index);
        }

        // Exact entries resolve to at most one stack.
        return stacks.get(0);
    }

    private List<ItemStack> resolveEntryIconStacks(String entry) {
        List<ItemStack> stacks = new ArrayList<>();
        if (entry == null || entry.isBlank()) {
            return stacks;
        }

        // A leading underscore marks a suffix match; any other text is taken as a full block id.
        boolean wildcard = entry.startsWith("_");
        Identifier exactId = null;

        if (!wildcard) {
            // tryParse gives an entry without a colon the default namespace; a string that cannot
            // be parsed gives null and no icon.
            exactId = Identifier.tryParse(entry);
            if (exactId == null) {
                return stacks;
            }
        }

        // Walks every registered block, so one wildcard entry can collect many icons.
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (id == null) {
                continue;
            }

            // A wildcard compares the whole entry, underscore included, with the end of the id
            // path in any namespace, e.g. _stairs matches oak_stairs. An exact entry must equal
            // the parsed id.
            boolean matches = wildcard ? id.getPath().toLowerCase(Locale.ROOT).endsWith(entry) : id.equals(exactId);
            if (!matches) {
                continue;
            }

            // Blocks whose item form is empty have nothing to draw and are skipped.
            ItemStack stack = new ItemStack(block);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }

            // An id is unique in the registry, so an exact match ends the search.
            if (!wildcard) {
                break;
            }
        }

        return stacks;
    }

    private void drawScrollHint(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int scrollOffset, int maxScroll) {
        // No bar is drawn when everything fits.
        if (maxScroll <= 0) {
            return;
        }

        // A 2-pixel bar 4 pixels inside the list's right edge.
        int barX = x + width - 4;
        graphics.fill(barX, y, barX + 2, y + height - 2, 0x50505050);

        // For a 248-pixel list, the knob is max(16, 62) = 62 high with 248 - 62 - 2 = 184 pixels
        // of travel. Offset 2 of a maximum of 4 puts it 1 + 92 pixels below the top.
        int knobHeight = Math.max(16, height / 4);
        int travel = Math.max(1, height - knobHeight - 2);
        int knobY = y + 1 + (int) ((double) scrollOffset / maxScroll * travel);
        graphics.fill(barX, knobY, barX + 2, knobY + knobHeight, 0xFF80FF80);
    }

    private void drawSectionTitle(GuiGraphicsExtractor graphics, int x, int y, int width, Component title, Component count) {
        graphics.text(font, title, x, y, 0xFFFFFFFF, false);
        // Right-aligns the count, but never starts it left of the title's x.
        int countX = x + Math.max(0, width - font.width(count));
        graphics.text(font, count, countX, y, 0xFFAAAAAA, false);
        // One-pixel divider 12 pixels under the title text.
        graphics.fill(x, y + 12, x + width, y + 13, 0x33FFFFFF);
    }

    private void drawEmptyState(GuiGraphicsExtractor graphics, int x, int y, int width, int height, Component text) {
        // Centres the text in the area, shifted up by 4, about half a text line.
        graphics.centeredText(font, text, x + width / 2, y + height / 2 - 4, 0xFF9C9C9C);
    }

    private void drawPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int fillColor, int borderColor) {
        // Fills first, then draws four 1-pixel border strips along the inside of the edges.
        graphics.fill(x, y, x + width, y + height, fillColor);
        graphics.fill(x, y, x + width, y + 1, borderColor);
        graphics.fill(x, y + height - 1, x + width, y + height, borderColor);
        graphics.fill(x, y, x + 1, y + height, borderColor);
        graphics.fill(x + width - 1, y, x + width, y + height, borderColor);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int direction = 0;
        // A negative vertical amount means wheel down, which moves the window one row toward later
        // items, whatever the wheel amount.
        if (verticalAmount < 0.0) {
            direction = 1;
        } else if (verticalAmount > 0.0) {
            direction = -1;
        }

        // Horizontal-only scrolls go to the default handling.
        if (direction == 0) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        // The profile list is tested first; the two areas sit in different columns, so at most one
        // matches.
        if (isInside(mouseX, mouseY, profileListX, profileListY, profileListWidth, profileListHeight)) {
            int maxScroll = Math.max(0, configData.profiles.size() - profileVisibleCount);
            int newScroll = clampInt(profileScrollOffset + direction, 0, maxScroll);
            // The screen is rebuilt only when the offset moved. Over a list the event is consumed
            // even at a limit.
            if (newScroll != profileScrollOffset) {
                profileScrollOffset = newScroll;
                refreshScreen();
            }
            return true;
        }

        // Entry scrolling is bounded by the selected profile's entry count, as in ensureSelection.
        BlockRestrictorConfig.BlockListProfile profile = getSelectedProfile();
        int entryCount = profile == null || profile.entries == null ? 0 : profile.entries.size();
        if (isInside(mouseX, mouseY, entryListX, entryListY, entryListWidth, entryListHeight)) {
            int maxScroll = Math.max(0, entryCount - entryVisibleCount);
            int newScroll = clampInt(entryScrollOffset + direction, 0, maxScroll);
            if (newScroll != entryScrollOffset) {
                entryScrollOffset = newScroll;
                refreshScreen();
            }
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter and keypad Enter act on whichever text box has focus.
        int keyCode = event.key();
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter in the entry box adds the entry, like the add button.
            if (entryField != null && entryField.isFocused()) {
                addEntryFromField();
                return true;
            }
            // Enter in the name box renames, like the rename button. With a blank name it falls
            // through to the default key handling.
            if (listNameField != null && listNameField.isFocused()) {
                BlockRestrictorConfig.BlockListProfile profile = getSelectedProfile();
                if (profile != null && !listNameField.getValue().isBlank()) {
                    profile.name = listNameField.getValue().trim();
                    saveAndRefresh(false);
                    return true;
                }
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Saves the working copy on close, so closing through onClose keeps the latest edits.
        BlockRestrictorConfig.replaceData(configData.copy());
        // A parent of this screen type reloads from the config just saved before it is shown
        // again.
        if (parent instanceof BlockRestrictorScreen blockScreen) {
            blockScreen.refreshFromChild();
        }
        // Returns to the screen this one was opened from.
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static int clampInt(int value, int min, int max) {
        // When min exceeds max the result is min. Callers here pass a max of at least 0, so the
        // range 0..max is never empty.
        return Math.max(min, Math.min(max, value));
    }
}
