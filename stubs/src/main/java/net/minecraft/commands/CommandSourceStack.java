package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's CommandSourceStack: who runs a command, at what level, and whether its output is shown. */
public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, boolean silent) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The same source at another permission level. */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, player, level, silent);
    }

    /** The same source with its feedback suppressed. */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(server, player, permissionLevel, true);
    }

    /** Tells the player of a failure, unless the output is suppressed. */
    public void m_81352_(Component message) {
        // Only a player receives the failure here, as plain text after a color code; Minecraft's
        // sendFailure sends a red-styled component to the source itself, which for the server is
        // its log.
        if (!silent && player != null) {
            player.m_213846_(Component.m_237113_("\u00a7c" + message.getString()));
        }
    }

    public MinecraftServer m_81377_() {
        return server;
    }
}
