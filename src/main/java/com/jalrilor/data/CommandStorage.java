/*
 * Keeps the in-memory table of custom commands and mirrors it as one text file per command. load
 * fills COMMANDS and FILES by reading the folder, save and remove change both maps and the disk
 * together, and get, list and exists read COMMANDS only. The folder is worked out once, on first
 * use, by dir and then reused. The mutating methods and dir are synchronized, while the readers
 * are not and rely on the concurrent maps.
 */
package com.jalrilor.data;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stores every custom command as one small plain-text (.txt) file, named
 * after the command, inside the CommandMaker folder in the mods folder.
 * Each file can be opened and edited by hand: a "permission=N" line followed
 * by one command output line per line. Files whose name can't be a command
 * name ("[a-z0-9_\-]" only, max 64 characters, not "jalrilor") are skipped,
 * and output lines longer than 256 characters are cut short.
 */
public class CommandStorage {

    private static final Logger LOGGER = LogManager.getLogger("CommandMaker");

    /** Command names may only contain a-z 0-9 _ or -, 1 to 64 characters. */
    private static final Pattern VALID_NAME = Pattern.compile("[a-z0-9_\\-]{1,64}");

    /** Longest output line kept when loading a file, sent in a packet or typed in the editor. */
    public static final int MAX_OUTPUT_LENGTH = 256;

    /** name -> command */
    private static final Map<String, CustomCommand> COMMANDS = new ConcurrentHashMap<>();

    /** name -> the exact file this command was loaded from / last saved to */
    private static final Map<String, Path> FILES = new ConcurrentHashMap<>();

    /**
     * Null until the first dir call, then fixed for the rest of the run.
     */
    private static Path storageDir;

    private CommandStorage() {}

    /** True if the given name is safe to use as a command name. */
    public static boolean isValidName(String name) {
        // The name is matched exactly as given, so callers lowercase it first; an uppercase letter
        // fails the pattern.
        return name != null && VALID_NAME.matcher(name).matches()
                // Never allow hijacking our own menu command.
                && !name.equals("jalrilor");
    }

    /**
     * The folder all .txt command files live in: CommandMaker/ inside the mods folder.
     * We locate the running mod's own .jar and go one level up from it, so this works no matter what you called it.
     */
    public static synchronized Path dir() {
        // Synchronized, so concurrent first calls resolve and log the folder only once.
        if (storageDir == null) {
            storageDir = resolveModsFolder().resolve("CommandMaker");
            LOGGER.info("Storing commands in: {}", storageDir.toAbsolutePath());
        }
        return storageDir;
    }

    /**
     * Works out what the mods folder is, based on where this mod's own .jar
     * lives on disk. If that fails, uses mods/ in the working directory instead.
     */
    private static Path resolveModsFolder() {
        try {
            CodeSource src = CommandStorage.class.getProtectionDomain().getCodeSource();
            if (src != null) {
                // toURI can throw URISyntaxException, and Paths.get throws runtime exceptions for
                // URIs it can't map; both are caught below.
                Path jarPath = Paths.get(src.getLocation().toURI());
                Path parent = jarPath.getParent();
                // If the jar path has no parent folder, the working-directory fallback is used
                // instead.
                if (parent != null && Files.isDirectory(parent)) {
                    return parent;
                }
            }
        } catch (URISyntaxException | RuntimeException e) {
            LOGGER.error("Failed to resolve mods folder from jar location", e);
        }
        // Relative to the working directory: a server started in folder X gives X/mods.
        return Paths.get("").toAbsolutePath().resolve("mods");
    }

    public static List<CustomCommand> list() {
        // An unmodifiable snapshot, so callers can iterate while the map is being changed.
        return List.copyOf(COMMANDS.values());
    }

    public static CustomCommand get(String name) {
        return COMMANDS.get(name);
    }

    public static boolean exists(String name) {
        return COMMANDS.containsKey(name);
    }

