package net.minecraft.client.gui;

import java.io.PrintStream;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GuiGraphics: writes out, one line each, what it is asked to draw. */
public class GuiGraphics {

    private final PrintStream out;

    /**
     * Minecraft's takes the client and a buffer source, not a stream.
     */
    public GuiGraphics(PrintStream out) {
        this.out = out;
    }

    /** Text centred on x. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        out.printf("  text \"%s\" centred at %d,%d colour %06X%n", text.getString(), x, y, color & 0xFFFFFF);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        out.printf("  fill %d,%d to %d,%d colour %08X%n", x1, y1, x2, y2, color);
    }
}
