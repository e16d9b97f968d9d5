package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;

/**
 * Stand-in for the game's launcher: loads the jars in ./mods as the game loads mods, starts the integrated server,
 * logs one player in at the level given by --level N (default 4), then reads typed lines: "/..." is chat,
 * "click N", "type N text" and "scroll D" work the open screen, "quit" ends. After each line it prints the chat
 * that arrived and, when a screen is open, what it draws and its numbered widgets. The start-up steps (load,
 * start, chat) also serve the mod's tests.
 */
public class Main {

    public static MinecraftServer server;
    public static ServerPlayer player;
    public static CommandDispatcher<CommandSourceStack> clientCommands;

    /**
     * Minecraft's Main starts the game from launch options; this one only reads --level N as the
     * first two arguments, and otherwise uses level 4.
     */
    public static void main(String[] args) throws Exception {
        int level = args.length > 1 && args[0].equals("--level") ? Integer.parseInt(args[1]) : 4;
        List<URL> jars = new ArrayList<>();
        List<String> classNames = new ArrayList<>();
        File[] files = new File("mods").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File file : files == null ? new File[0] : files) {
            jars.add(file.toURI().toURL());
            try (JarFile jar = new JarFile(file)) {
                // Hyphenated names such as module-info.class are skipped; dropping .class and
                // turning slashes into dots gives each binary class name.
                jar.stream().map(JarEntry::getName).filter(name -> name.endsWith(".class") && !name.contains("-"))
                        .forEach(name -> classNames.add(name.substring(0, name.length() - 6).replace('/', '.')));
            }
        }
        ClassLoader loader = new URLClassLoader(jars.toArray(URL[]::new), Main.class.getClassLoader());
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames) {
            classes.add(Class.forName(name, false, loader));
        }
        load(classes);
        start(level);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int shown = 0;
        for (String line = ""; line != null && !line.equals("quit"); line = in.readLine()) {
            try {
                act(line.trim());
            } catch (RuntimeException e) {
                System.out.println("Could not do that: " + e);
            }
            for (; shown < player.chat.size(); shown++) {
                System.out.println("[chat] " + player.chat.get(shown).replaceAll("\u00a7.", ""));
            }
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen != null) {
                System.out.println("== " + screen.getClass().getSimpleName() + " ==");
                screen.m_88315_(new GuiGraphics(System.out), -1, -1, 0);
                for (int i = 0; i < screen.m_6702_().size(); i++) {
                    System.out.println("  [" + i + "] " + screen.m_6702_().get(i));
                }
            }
        }
    }

    /** Constructs the @Mod classes, registers the client's @Mod.EventBusSubscriber classes and runs common setup. */
    public static void load(List<Class<?>> classes) throws ReflectiveOperationException {
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getConstructor().newInstance();
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Only subscribers marked for Dist.CLIENT are registered; Bus.MOD goes to the mod bus
            // and any other bus to MinecraftForge.EVENT_BUS.
            if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                        ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(setup);
        setup.runQueuedWork();
    }

    /** Starts the integrated server, registers the client commands and logs one player in at a level. */
    public static void start(int level) {
        // Each call closes any screen and builds a new server and client dispatcher, so commands
        // registered on the old ones do not carry over.
        Minecraft.m_91087_().m_91152_(null);
        server = new MinecraftServer();
        clientCommands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        player = new ServerPlayer(server, "Player", level);
        Minecraft.m_91087_().player = player;
        server.m_6846_().placeNewPlayer(player);
        NetworkEvent.runQueuedWork();
    }

    /** A typed command: a client command when the client knows its first word, else the server runs it. */
    public static void chat(String command) {
        if (clientCommands.getRoot().getChild(command.split(" ")[0]) != null) {
            clientCommands.execute(command, player.m_20203_());
        } else {
            server.m_129892_().m_230957_(player.m_20203_(), command);
        }
        NetworkEvent.runQueuedWork();
    }

    private static void act(String line) {
        String[] words = line.split(" ", 3);
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (line.startsWith("/")) {
            chat(line.substring(1));
        } else if (line.isEmpty()) {
            return;
        } else if (screen == null) {
            System.out.println("No screen is open: type /command or quit.");
        } else if (words[0].equals("click")) {
            // Clicks on inactive buttons, or on widgets that are not buttons, do nothing.
            if (screen.m_6702_().get(Integer.parseInt(words[1])) instanceof Button button && button.f_93623_) {
                button.m_5691_();
            }
        } else if (words[0].equals("type")) {
            ((EditBox) screen.m_6702_().get(Integer.parseInt(words[1]))).m_94144_(words.length > 2 ? words[2] : "");
        } else if (words[0].equals("scroll")) {
            screen.m_6050_(screen.f_96543_ / 2.0, screen.f_96544_ / 2.0, Double.parseDouble(words[1]));
        } else {
            System.out.println("Type /command, click N, type N text, scroll D or quit.");
        }
        NetworkEvent.runQueuedWork();
    }
}
