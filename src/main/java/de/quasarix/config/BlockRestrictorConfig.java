/*
 * Keeps the mod's settings in one static ConfigData, stored as pretty-printed JSON in
 * blockrestrictor.json in the Fabric config directory, and derives from it a set of full block
 * ids. load reads the file or recreates it, while save and replaceData repair nulls, sync the two
 * copies of the HUD settings and rewrite it. Every path that changes the data ends by rebuilding
 * the id set from the active profiles. The public static methods are all synchronized on the
 * class, so the data and the set are read and changed under one lock.
 */
package de.quasarix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.quasarix.Blockrestrictor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockRestrictorConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Resolved once when the class loads, from Fabric's config directory.
	 */
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("blockrestrictor.json");

	/**
	 * Starts as defaults, so getters work even before load has run.
	 */
	private static ConfigData data = ConfigData.createDefault();
	/**
	 * Full ids such as minecraft:white_wool from every active profile; isBlockAllowed treats it as
	 * the allowed set in whitelist mode and the forbidden set in blacklist mode, and the set form
	 * drops duplicates from overlapping profiles.
	 */
	private static final Set<String> RESOLVED_ALLOWED_BLOCKS = new LinkedHashSet<>();

	private BlockRestrictorConfig() {
	}

	/**
	 * A missing file is created with defaults; an unreadable or malformed file is logged and
	 * overwritten with defaults.
	 */
	public static synchronized void load() {
		if (Files.notExists(CONFIG_PATH)) {
			data = ConfigData.createDefault();
			rebuildCache();
			save();
			return;
		}

		try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
			ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
			// Gson returns null for an empty file, which is treated like a fresh config.
			if (loaded == null) {
				loaded = ConfigData.createDefault();
			}
			data = loaded;
			ensureDefaults();
			// On load the nested hud object is the source and overwrites the flat fields, whereas
			// save copies the flat fields into hud first.
			data.syncHudToLegacyFields();
			rebuildCache();
		} catch (IOException | JsonSyntaxException exception) {
			Blockrestrictor.LOGGER.error("Could not load config, using defaults", exception);
			data = ConfigData.createDefault();
			rebuildCache();
			save();
		}
	}

	public static synchronized void save() {
		ensureDefaults();
		// Flat fields go into hud and back, so both copies end up equal and normalized before
		// writing; changes made only to hud are overwritten here by the flat values.
		data.syncLegacyToHud();
		data.syncHudToLegacyFields();
		rebuildCache();

		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException exception) {
			Blockrestrictor.LOGGER.error("Could not save config", exception);
		}
	}

	/**
	 * Repairs what a partial or hand-edited JSON can leave null, because Gson keeps initializer
	 * values only for keys that are absent, not for explicit nulls.
	 */
	private static void ensureDefaults() {
		if (data == null) {
			data = ConfigData.createDefault();
		}
		if (data.profiles == null) {
			data.profiles = new ArrayList<>();
		}

		for (BlockListProfile profile : data.profiles) {
			if (profile.name == null || profile.name.isBlank()) {
				// nextProfileName scans the list including this unnamed profile; equalsIgnoreCase
				// with a null name is false, so the first free "Liste N" is chosen.
				profile.name = nextProfileName();
			}
			if (profile.entries == null) {
				profile.entries = new ArrayList<>();
			}
		}

		if (data.hud == null) {
			data.hud = HudSettings.createDefault();
		}
		data.hud.normalizeLegacy();

		// Same fallbacks as HudSettings.normalizeLegacy, applied to the flat copy.
		if (data.overlayTextScale <= 0.0F) {
			data.overlayTextScale = 1.0F;
		}
		if (data.overlayW <= 0.0D) {
			data.overlayW = 0.28D;
		}
		if (data.overlayH <= 0.0D) {
			data.overlayH = 0.22D;
		}
	}

	/**
	 * Only active profiles count, so the default config, whose single profile is inactive, yields
	 * an empty set and no restrictions.
	 */
	private static void rebuildCache() {
		RESOLVED_ALLOWED_BLOCKS.clear();
		if (data == null || data.profiles == null) {
			return;
		}

		for (BlockListProfile profile : data.profiles) {
			if (!profile.active || profile.entries == null) {
				continue;
			}

			for (String rawEntry : profile.entries) {
				resolveEntry(rawEntry, RESOLVED_ALLOWED_BLOCKS);
			}
		}
	}

	private static void resolveEntry(String rawEntry, Set<String> target) {
		if (rawEntry == null) {
			return;
		}

		String entry = rawEntry.trim().toLowerCase(Locale.ROOT);
		if (entry.isEmpty()) {
			return;
		}

		// A leading underscore is a suffix pattern: "_wool" adds every registered block whose path
		// ends in _wool, such as minecraft:white_wool, in any namespace. Each such entry scans the
		// whole block registry on every rebuild.
		if (entry.startsWith("_")) {
			for (Block block : BuiltInRegistries.BLOCK) {
				Identifier id = BuiltInRegistries.BLOCK.getKey(block);
				if (id == null) {
					continue;
				}

				if (id.getPath().toLowerCase(Locale.ROOT).endsWith(entry)) {
					target.add(id.toString());
				}
			}
			return;
		}

		// tryParse gives a bare name the default "minecraft" namespace. Unparseable ids give null
		// and are dropped without any message.
		Identifier parsed = Identifier.tryParse(entry);
		if (parsed != null) {
			target.add(parsed.toString());
		}
	}

	/**
	 * Returns a deep copy (profiles, entry lists and hud are new objects), so edits to it do not
	 * affect live data until passed to replaceData.
	 */
	public static synchronized ConfigData copyData() {
		ensureDefaults();
		data.syncHudToLegacyFields();
		return data.copy();
	}

	/**
	 * The given object itself becomes the live data without copying, and a null argument means
	 * defaults; save then writes it and rebuilds the id set.
	 */
	public static synchronized void replaceData(ConfigData newData) {
		data = newData == null ? ConfigData.createDefault() : newData;
		ensureDefaults();
		save();
	}

	/**
	 * An empty set means unrestricted in both modes, which is why blacklist mode with no active
	 * entries forbids nothing.
	 */
	public static synchronized boolean hasActiveRestrictions() {
		return !RESOLVED_ALLOWED_BLOCKS.isEmpty();
	}

	public static synchronized boolean isBlacklistMode() {
		return data != null && data.blacklistMode;
	}

	public static synchronized String getModeSummary() {
		return isBlacklistMode() ? "Verbotsliste" : "Erlaubnisliste";
	}

	public static synchronized Component getModeComponent() {
		return Component.translatable(isBlacklistMode() ? "blockrestrictor.mode.blacklist" : "blockrestrictor.mode.whitelist");
	}

	/**
	 * Example: with the set {minecraft:white_wool}, stone gives listed=false, so false in
	 * whitelist mode and true in blacklist mode. A block without a registry id is allowed only in
	 * whitelist mode.
	 */
	public static synchronized boolean isBlockAllowed(Block block) {
		if (!hasActiveRestrictions()) {
			return true;
		}

		Identifier id = BuiltInRegistries.BLOCK.getKey(block);
		if (id == null) {
			return !isBlacklistMode();
		}

		boolean listed = RESOLVED_ALLOWED_BLOCKS.contains(id.toString());
		return isBlacklistMode() ? !listed : listed;
	}

	public static synchronized String getActiveSummary() {
		if (data == null || data.profiles == null || data.profiles.isEmpty()) {
			return "Keine Listen";
		}

		List<String> activeNames = new ArrayList<>();
		for (BlockListProfile profile : data.profiles) {
			if (profile.active) {
				activeNames.add(profile.name);
			}
		}

		return activeNames.isEmpty() ? "Keine aktiv" : String.join(", ", activeNames);
	}

	/**
	 * Same rule as getActiveSummary, but the empty cases are translatable and the profile names
	 * are shown literally.
	 */
	public static synchronized Component getActiveSummaryComponent() {
		if (data == null || data.profiles == null || data.profiles.isEmpty()) {
			return Component.translatable("blockrestrictor.summary.none_lists");
		}

		List<String> activeNames = new ArrayList<>();
		for (BlockListProfile profile : data.profiles) {
			if (profile.active) {
				activeNames.add(profile.name);
			}
		}

		if (activeNames.isEmpty()) {
			return Component.translatable("blockrestrictor.summary.none_active");
		}

		return Component.literal(String.join(", ", activeNames));
	}

	/**
	 * Finds the smallest N whose "Liste N" no profile already uses, ignoring case: with "Liste 1"
	 * and "liste 2" present it returns "Liste 3". data.profiles must be non-null.
	 */
	public static synchronized String nextProfileName() {
		int index = 1;
		while (true) {
			String name = "Liste " + index;
			boolean exists = false;
			for (BlockListProfile profile : data.profiles) {
				if (name.equalsIgnoreCase(profile.name)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				return name;
			}
			index++;
		}
	}

	/**
	 * Serialized field by field by Gson; the flat overlay* fields and hud hold the same HUD
	 * settings and are reconciled by the two sync methods.
	 */
	public static final class ConfigData {
		public int schemaVersion = 3;
		public boolean blacklistMode = false;
		public List<BlockListProfile> profiles = new ArrayList<>();

		// Legacy flat HUD fields, kept in sync with [hud].
		public boolean overlayEnabled = true;
		public boolean overlayShowWhenInactive = false;
		public boolean overlayShowTitle = true;
		public boolean overlayShowStatus = true;
		public boolean overlayShowMode = true;
		public boolean overlayShowActiveLists = true;
		public int overlayTextColor = 0xFFFFFF;
		public float overlayTextScale = 1.0F;
		public int overlayBackgroundColor = 0x000000;
		public int overlayBackgroundAlpha = 128;
		public double overlayX = 0.70D;
		public double overlayY = 0.18D;
		public double overlayW = 0.28D;
		public double overlayH = 0.22D;

		public HudSettings hud = HudSettings.createDefault();

		/**
		 * One inactive profile "Standard" holding "_wool", so the first start restricts nothing
		 * until a profile is activated.
		 */
		public static ConfigData createDefault() {
			ConfigData config = new ConfigData();
			BlockListProfile profile = new BlockListProfile();
			profile.name = "Standard";
			profile.active = false;
			profile.entries.add("_wool");
			config.profiles.add(profile);
			config.hud = HudSettings.createDefault();
			config.syncHudToLegacyFields();
			return config;
		}

		public void syncLegacyToHud() {
			if (hud == null) {
				hud = HudSettings.createDefault();
			}
			hud.enabled = overlayEnabled;
			hud.showWhenInactive = overlayShowWhenInactive;
			hud.showTitle = overlayShowTitle;
			hud.showStatus = overlayShowStatus;
			hud.showMode = overlayShowMode;
			hud.showActiveLists = overlayShowActiveLists;
			hud.textColor = overlayTextColor;
			hud.textScale = overlayTextScale;
			hud.backgroundColor = overlayBackgroundColor;
			hud.backgroundAlpha = overlayBackgroundAlpha;
			hud.x = overlayX;
			hud.y = overlayY;
			hud.width = overlayW;
			hud.height = overlayH;
			hud.normalizeLegacy();
		}

		public void syncHudToLegacyFields() {
			if (hud == null) {
				hud = HudSettings.createDefault();
			}
			hud.normalizeLegacy();
			overlayEnabled = hud.enabled;
			overlayShowWhenInactive = hud.showWhenInactive;
			overlayShowTitle = hud.showTitle;
			overlayShowStatus = hud.showStatus;
			overlayShowMode = hud.showMode;
			overlayShowActiveLists = hud.showActiveLists;
			overlayTextColor = hud.textColor;
			overlayTextScale = hud.textScale;
			overlayBackgroundColor = hud.backgroundColor;
			overlayBackgroundAlpha = hud.backgroundAlpha;
			overlayX = hud.x;
			overlayY = hud.y;
			overlayW = hud.width;
			overlayH = hud.height;
		}

		/**
		 * Needs non-null profiles and entry lists; copyData runs ensureDefaults first to guarantee
		 * that.
		 */
		public ConfigData copy() {
			ConfigData copy = new ConfigData();
			copy.schemaVersion = schemaVersion;
			copy.blacklistMode = blacklistMode;
			copy.overlayEnabled = overlayEnabled;
			copy.overlayShowWhenInactive = overlayShowWhenInactive;
			copy.overlayShowTitle = overlayShowTitle;
			copy.overlayShowStatus = overlayShowStatus;
			copy.overlayShowMode = overlayShowMode;
			copy.overlayShowActiveLists = overlayShowActiveLists;
			copy.overlayTextColor = overlayTextColor;
			copy.overlayTextScale = overlayTextScale;
			copy.overlayBackgroundColor = overlayBackgroundColor;
			copy.overlayBackgroundAlpha = overlayBackgroundAlpha;
			copy.overlayX = overlayX;
			copy.overlayY = overlayY;
			copy.overlayW = overlayW;
			copy.overlayH = overlayH;
			copy.hud = hud == null ? HudSettings.createDefault() : hud.copy();
			for (BlockListProfile profile : profiles) {
				copy.profiles.add(profile.copy());
			}
			return copy;
		}
	}

	/**
	 * Defaults match the flat fields in ConfigData, so both copies start equal.
	 */
	public static final class HudSettings {
		public boolean enabled = true;
		public boolean showWhenInactive = false;
		public boolean showTitle = true;
		public boolean showStatus = true;
		public boolean showMode = true;
		public boolean showActiveLists = true;
		public int textColor = 0xFFFFFF;
		public float textScale = 1.0F;
		public int backgroundColor = 0x000000;
		public int backgroundAlpha = 128;
		public double x = 0.70D;
		public double y = 0.18D;
		public double width = 0.28D;
		public double height = 0.22D;

		public static HudSettings createDefault() {
			return new HudSettings();
		}

		/**
		 * Only repairs non-positive scale and size and clamps negative x and y to zero; there are
		 * no upper bounds, and colours and alpha are not checked.
		 */
		public void normalizeLegacy() {
			if (textScale <= 0.0F) {
				textScale = 1.0F;
			}
			if (width <= 0.0D) {
				width = 0.28D;
			}
			if (height <= 0.0D) {
				height = 0.22D;
			}
			if (x < 0.0D) {
				x = 0.0D;
			}
			if (y < 0.0D) {
				y = 0.0D;
			}
		}

		public HudSettings copy() {
			HudSettings copy = new HudSettings();
			copy.enabled = enabled;
			copy.showWhenInactive = showWhenInactive;
			copy.showTitle = showTitle;
			copy.showStatus = showStatus;
			copy.showMode = showMode;
			copy.showActiveLists = showActiveLists;
			copy.textColor = textColor;
			copy.textScale = textScale;
			copy.backgroundColor = backgroundColor;
			copy.backgroundAlpha = backgroundAlpha;
			copy.x = x;
			copy.y = y;
			copy.width = width;
			copy.height = height;
			return copy;
		}
	}

	/**
	 * Entries are raw strings: a full id, a bare name that gets the minecraft namespace, or an
	 * underscore suffix pattern; matching is case-insensitive because resolveEntry lowercases
	 * them.
	 */
	public static final class BlockListProfile {
		public String name = "Liste";
		public boolean active = false;
		public List<String> entries = new ArrayList<>();

		/**
		 * The entry list is a new list, so adding or removing entries on the copy leaves the
		 * original unchanged.
		 */
		public BlockListProfile copy() {
			BlockListProfile copy = new BlockListProfile();
			copy.name = name;
			copy.active = active;
			copy.entries = new ArrayList<>(entries);
			return copy;
		}
	}
}
