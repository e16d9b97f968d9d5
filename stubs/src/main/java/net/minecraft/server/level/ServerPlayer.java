package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Stand-in for Minecraft's ServerPlayer: a logged-in player with a permission level and a chat. */
public class ServerPlayer extends Player {

    /** Every chat line this player has received, in order. */
    public final List<String> chat = new ArrayList<>();
    /** The command names in the command tree last sent to this player. */
    public Set<String> commands = Set.of();

    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Returns a String here; Minecraft's getName returns a Component.
     */
    public String getName() {
        return name;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public void m_213846_(Component message) {
        // Stored in chat here, where Minecraft sends the message to the client in a packet.
        chat.add(message.getString());
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    /** The source of the commands this player runs. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(server, this, permissionLevel, false);
    }
}
