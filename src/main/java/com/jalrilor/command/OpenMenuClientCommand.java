/*
 * Adds a client-side jalrilor command that opens JalriLorMainScreen when typed. Forge calls the
 * annotated handler on the client during client command registration, so the command lives only in
 * that client's dispatcher and the server never receives it.
 */
package com.jalrilor.command;

import com.jalrilor.client.screen.JalriLorMainScreen;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers /jalrilor on the CLIENT only; it opens the Command Maker menu.
 */
@Mod.EventBusSubscriber(modid = "jalrilor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class OpenMenuClientCommand {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("jalrilor")
                .executes(ctx -> {
                    // A new screen is built on each use, so no menu state carries over between
                    // openings.
                    Minecraft.m_91087_()
                            .m_91152_(new JalriLorMainScreen());
                    return 1;
                }));
    }
}
