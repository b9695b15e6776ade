package de.quasarix;

import de.quasarix.config.BlockRestrictorConfig;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point shared by client and server. It loads the config before anything reads it.
 */
public class Blockrestrictor implements ModInitializer {
	public static final String MOD_ID = "blockrestrictor";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Lädt die Config als allererstes, damit sie direkt beim Start fertig ist
		BlockRestrictorConfig.load();
		// Logged only after the config has loaded or fallen back to defaults.
		LOGGER.info("Blockrestrictor initialized");
	}
}
