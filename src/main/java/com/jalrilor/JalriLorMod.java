package com.jalrilor;

import com.jalrilor.command.DynamicCommandManager;
import com.jalrilor.data.CommandStorage;
import com.jalrilor.network.NetworkHandler;
import com.jalrilor.network.packet.SyncCommandsPacket;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Command Maker - a mouse-driven GUI for building custom Minecraft commands.
 */
@Mod("jalrilor")
public class JalriLorMod {

    public JalriLorMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        modBus.addListener(this::commonSetup);

        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Both steps are queued so they run on the main thread after parallel mod setup, not
        // alongside other mods' setup code.
        event.enqueueWork(NetworkHandler::register);
        // Called only for its effect; the returned value is discarded.
        event.enqueueWork(CommandStorage::dir);
    }

    /**
     * Fires when the server (re)builds its command tree.
     * Loads the stored commands and registers them with the dispatcher.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Storage is reloaded on every rebuild so the dispatcher gets the stored list, not
        // whatever was in memory at startup.
        CommandStorage.load();
        DynamicCommandManager.registerAllFromStorage(event.getDispatcher());
    }

    /**
     * When a player joins, push them the current command list so the
     * client can open the GUI and show the command names.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Every joining player gets the sync, whatever the check below returns; only the chat
            // notice is gated.
            SyncCommandsPacket.sendTo(player);
            if (player.m_20310_(2)) {
                int count = CommandStorage.list().size();
                player.m_213846_(
                        Component.m_237113_("\u00a77[Command Maker] " + count + " custom command(s) loaded."));
            }
        }
    }
}
