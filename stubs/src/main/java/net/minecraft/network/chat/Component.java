package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component: a plain text chat component. */
public class Component {

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    /**
     * Gives a plain Component, without the style and siblings of Minecraft's MutableComponent.
     */
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
