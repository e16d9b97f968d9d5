package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Stand-in for Minecraft's PlayerList: the players on the server. */
public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** A player joins: it is sent the command tree, then Forge's PlayerLoggedInEvent is posted. */
    public void placeNewPlayer(ServerPlayer player) {
        // Nothing is broadcast here, unlike Minecraft, which announces the join to every player.
        players.add(player);
        player.m_20194_().m_129892_().m_82095_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void broadcast(Component message) {
        for (ServerPlayer player : players) {
            player.m_213846_(message);
        }
    }
}
