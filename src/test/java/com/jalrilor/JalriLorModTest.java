/*
 * Drives the whole mod through Main: the mod classes are loaded once, and before every test the
 * command folder is emptied and a new server is started with one player. Tests act as that player
 * by typing chat, sending packets on NetworkHandler.CHANNEL and clicking the open screen's
 * widgets, calling NetworkEvent.runQueuedWork after each packet or click. They then check the
 * chat, the files in CommandStorage.dir(), ClientCommandCache and the current widget labels.
 */
package com.jalrilor;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrilor.client.ClientCommandCache;
import com.jalrilor.client.screen.JalriLorCreateScreen;
import com.jalrilor.client.screen.JalriLorMainScreen;
import com.jalrilor.client.screen.TrashButton;
import com.jalrilor.command.OpenMenuClientCommand;
import com.jalrilor.data.CommandStorage;
import com.jalrilor.data.CustomCommand;
import com.jalrilor.network.NetworkHandler;
import com.jalrilor.network.packet.DeleteCommandPacket;
import com.jalrilor.network.packet.SaveCommandPacket;
import com.jalrilor.network.packet.SyncCommandsPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The mod as the stand-in game joins it: loaded once, then a fresh server and player at level 4 for each test. */
class JalriLorModTest {

    /**
     * Static because JUnit builds a new instance for every test, and the mod classes must not be
     * loaded and constructed twice.
     */
    private static boolean loaded;

    @BeforeEach
    void startGame() throws Exception {
        if (!loaded) {
            Main.load(List.of(JalriLorMod.class, OpenMenuClientCommand.class));
            loaded = true;
        }
        // Deletes the files earlier tests saved so the next start loads none of them; a folder
        // that does not exist yet is skipped.
        if (Files.isDirectory(CommandStorage.dir())) {
            try (Stream<Path> files = Files.list(CommandStorage.dir())) {
                for (Path file : files.toList()) {
                    Files.delete(file);
                }
            }
        }
        // Level 4 lets the player use Command Maker and every saved command; tests needing less
        // call Main.start again.
        Main.start(4);
    }

    // ------------------------------------------------------------- helpers

    private static String chat() {
        return String.join("\n", Main.player.chat);
    }

    private static void save(String name, int level, String... outputs) {
        NetworkHandler.CHANNEL.sendToServer(new SaveCommandPacket(name, List.of(outputs), level, ""));
        NetworkEvent.runQueuedWork();
    }

    private static void write(String file, String text) throws IOException {
        Files.createDirectories(CommandStorage.dir());
        Files.writeString(CommandStorage.dir().resolve(file), text);
    }

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    private static List<String> labels() {
        return screen().m_6702_().stream().map(w -> w.m_6035_().getString()).collect(Collectors.toList());
    }

    private static AbstractWidget widget(int index) {
        return screen().m_6702_().get(index);
    }

    /**
     * Presses the first widget with exactly this label, so X hits the top row's trash button. A
     * missing label gives index -1 and get throws; a label on a non-button throws
     * ClassCastException.
     */
    private static void click(String label) {
        ((Button) widget(labels().indexOf(label))).m_5691_();
        NetworkEvent.runQueuedWork();
    }

    /** What a draw call writes out through GuiGraphics. */
    private static String drawn(Consumer<GuiGraphics> draw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        draw.accept(new GuiGraphics(new PrintStream(out, true)));
        return out.toString();
    }

    // ------------------------------------------------------------- one test a job

