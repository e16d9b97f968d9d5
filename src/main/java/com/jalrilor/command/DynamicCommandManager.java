/*
 * Turns saved custom commands into live server commands and runs their stored output lines.
 * registerAllFromStorage and ensureRegistered add one node per name, and isTaken keeps those nodes
 * off names held by other commands, with REGISTERED_NODES as the shared record that tells the two
 * cases apart. Each node's requirement and executor look the command up in CommandStorage by name
 * at call time, so edits and deletions take effect without registering again. run tracks nesting
 * in the static depth field, and the resend methods push the refreshed tree to players after a
 * change.
 */
package com.jalrilor.command;

import com.jalrilor.data.CommandStorage;
import com.jalrilor.data.CustomCommand;
import com.mojang.brigadier.CommandDispatcher;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registers and runs the custom "/name" commands made with Command Maker.
 *
 * Each saved output line is handed to Minecraft's own command dispatcher as a
 * separate command, run at permission level 4 with its feedback suppressed.
 * Running a custom command requires the permission level saved with it.
 */
public class DynamicCommandManager {

    private static final Logger LOGGER = LogManager.getLogger("CommandMaker");

    /** Maximum nesting depth for custom commands calling custom commands, to stop
     *  infinite loops from locking up the server. */
    private static final int MAX_DEPTH = 8;

    /** Names already registered as Brigadier nodes this session. */
    private static final Set<String> REGISTERED_NODES = new HashSet<>();

    /**
     * Count of run calls currently on the stack; an output that invokes another custom command
     * enters run again before the outer call returns, so this rises by one per level and is shared
     * by all commands.
     */
    private static int depth = 0;

    /**
     * Registers every saved custom command as a literal in the server command
     * tree, skipping names already used by built-in or other mods' commands.
     */
    public static void registerAllFromStorage(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Cleared first so every stored name is registered into the given dispatcher; otherwise
        // names left from an earlier call would be skipped by registerNode.
        REGISTERED_NODES.clear();
        for (CustomCommand cmd : CommandStorage.list()) {
            registerNode(dispatcher, cmd.getName());
        }
    }

    /**
     * Returns true if creating a custom command with this name would collide
     * with something that already exists in the command tree and isn't ours
     * (a built-in / other mod's command) - those are off-limits and blocked
     * outright. Recreating/overwriting our own custom command is not this
     * check's concern and would answer "false" here too, since it was already
     * registered as one of our own-made nodes.
     */
    public static boolean isTaken(CommandDispatcher<CommandSourceStack> dispatcher, String name) {
        if (REGISTERED_NODES.contains(name)) {
            return false; // one of our own custom commands, not an outside collision
        }
        // Any other root child with this name counts as a collision, such as a built-in command.
        return dispatcher.getRoot().getChild(name) != null;
    }

    /** Make sure a single custom command name is live (after a save/create). */
    public static void ensureRegistered(CommandDispatcher<CommandSourceStack> dispatcher, String name) {
        registerNode(dispatcher, name);
    }

    /** Registers /name as a real command: <level check> then run the outputs. Never
     *  overwrites a built-in / other-mod command. */
    private static void registerNode(CommandDispatcher<CommandSourceStack> dispatcher, String name) {
        // Repeat calls for the same name, such as ensureRegistered after every save, stop here, so
        // each name gets one node.
        if (REGISTERED_NODES.contains(name)) return;
        if (isTaken(dispatcher, name)) {
            LOGGER.warn("Not registering custom command '/{}' - that name is already used by another command.", name);
            return;
        }
        // Recorded before registering, so from now on isTaken treats this name as ours rather than
        // as a collision.
        REGISTERED_NODES.add(name);

        dispatcher.register(Commands.m_82127_(name)
                // The gate: you need at least the saved permission level to run this.
                // (If it's deleted after the server already started, this returns false so nobody gets in.)
                .requires(source -> {
                    // Looked up on every check, so a changed permission level applies at once
                    // without registering the node again.
                    CustomCommand live = CommandStorage.get(name);
                    return live != null && source.m_6761_(live.getPermissionLevel());
                })
                .executes(ctx -> run(name, ctx.getSource())));
    }

    private static int run(String name, CommandSourceStack source) {
        CustomCommand cmd = CommandStorage.get(name);
        if (cmd == null) {
            source.m_81352_(Component.m_237113_("That command no longer exists."));
            return 0;
        }

        // With MAX_DEPTH 8, a command that calls itself runs its outputs 8 times (depth 0 through
        // 7), and the ninth call stops here and returns 0.
        if (depth >= MAX_DEPTH) {
            source.m_81352_(Component.m_237113_("Command Maker: custom commands are nested too deeply (possible loop)."));
            return 0;
        }

        MinecraftServer server = source.m_81377_();
        // Run each output at permission level 4 with its feedback suppressed.
        CommandSourceStack elevated = source.m_81325_(4).m_81324_();

        // Raised before the loop and lowered in finally, so an exception from one output still
        // restores the count for later commands.
        depth++;
        try {
            for (String output : cmd.getOutputs()) {
                // Loaded commands never reach this, since loadFile keeps only trimmed, non-empty
                // lines.
                if (output == null || output.isBlank()) {
                    continue;
                }
                // Hand the line to the server's own command dispatcher as a command.
                server.m_129892_().m_230957_(elevated, output);
            }
        } finally {
            depth--;
        }

        // Returns 1 whatever each output did; only a missing command or the depth limit give 0.
        return 1;
    }

    /** Re-sends the full command tree to one player so autocomplete picks up new commands. */
    public static void resendTo(ServerPlayer player) {
        player.m_20194_().m_129892_().m_82095_(player);
    }

    /** Re-sends the current command tree to every online player. */
    public static void resendToAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            server.m_129892_().m_82095_(player);
        }
    }
}
