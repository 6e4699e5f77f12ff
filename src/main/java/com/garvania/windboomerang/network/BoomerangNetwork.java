package com.garvania.windboomerang.network;

import com.garvania.windboomerang.item.BoomerangItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server side of the charge. The server times the charge itself, from the game time of the start
 * payload to that of the release, so the client never reports how long it held.
 */
public final class BoomerangNetwork {
    /**
     * One open charge per player. Handlers run on the server thread, so a plain map is enough.
     */
    private static final Map<UUID, ChargeStart> CHARGE_STARTS = new HashMap<>();

    private BoomerangNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(BoomerangChargePayload.TYPE, BoomerangChargePayload.STREAM_CODEC, BoomerangNetwork::handleCharge);
    }

    private static void handleCharge(BoomerangChargePayload payload, IPayloadContext context) {
        Player player = context.player();
        if (payload.start()) {
            InteractionHand hand = payload.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            CHARGE_STARTS.put(player.getUUID(), new ChargeStart(hand, player.level().getGameTime()));
            return;
        }

        // A release or cancel with no charge on record does nothing.
        ChargeStart start = CHARGE_STARTS.remove(player.getUUID());
        if (start == null) {
            return;
        }

        if (payload.cancel()) {
            BoomerangItem.clearChargeInteractionRange(player);
            return;
        }

        // throwCharged checks the stack and clears the reach modifiers itself.
        BoomerangItem.throwCharged(player, start.hand(), (int) (player.level().getGameTime() - start.gameTime()));
    }

    private record ChargeStart(InteractionHand hand, long gameTime) {
    }
}
