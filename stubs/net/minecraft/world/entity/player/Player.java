// Stand-in for Minecraft 26.2's Player, not the real thing: the player who attacks blocks.
package net.minecraft.world.entity.player;

public class Player {
}
