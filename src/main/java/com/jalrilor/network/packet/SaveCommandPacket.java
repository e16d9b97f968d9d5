/*
 * Carries a command's name, outputs, permission level and previous name from the editor to the
 * server, where handle checks and stores it. The handler runs on the server thread, rejects
 * senders below level 2, normalizes and checks the name, refuses names held by other commands,
 * cleans the outputs, saves, removes the old name after a successful rename, and then registers
 * the node and refreshes every client. Each rejection returns before anything is stored.
 */
package com.jalrilor.network.packet;

import com.jalrilor.command.DynamicCommandManager;
import com.jalrilor.data.CommandStorage;
import com.jalrilor.data.CustomCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: "save this command" (used when creating and editing).
 * Only accepted from a player with permission level 2 or higher.
 */
public class SaveCommandPacket {

    private final String name;
    private final List<String> outputs;
    private final int permissionLevel;
    /** If non-empty and different from the new name, the command was renamed: delete the old one. */
    private final String oldName;

    public SaveCommandPacket(String name, List<String> outputs, int permissionLevel, String oldName) {
        this.name = name;
        this.outputs = outputs;
        this.permissionLevel = permissionLevel;
        // Null is stored as empty so encode can always write a string; empty means the save is not
        // a rename.
        this.oldName = oldName == null ? "" : oldName;
    }

    public static void encode(SaveCommandPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.name, 64);
        // The write order here (name, level, output count, outputs, old name) must match the read
        // order in decode exactly.
        buf.m_130130_(packet.permissionLevel);
        buf.m_130130_(packet.outputs.size());
        for (String output : packet.outputs) {
            buf.m_130072_(output, CommandStorage.MAX_OUTPUT_LENGTH);
        }
        buf.m_130072_(packet.oldName, 64);
    }

    public static SaveCommandPacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130136_(64);
        int level = buf.m_130242_();
        int count = buf.m_130242_();
        List<String> outputs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each output is read with the same 256-character limit used when writing.
            outputs.add(buf.m_130136_(CommandStorage.MAX_OUTPUT_LENGTH));
        }
        String oldName = buf.m_130136_(64);
        return new SaveCommandPacket(name, outputs, level, oldName);
    }

    public static void handle(SaveCommandPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }

            // Check the sender's level on the server as well.
            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("You don't have permission to use Command Maker."));
                return;
            }

            // For example " /Heal " becomes "heal" after the trim, the lowercase and the slash
            // removal below.
            String cleanName = packet.name.trim().toLowerCase(Locale.ROOT);
            // A "/" is allowed in the name box for clarity, but command names themselves
            // never actually start with one, so it's stripped before registering/saving.
            if (cleanName.startsWith("/")) {
                cleanName = cleanName.substring(1);
            }
            // Checked after one slash is removed, so "/heal" passes but "//heal" fails.
            if (!CommandStorage.isValidName(cleanName)) {
                player.m_213846_(Component.m_237113_("Invalid command name. Use letters, numbers, - and _ only (and not 'jalrilor')."));
                return;
            }

            MinecraftServer server = player.m_20194_();

            // Refuse names already used by built-in or other mods' commands.
            if (DynamicCommandManager.isTaken(server.m_129892_().m_82094_(), cleanName)) {
                player.m_213846_(Component.m_237113_("§c'/" + cleanName
                        + "' is already a built-in or other mod's command - pick a different name."));
                return;
            }

            // Skip blank outputs and strip a leading "/" from the rest.
            List<String> cleanOutputs = new ArrayList<>();
            for (String o : packet.outputs) {
                if (o == null || o.isBlank()) {
                    continue;
                }
                // Only one leading slash is removed, and the outputs are not trimmed here, unlike
                // when loaded from disk.
                cleanOutputs.add(o.startsWith("/") ? o.substring(1) : o);
            }
            if (cleanOutputs.isEmpty()) {
                player.m_213846_(Component.m_237113_("Add at least one output for the command."));
                return;
            }

            // The permission level is taken from the packet as sent.
            CustomCommand command = new CustomCommand(cleanName, cleanOutputs, packet.permissionLevel);

            // save updates memory even when the write fails, which is why the warning says the
            // command works right now.
            boolean savedToDisk = CommandStorage.save(command);
            if (!savedToDisk) {
                player.m_213846_(Component.m_237113_("§cWarning: '/" + cleanName
                        + "' works right now, but failed to save to disk - it will be LOST when the server restarts. "
                        + "Check the server console/log for a [CommandMaker] error, and make sure the server "
                        + "process has write permission to its own mods folder."));
            } else {
                player.m_213846_(Component.m_237113_("§aSaved '/" + cleanName + "'."));
            }

            // If this was a rename, drop the old command, but only once the new one is saved.
            String oldName = packet.oldName.trim().toLowerCase(Locale.ROOT);
            // Skipped when the save failed, so the old file remains on disk; equal old and new
            // names mean an edit, not a rename.
            if (savedToDisk && !oldName.isEmpty() && !oldName.equals(cleanName)) {
                // The old node stays in the dispatcher, but its gate now finds no stored command,
                // so nobody can run it.
                CommandStorage.remove(oldName);
            }

            // Registered after storing so the node's gate finds the command; for an edit under the
            // same name this returns at once.
            DynamicCommandManager.ensureRegistered(server.m_129892_().m_82094_(), cleanName);
            // The tree resend and list sync run even when the save reached memory only.
            DynamicCommandManager.resendToAll(server);
            SyncCommandsPacket.sendToAll(server);
        });
        ctx.setPacketHandled(true);
    }
}
