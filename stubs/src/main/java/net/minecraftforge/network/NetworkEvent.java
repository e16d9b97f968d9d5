package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's NetworkEvent: a packet's context, and the main-thread work that handlers queue. */
public class NetworkEvent {

    private static final Queue<Runnable> WORK = new ArrayDeque<>();

    /** Runs the queued work, and the work that it queues, until none is left. */
    public static void runQueuedWork() {
        for (Runnable work = WORK.poll(); work != null; work = WORK.poll()) {
            work.run();
        }
    }

    public static class Context {

        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent the packet, or null on the client side. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Returns nothing here, where Forge returns a CompletableFuture.
         */
        public void enqueueWork(Runnable runnable) {
            WORK.add(runnable);
        }

        /**
         * The flag is dropped here, where Forge keeps it on the context.
         */
        public void setPacketHandled(boolean handled) {
        }
    }
}
