package com.mojang.brigadier.context;

/** Stand-in for Brigadier's CommandContext: the source running a command and the text after its literals. */
public class CommandContext<S> {

    private final S source;
    private final String rest;

    public CommandContext(S source, String rest) {
        this.source = source;
        this.rest = rest;
    }

    public S getSource() {
        return source;
    }

    /** The stand-in's only argument: the rest of the line after the matched literals (as say's message). */
    public <V> V getArgument(String name, Class<V> type) {
        // Ignores name, unlike Brigadier, which looks the argument up by its name.
        return type.cast(rest);
    }
}
