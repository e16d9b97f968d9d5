package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Stand-in for Minecraft's Commands: the server's command tree, holding the built-in say (level 2), to which
 * Forge adds the mods' commands by posting RegisterCommandsEvent.
 */
public class Commands {

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only say is registered here, of Minecraft's many built-in commands.
        dispatcher.register(m_82127_("say")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    String name = source.getPlayer() == null ? "Server" : source.getPlayer().getName();
                    String message = "[" + name + "] " + ctx.getArgument("message", String.class);
                    source.m_81377_().m_6846_().broadcast(Component.m_237113_(message));
                    return 1;
                }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** Runs a command line (a leading "/" is dropped); its failure goes to the source. */
    public int m_230957_(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** Sends the player the command tree: the names of the commands it may use. */
    public void m_82095_(ServerPlayer player) {
        CommandSourceStack source = player.m_20203_();
        Set<String> names = dispatcher.getRoot().getChildren().stream()
                .filter(node -> node.canUse(source)).map(CommandNode::getName).collect(Collectors.toSet());
        // Only the names of the usable top-level commands are kept on the player; Minecraft sends
        // the client a packet holding the whole filtered tree.
        player.commands = names;
    }
}
