/*
 * Holds one stored command: its name, the output lines it runs in order and the permission level
 * it needs, all fixed at construction. The outputs list is kept as given rather than copied, so
 * later changes to that list show through getOutputs.
 */
package com.jalrilor.data;

import java.util.List;

/**
 * One custom command made with Command Maker: its name, the command lines it
 * runs, and the permission level needed to use it.
 */
public class CustomCommand {

    /** Minecraft's permission levels run from 0 to 4. */
    private static final int MIN_LEVEL = 0;
    private static final int MAX_LEVEL = 4;

    private final String name;
    private final List<String> outputs;
    private final int permissionLevel;

    public CustomCommand(String name, List<String> outputs, int permissionLevel) {
        this.name = name;
        this.outputs = outputs;
        this.permissionLevel = permissionLevel;
    }

    public String getName() {
        return name;
    }

    public List<String> getOutputs() {
        return outputs;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** Keeps a permission level within Minecraft's range, 0 to 4. */
    public static int clampLevel(int level) {
        // For example, 7 becomes 4, -1 becomes 0 and 3 stays 3.
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }
}
