package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's client: the open screen and the font, in a window scaled to 427 x 240. */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    /** The player this client is logged in as on the integrated server (the stand-in's connection). */
    public ServerPlayer player;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        // The old screen gets no removed call here, unlike Minecraft's setScreen.
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, 427, 240);
        }
    }
}
