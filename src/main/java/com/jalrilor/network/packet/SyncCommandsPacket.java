/*
 * Sends the server's whole custom command list to clients and hands it to ClientCommandCache when
 * it arrives. sendToAll and sendTo take a snapshot of CommandStorage.list at send time, and the
 * full list is sent every time, not just the command that changed. encode writes each command as
 * name, level, output count and outputs, and decode reads them back in that order, so the two must
 * change together.
 */
package com.jalrilor.network.packet;

import com.jalrilor.client.ClientCommandCache;
import com.jalrilor.data.CommandStorage;
import com.jalrilor.data.CustomCommand;
import com.jalrilor.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server -> client: the full list of every saved custom command name/output/permission.
 *
 * The client stores the list in its ClientCommandCache.
 */
public class SyncCommandsPacket {

    private final List<CustomCommand> commands;

    public SyncCommandsPacket(List<CustomCommand> commands) {
        this.commands = commands;
    }

    public static void sendToAll(MinecraftServer server) {
        // list returns a fresh snapshot, so later additions or removals don't change a packet
        // already built.
        SyncCommandsPacket packet = new SyncCommandsPacket(CommandStorage.list());
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }

    public static void sendTo(ServerPlayer player) {
        SyncCommandsPacket packet = new SyncCommandsPacket(CommandStorage.list());
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void encode(SyncCommandsPacket packet, FriendlyByteBuf buf) {
        // The command count goes first so decode knows how many entries follow.
        buf.m_130130_(packet.commands.size());
        for (CustomCommand cmd : packet.commands) {
            // Names use the same 64-character limit as the save and delete packets.
            buf.m_130072_(cmd.getName(), 64);
            buf.m_130130_(cmd.getPermissionLevel());
            buf.m_130130_(cmd.getOutputs().size());
            for (String output : cmd.getOutputs()) {
                buf.m_130072_(output, CommandStorage.MAX_OUTPUT_LENGTH);
            }
        }
    }

    public static SyncCommandsPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<CustomCommand> commands = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = buf.m_130136_(64);
            int level = buf.m_130242_();
            int outputCount = buf.m_130242_();
            List<String> outputs = new ArrayList<>();
            for (int j = 0; j < outputCount; j++) {
                outputs.add(buf.m_130136_(CommandStorage.MAX_OUTPUT_LENGTH));
            }
            commands.add(new CustomCommand(name, outputs, level));
        }
        return new SyncCommandsPacket(commands);
    }

    public static void handle(SyncCommandsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The cache update is queued onto the client's main thread rather than run on the network
        // thread.
        ctx.enqueueWork(() -> ClientCommandCache.update(packet.commands));
        ctx.setPacketHandled(true);
    }
}
