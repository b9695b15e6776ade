/*
 * Hooks the mod into the client with three pieces: a key mapping (default O) that opens the
 * restriction screen, the overlay renderer added as the last HUD element, and a block-attack hook
 * that refuses blocks the config rejects. Key presses are drained at the end of each client tick.
 */
package de.quasarix;

import com.mojang.blaze3d.platform.InputConstants;

import de.quasarix.config.BlockRestrictorConfig;
import de.quasarix.gui.BlockRestrictorHudRenderer;
import de.quasarix.gui.BlockRestrictorScreen;
import de.quasarix.util.BlockRestrictionHelper;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;

import org.lwjgl.glfw.GLFW;

public class BlockrestrictorClient implements ClientModInitializer {
	private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(
		Identifier.fromNamespaceAndPath(Blockrestrictor.MOD_ID, "general")
	);
	private static KeyMapping openMenuKey;

	@Override
	public void onInitializeClient() {
		// Registriere Tastenbelegung
		openMenuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.blockrestrictor.open_menu",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_O,
			KEY_CATEGORY
		));


		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// consumeClick is called until it returns false, so every press queued since the last
			// tick is used up here, and each new screen takes the one currently shown as its
			// parent.
			while (openMenuKey.consumeClick()) {
				client.gui.setScreen(new BlockRestrictorScreen(Component.translatable("screen.blockrestrictor.title"), client.gui.screen()));
			}
		});


		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(Blockrestrictor.MOD_ID, "overlay"), BlockRestrictorHudRenderer::render);

		AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
			if (player == null || level == null) {
				return InteractionResult.PASS;
			}

			// With nothing resolved the check is skipped and attacks pass in either mode; FAIL
			// cancels the attack, while PASS leaves it to other handlers and vanilla.
			if (BlockRestrictorConfig.hasActiveRestrictions() && !BlockRestrictionHelper.isAllowed(level, pos)) {
				BlockRestrictionHelper.showBlockedMessage(level.getBlockState(pos).getBlock());
				return InteractionResult.FAIL;
			}

			return InteractionResult.PASS;
		});
	}
}
