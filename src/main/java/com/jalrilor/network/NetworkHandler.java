/*
 * Creates the mod's single network channel and gives each packet type a numeric id in registration
 * order. Both sides must register the same three types in the same order, since the ids come from
 * one counter, and each side accepts only a peer reporting the same protocol string.
 */
package com.jalrilor.network;

import com.jalrilor.network.packet.DeleteCommandPacket;
import com.jalrilor.network.packet.SaveCommandPacket;
import com.jalrilor.network.packet.SyncCommandsPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers every packet the mod uses between client and server.
 */
public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("jalrilor", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Shared counter, so the ids run 0, 1 and 2 for save, delete and sync.
     */
    private static int id = 0;

    public static void register() {
        CHANNEL.registerMessage(id++, SaveCommandPacket.class,
                SaveCommandPacket::encode, SaveCommandPacket::decode, SaveCommandPacket::handle);

        CHANNEL.registerMessage(id++, DeleteCommandPacket.class,
                DeleteCommandPacket::encode, DeleteCommandPacket::decode, DeleteCommandPacket::handle);

        CHANNEL.registerMessage(id++, SyncCommandsPacket.class,
                SyncCommandsPacket::encode, SyncCommandsPacket::decode, SyncCommandsPacket::handle);
    }
}
