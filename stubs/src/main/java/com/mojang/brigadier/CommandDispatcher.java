package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Stand-in for Brigadier's CommandDispatcher: a tree of literal nodes. Running a line follows its words
 * down the nodes the source may use; the rest of the line is left to the command as its argument.
 */
public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", s -> true, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs one line; an unknown command, or one the source may not use, is refused. */
    public int execute(String input, S source) {
        CommandNode<S> node = root;
        String rest = input.trim();
        while (!rest.isEmpty()) {
            String[] words = rest.split(" ", 2);
            CommandNode<S> child = node.getChild(words[0]);
            if (child == null || !child.canUse(source)) {
                break;
            }
            node = child;
            rest = words.length > 1 ? words[1].trim() : "";
        }
        if (node.getCommand() == null) {
            // Brigadier reports this with a CommandSyntaxException; this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        // Brigadier parses typed arguments; here the leftover text stands for them.
        return node.getCommand().run(new CommandContext<>(source, rest));
    }
}
