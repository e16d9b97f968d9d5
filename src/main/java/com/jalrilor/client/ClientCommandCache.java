package com.jalrilor.client;

import com.jalrilor.client.screen.JalriLorMainScreen;
import com.jalrilor.data.CustomCommand;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Client-side cache of the command list.
 */
public class ClientCommandCache {

    private static List<CustomCommand> commands = new ArrayList<>();

    /** Replaces the cached list with the given commands. */
    public static void update(List<CustomCommand> newCommands) {
        // The list is copied, so later edits to the caller's list never reach the cache.
        commands = new ArrayList<>(newCommands);
        // If the main menu is currently open, refresh it live so the
        // trash buttons/list stay in sync.
        if (Minecraft.m_91087_().f_91080_ instanceof JalriLorMainScreen screen) {
            screen.refreshList();
        }
    }

    /**
     * This returns the live list, not a copy; removals made by callers change the cache itself.
     */
    public static List<CustomCommand> get() {
        return commands;
    }
}
