package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's PacketDistributor: which players' clients a packet goes to. */
public class PacketDistributor<T> {

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(player -> player == target.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(player -> true);
    }

    /**
     * Only tests which players a packet reaches; sends nothing.
     */
    public record PacketTarget(Predicate<ServerPlayer> reaches) {
    }
}
