package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's Player: the common type of players, that ServerPlayer extends. */
public abstract class Player {
}