    /** Loads every .txt file in the folder into memory, replacing what was loaded before. */
    public static synchronized void load() {
        // Both maps are emptied first, so commands whose files were deleted by hand disappear on
        // reload.
        COMMANDS.clear();
        FILES.clear();

        Path dir = dir();
        // A missing folder is not created here; save creates it on the first write.
        if (!Files.isDirectory(dir)) {
            LOGGER.info("No CommandMaker folder yet at {} - starting with zero saved commands.", dir.toAbsolutePath());
            return;
        }

        try (Stream<Path> files = Files.list(dir)) {
            // The extension is matched in any case, for example Heal.TXT, and loadFile lowercases
            // the rest.
            files.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".txt"))
                    .forEach(CommandStorage::loadFile);
        } catch (IOException e) {
            LOGGER.error("Failed to list files in {}", dir.toAbsolutePath(), e);
        }

        LOGGER.info("Loaded {} custom command(s) from {}", COMMANDS.size(), dir.toAbsolutePath());
    }

    private static void loadFile(Path file) {
        String fileName = file.getFileName().toString();
        // Drops the four-character extension: Heal.TXT gives heal. Two files differing only by
        // case map to one name, and the one read later replaces the other.
        String name = fileName.substring(0, fileName.length() - 4).toLowerCase(Locale.ROOT);
        if (!isValidName(name)) {
            LOGGER.warn("Skipping {} - command names may only use a-z, 0-9, - and _ (max 64 characters, and not 'jalrilor').",
                    file.toAbsolutePath());
            return;
        }

        try {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);

            int level = 2; // used when the file has no readable permission line
            List<String> outputs = new ArrayList<>();
            for (String line : lines) {
                String trimmed = line.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                // A later permission line replaces an earlier one, and these lines are never kept
                // as outputs, wherever they appear in the file.
                if (trimmed.startsWith("permission=")) {
                    try {
                        // For example "permission= 3" gives 3 after the trim.
                        level = Integer.parseInt(trimmed.substring("permission=".length()).trim());
                    } catch (NumberFormatException ignored) {
                        // keep the previous level if the line is unreadable
                    }
                    continue;
                }
                if (trimmed.length() > MAX_OUTPUT_LENGTH) {
                    LOGGER.warn("A line in {} is longer than {} characters and was cut short.",
                            file.toAbsolutePath(), MAX_OUTPUT_LENGTH);
                    // Lines are stored trimmed, so leading spaces from the file are lost as well.
                    trimmed = trimmed.substring(0, MAX_OUTPUT_LENGTH);
                }
                outputs.add(trimmed);
            }
            // Files without any output lines are not loaded.
            if (!outputs.isEmpty()) {
                COMMANDS.put(name, new CustomCommand(name, outputs, level));
                FILES.put(name, file);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to read {}", file.toAbsolutePath(), e);
        }
    }

    /**
     * Saves a command to its own .txt file and keeps it in memory.
     * Returns whether the file exists on disk after writing.
     */
    public static synchronized boolean save(CustomCommand command) {
        // The in-memory entry is updated before writing, so the command stays runnable even if the
        // write fails, as the caller's warning tells the player.
        COMMANDS.put(command.getName(), command);

        Path dir = dir();
        try {
            Files.createDirectories(dir);
            // Reuses the path the command was loaded from, so Heal.TXT is rewritten rather than a
            // second heal.txt being created beside it.
            Path file = FILES.getOrDefault(command.getName(), dir.resolve(command.getName() + ".txt"));

            StringBuilder sb = new StringBuilder();
            // The permission line comes first, in the format loadFile reads, followed by one
            // output per line.
            sb.append("permission=").append(command.getPermissionLevel()).append(System.lineSeparator());
            for (String output : command.getOutputs()) {
                sb.append(output).append(System.lineSeparator());
            }
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);

            FILES.put(command.getName(), file);
            // Reached only when no IOException was thrown, so false here means the file is still
            // absent after the write.
            return Files.exists(file);
        } catch (IOException e) {
            LOGGER.error("FAILED to save command '{}' to {} - it will be lost on restart!",
                    command.getName(), dir.toAbsolutePath(), e);
            return false;
        }
    }

    /** Removes a saved command and deletes its file entirely. */
    public static synchronized void remove(String name) {
        // Names not held in memory are ignored, so the file of a command that failed to load is
        // left on disk.
        if (name == null || COMMANDS.remove(name) == null) {
            return;
        }
        Path file = FILES.remove(name);
        if (file == null) {
            // Falls back to the default file name when no path was recorded for this name.
            file = dir().resolve(name + ".txt");
        }
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            LOGGER.error("Failed to delete command file for '{}'", name, e);
        }
    }
}
