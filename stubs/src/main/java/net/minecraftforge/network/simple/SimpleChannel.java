package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Stand-in for Forge's SimpleChannel between the one client and the integrated server: each packet is encoded
 * with its registered encoder, then decoded by its id and handed to its handler.
 */
public class SimpleChannel {

    private final ResourceLocation name;
    private final Map<Class<?>, Integer> ids = new HashMap<>();
    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Returns nothing here, where Forge returns the registered message's handler.
        ids.put(type, index);
        messages.put(index, new Message<>(type, encoder, decoder, handler));
    }

    /** From the client to the server, sent by the client's player. */
    public <M> void sendToServer(M message) {
        // The packet is encoded, decoded and handled at once on the calling thread here; Forge
        // sends it over the connection and runs the handler on the network thread.
        deliver(message, Minecraft.m_91087_().player);
    }

    /** From the server to the client, when the target reaches the client's player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = Minecraft.m_91087_().player;
        if (player != null && target.reaches().test(player)) {
            deliver(message, null);
        }
    }

    private void deliver(Object message, ServerPlayer sender) {
        Integer id = ids.get(message.getClass());
        if (id == null) {
            throw new IllegalArgumentException("Not registered on " + name + ": " + message.getClass());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(id);
        encode(messages.get(id), message, buf);
        handle(messages.get(buf.m_130242_()), buf, new NetworkEvent.Context(sender));
    }

    private static <M> void encode(Message<M> message, Object packet, FriendlyByteBuf buf) {
        message.encoder().accept(message.type().cast(packet), buf);
    }

    private static <M> void handle(Message<M> message, FriendlyByteBuf buf, NetworkEvent.Context context) {
        message.handler().accept(message.decoder().apply(buf), () -> context);
    }
}