    @Test
    void job1_loadRegistersThePacketsAndFixesTheStorageFolder() throws Exception {
        // The folder holding the class path entry CommandStorage came from; commands must live in
        // its CommandMaker subfolder.
        Path jarFolder = Paths.get(CommandStorage.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent();
        assertEquals(jarFolder.resolve("CommandMaker"), CommandStorage.dir());
        assertDoesNotThrow(() -> NetworkHandler.CHANNEL.sendToServer(new DeleteCommandPacket("none")));
        assertDoesNotThrow(() -> save("hello", 2, "say hi"));
        assertDoesNotThrow(() -> SyncCommandsPacket.sendToAll(Main.server));
    }

    @Test
    void job2_storedCommandsAreLoadedWhenTheServerStarts() throws Exception {
        // One permission= line, then one output per line; the blank line is dropped, so greet gets
        // two outputs at level 0.
        write("greet.txt", "permission=0\nsay hello\n\nsay again\n");
        Main.start(4);
        CustomCommand greet = CommandStorage.get("greet");
        assertEquals(List.of("say hello", "say again"), greet.getOutputs());
        assertEquals(0, greet.getPermissionLevel());
        Main.chat("greet");
        // The outputs run in order as the player: say hello, then say again.
        assertTrue(chat().endsWith("[Player] hello\n[Player] again"));
    }

    @Test
    void job3_typingJalrilorOpensTheMainScreen() {
        Main.chat("jalrilor");
        assertInstanceOf(JalriLorMainScreen.class, screen());
    }

    @Test
    void job4_mainScreenListsScrollsAndCloses() {
        Main.chat("jalrilor");
        assertTrue(drawn(g -> screen().m_88315_(g, -1, -1, 0)).contains("No custom commands yet"));
        for (int i = 1; i <= 7; i++) {
            // i % 5 gives c1 to c7 the levels 1, 2, 3, 4, 0, 1, 2.
            save("c" + i, i % 5, "say " + i);
        }
        List<CustomCommand> cached = ClientCommandCache.get();
        CustomCommand first = cached.get(0);
        assertEquals("/" + first.getName() + "   (level " + first.getPermissionLevel() + ")", labels().get(0));
        assertInstanceOf(TrashButton.class, widget(1));
        // There are 12 widgets: 5 rows of a command button plus a trash button, then + New Command
        // and Done. So only 5 of the 7 commands show at once.
        assertEquals(5 * 2 + 2, labels().size());

        // A delta of -1 scrolls down one row, so the top row becomes the second cached command.
        screen().m_6050_(0, 0, -1);
        assertEquals("/" + cached.get(1).getName(), labels().get(0).split(" ")[0]);
        // Five more scrolls of -3 would pass the end; the offset stops at 2, which is 7 commands
        // minus 5 visible rows.
        for (int i = 0; i < 5; i++) {
            screen().m_6050_(0, 0, -3);
        }
        assertEquals("/" + cached.get(2).getName(), labels().get(0).split(" ")[0]);
        screen().m_6050_(0, 0, 1);
        assertEquals("/" + cached.get(1).getName(), labels().get(0).split(" ")[0]);

        click("Done");
        assertNull(screen());
    }

    @Test
    void job5_createScreenSendsTheCommandAndGoesBack() {
        Main.chat("jalrilor");
        // In the editor, widget 0 is the name box and widget 1 the first output box; after one +
        // the second output box is widget 3.
        click("+ New Command");
        ((EditBox) widget(0)).m_94144_("hello");
        ((EditBox) widget(1)).m_94144_("say hi");
        click("+");
        ((EditBox) widget(3)).m_94144_("say there");
        // One < leaves the level at 1, the value Save then stores.
        click("<");
        assertTrue(labels().contains("Permission: 1 - Any player"));
        click("Save");
        assertInstanceOf(JalriLorMainScreen.class, screen());
        CustomCommand hello = CommandStorage.get("hello");
        assertEquals(List.of("say hi", "say there"), hello.getOutputs());
        assertEquals(1, hello.getPermissionLevel());
        assertEquals("/hello   (level 1)", labels().get(0));
    }

    @Test
    void job6_saveWritesRegistersResendsAndSyncs() throws Exception {
        Main.chat("jalrilor");
        // The name is stored trimmed, lower-cased and without its slash; the output loses its
        // slash and the blank output is dropped.
        save(" /Hello ", 0, "/say hi", " ");
        // Line ends are normalised so the check also holds where the system separator is two
        // characters.
        assertEquals("permission=0\nsay hi\n",
                Files.readString(CommandStorage.dir().resolve("hello.txt")).replace(System.lineSeparator(), "\n"));
        assertTrue(chat().endsWith("Saved '/hello'."));
        assertTrue(Main.player.commands.contains("hello"));
        // The client cache and the already open main screen are both refreshed.
        assertEquals("hello", ClientCommandCache.get().get(0).getName());
        assertEquals("/hello   (level 0)", labels().get(0));
        Main.chat("hello");
        assertTrue(chat().endsWith("[Player] hi"));
    }

    @Test
    void job7_editorIsFilledAndRenameReplacesTheOldCommand() {
        save("hello", 3, "say hi");
        Main.chat("jalrilor");
        click("/hello   (level 3)");
        assertInstanceOf(JalriLorCreateScreen.class, screen());
        assertEquals("hello", ((EditBox) widget(0)).m_94155_());
        assertEquals("say hi", ((EditBox) widget(1)).m_94155_());
        assertTrue(labels().contains("Permission: 3 - Op (level 3)"));

        ((EditBox) widget(0)).m_94144_("hi");
        // Saving under a new name removes the old command and its file, and keeps the level, 3.
        click("Save");
        assertNull(CommandStorage.get("hello"));
        assertFalse(Files.exists(CommandStorage.dir().resolve("hello.txt")));
        assertEquals(3, CommandStorage.get("hi").getPermissionLevel());
        assertEquals(List.of("/hi   (level 3)"), labels().subList(0, 1));
    }

    @Test
    void job8_trashButtonDeletesTheCommand() {
        save("hello", 2, "say hi");
        Main.chat("jalrilor");
        click("X");
        assertEquals(List.of("+ New Command", "Done"), labels());
        assertNull(CommandStorage.get("hello"));
        assertFalse(Files.exists(CommandStorage.dir().resolve("hello.txt")));
        Main.chat("hello");
        // The server stops knowing the command at once, without a restart.
        assertTrue(chat().endsWith("Unknown or incomplete command: hello"));
    }

    @Test
    void job9_runningUsesTheCommandLevelAndRunsOutputsAtLevel4() {
        save("hello", 0, "say hi");
        // The command's level 0 lets this player run it. As
        // aStoredNameTakenByAnotherCommandIsNotRegistered shows, this player cannot run say
        // directly, yet the say output still runs.
        Main.start(0);
        Main.chat("hello");
        assertTrue(chat().endsWith("[Player] hi"));
    }

    @Test
    void job10_joiningPlayerGetsTheListAndOpsTheCount() {
        save("hello", 2, "say hi");
        Main.start(2);
        assertTrue(chat().contains("[Command Maker] 1 custom command(s) loaded."));
        // The cache is emptied so the check below proves the join sent the list again.
        ClientCommandCache.update(List.of());
        Main.start(1);
        assertEquals("hello", ClientCommandCache.get().get(0).getName());
        // A level 1 player still gets the list but no chat line at all.
        assertEquals("", chat());
    }

    @Test
    void job11_trashButtonDrawsBorderFillAndLabel() {
        // With x 10, y 20 and size 20, the border fills 10,20 to 30,40 and the inner fill sits one
        // pixel in. X is centred at 20, and at 20 + (20 - 8) / 2 = 26.
        TrashButton button = new TrashButton(10, 20, 20, b -> { });
        String idle = drawn(g -> button.m_88315_(g, 0, 0, 0));
        assertTrue(idle.contains("fill 10,20 to 30,40 colour FF5A0F0B"));
        assertTrue(idle.contains("fill 11,21 to 29,39 colour FFB02E26"));
        assertTrue(idle.contains("text \"X\" centred at 20,26"));
        // The mouse at 15,25 lies inside the button, so the inner fill takes the hovered colour.
        assertTrue(drawn(g -> button.m_88315_(g, 15, 25, 0)).contains("fill 11,21 to 29,39 colour FFE04030"));
    }

    // ------------------------------------------------------------- the rules the jobs rest on

    @Nested
    class StorageLoading {

        @Test
        void permissionDefaultsTo2AndAnUnreadableLineKeepsTheLevelBefore() throws Exception {
            // a.txt has no permission line, so it gets level 2.
            write("a.txt", "say a\n");
            // permission=x cannot be read, so b keeps the 3 set on the line before.
            write("b.txt", "permission=3\npermission=x\nsay b\n");
            Main.start(4);
            assertEquals(2, CommandStorage.get("a").getPermissionLevel());
            assertEquals(3, CommandStorage.get("b").getPermissionLevel());
        }

        @Test
        void badNamesAndFilesWithoutOutputsAreSkippedAndLongLinesCut() throws Exception {
            // Only long survives: a space or capital breaks a name, jalrilor is refused, and
            // empty.txt has no output once its blank line is dropped.
            write("Bad Name.txt", "say x\n");
            write("jalrilor.txt", "say x\n");
            write("empty.txt", "permission=0\n\n");
            write("long.txt", "say " + "y".repeat(300) + "\n");
            Main.start(4);
            assertEquals(List.of("long"), CommandStorage.list().stream().map(CustomCommand::getName).toList());
            // The output has 4 + 300 = 304 characters and is cut to its first 256.
            assertEquals(256, CommandStorage.get("long").getOutputs().get(0).length());
        }

        @Test
        void aStoredNameTakenByAnotherCommandIsNotRegistered() throws Exception {
            write("say.txt", "permission=0\nsay taken\n");
            // At level 0 the built-in say is out of reach too, so the unknown-command reply shows
            // the stored say was not registered.
            Main.start(0);
            Main.chat("say hi");
            assertTrue(chat().endsWith("Unknown or incomplete command: say hi"));
        }
    }

    @Nested
    class SavingAndDeleting {

        @Test
        void playersBelowLevel2CanNeitherSaveNorDelete() throws Exception {
            write("hello.txt", "say hi\n");
            Main.start(1);
            // At level 1 the save and the delete below are both refused, each with the same chat
            // line, and hello.txt stays.
            save("other", 0, "say hi");
            NetworkHandler.CHANNEL.sendToServer(new DeleteCommandPacket("hello"));
            NetworkEvent.runQueuedWork();
            assertEquals(List.of("hello"), CommandStorage.list().stream().map(CustomCommand::getName).toList());
            assertTrue(Files.exists(CommandStorage.dir().resolve("hello.txt")));
            assertTrue(chat().endsWith("permission to use Command Maker.\nYou don't have permission to use Command Maker."));
        }

        @Test
        void invalidOrTakenNamesAndNoOutputsAreRefused() {
            save("bad name", 0, "say hi");
            assertTrue(chat().endsWith("Invalid command name. Use letters, numbers, - and _ only (and not 'jalrilor')."));
            save("jalrilor", 0, "say hi");
            assertTrue(chat().endsWith("(and not 'jalrilor')."));
            save("say", 0, "say hi");
            assertTrue(chat().endsWith("is already a built-in or other mod's command - pick a different name."));
            save("hello", 0, " ", "");
            assertTrue(chat().endsWith("Add at least one output for the command."));
            assertEquals(List.of(), CommandStorage.list());
        }

        @Test
        void aSavedCommandCanBeSavedAgainAfterARestart() {
            save("hello", 0, "say hi");
            // After a restart hello comes from its file, yet saving it again replaces it instead
            // of counting as a taken name.
            Main.start(4);
            save("hello", 0, "say bye");
            Main.chat("hello");
            assertTrue(chat().endsWith("Saved '/hello'.\n[Player] bye"));
        }

        @Test
        void theEditorsTrashButtonDeletesTheCommand() {
            save("hello", 2, "say hi");
            Main.chat("jalrilor");
            click("/hello   (level 2)");
            click("X");
            assertInstanceOf(JalriLorMainScreen.class, screen());
            assertNull(CommandStorage.get("hello"));
        }
    }

    @Nested
    class CreateScreen {

        @Test
        void aBlankNameOrOnlyBlankOutputsSendNothing() {
            Main.chat("jalrilor");
            click("+ New Command");
            ((EditBox) widget(1)).m_94144_("say hi");
            click("Save");
            ((EditBox) widget(0)).m_94144_("hello");
            ((EditBox) widget(1)).m_94144_("  ");
            // With only a blank output, Save sends nothing and the editor stays open.
            click("Save");
            assertInstanceOf(JalriLorCreateScreen.class, screen());
            assertEquals(List.of(), CommandStorage.list());
        }

        @Test
        void rowsStopAt8LevelsStayWithin0To4AndCancelGoesBack() {
            Main.chat("jalrilor");
            click("+ New Command");
            // Nine + clicks from one output row: the ninth adds nothing, leaving the name box and
            // 8 output boxes, 9 in all.
            for (int i = 0; i < 9; i++) {
                click("+");
            }
            assertEquals(9, screen().m_6702_().stream().filter(EditBox.class::isInstance).count());
            // Lower-case x, not the trash label X, removes one output box.
            click("x");
            assertEquals(8, screen().m_6702_().stream().filter(EditBox.class::isInstance).count());
            for (int i = 0; i < 5; i++) {
                // Five > clicks from the starting level end at 4 and go no higher.
                click(">");
            }
            assertTrue(labels().contains("Permission: 4 - Op (level 4)"));
            for (int i = 0; i < 6; i++) {
                click("<");
            }
            assertTrue(labels().contains("Permission: 0 - Any player"));
            click("Cancel");
            assertInstanceOf(JalriLorMainScreen.class, screen());
        }
    }

    @Nested
    class Running {

        @Test
        void aPlayerBelowTheLevelCannotUseTheCommand() {
            save("hello", 3, "say hi");
            Main.start(2);
            // A level 2 player is not sent the level 3 command at all.
            assertFalse(Main.player.commands.contains("hello"));
            Main.chat("hello");
            assertTrue(chat().endsWith("Unknown or incomplete command: hello"));
        }

        @Test
        void outputsRunWithTheirFeedbackSuppressed() {
            save("broken", 0, "nosuchcommand");
            int before = Main.player.chat.size();
            Main.chat("broken");
            assertEquals(before, Main.player.chat.size());
        }

        @Test
        void commandsCallingEachOtherStopAtDepth8() {
            save("loop", 0, "loop", "say x");
            // loop runs loop before say x, so each call nests one level deeper; nesting stops at
            // depth 8, giving exactly 8 x lines.
            Main.chat("loop");
            assertEquals(8, Main.player.chat.stream().filter("[Player] x"::equals).count());
        }
    }
}
