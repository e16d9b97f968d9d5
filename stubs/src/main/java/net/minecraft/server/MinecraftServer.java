package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

/** Stand-in for Minecraft's integrated server: its command tree, built at start, and its players. */
public class MinecraftServer {

    private final PlayerList players = new PlayerList();
    private final Commands commands = new Commands();

    public Commands m_129892_() {
        return commands;
    }

    public PlayerList m_6846_() {
        return players;
    }
}
