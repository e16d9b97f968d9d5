/*
 * Carries a command name from a client to the server, where handle deletes the command and
 * refreshes every client. The work is queued onto the server thread, requires a sending player at
 * permission level 2 or higher, then removes the stored command and sends out both the command
 * tree and the synced list.
 */
package com.jalrilor.network.packet;

import com.jalrilor.command.DynamicCommandManager;
import com.jalrilor.data.CommandStorage;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: delete a saved custom command by name.
 */
public class DeleteCommandPacket {

    private final String name;

    public DeleteCommandPacket(String name) {
        this.name = name;
    }

    public static void encode(DeleteCommandPacket packet, FriendlyByteBuf buf) {
        // The 64-character limit matches the longest valid command name; decode reads with the
        // same limit.
        buf.m_130072_(packet.name, 64);
    }

    public static DeleteCommandPacket decode(FriendlyByteBuf buf) {
        return new DeleteCommandPacket(buf.m_130136_(64));
    }

    public static void handle(DeleteCommandPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }

            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("You don't have permission to use Command Maker."));
                return;
            }

            MinecraftServer server = player.m_20194_();
            // Normalized with trim and lowercase like SaveCommandPacket, but no leading slash is
            // removed; an unknown name makes remove do nothing, while clients are still refreshed.
            CommandStorage.remove(packet.name.trim().toLowerCase(Locale.ROOT));
            DynamicCommandManager.resendToAll(server);
            SyncCommandsPacket.sendToAll(server);
        });
        ctx.setPacketHandled(true);
    }
}
