package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Forge's FMLCommonSetupEvent: the mod bus's setup event, whose queued work runs after it. */
public class FMLCommonSetupEvent {

    private final List<Runnable> work = new ArrayList<>();

    /**
     * Returns nothing here, where Forge returns a CompletableFuture.
     */
    public void enqueueWork(Runnable runnable) {
        work.add(runnable);
    }

    /** Runs the queued work, in order, on the main thread. */
    public void runQueuedWork() {
        work.forEach(Runnable::run);
    }
}
