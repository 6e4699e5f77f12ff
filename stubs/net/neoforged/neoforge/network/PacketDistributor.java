// Stand-in for NeoForge's PacketDistributor: a server-bound payload is encoded, decoded and handled for the server's player.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static final List<CustomPacketPayload> SENT_TO_SERVER = new ArrayList<>();
    public static Supplier<Player> serverPlayer = () -> null;

    private PacketDistributor() {
    }

    /**
     * NeoForge sends the payload over the client's connection, but this stub records it and runs
     * the registered handler at once on the calling thread.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        SENT_TO_SERVER.add(payload);
        handle(PayloadRegistrar.TO_SERVER.get(payload.type().id()), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T> void handle(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload) {
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        ByteBuf buffer = Unpooled.buffer();
        ((net.minecraft.network.codec.StreamCodec<ByteBuf, T>) registration.codec()).encode(buffer, (T) payload);
        T decoded = registration.codec().decode(buffer);
        Player player = serverPlayer.get();
        registration.handler().handle(decoded, () -> player);
    }
}
