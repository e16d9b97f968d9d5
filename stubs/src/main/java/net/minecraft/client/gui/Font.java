package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font: there is no renderer, so it only stands for the font text is drawn in. */
public class Font {
}
