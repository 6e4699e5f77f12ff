package com.garvania.windboomerang.network;

import com.garvania.windboomerang.boomerang;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent by the client when a charge starts (start), ends in a throw (neither flag) or is cancelled
 * (cancel). hand is 0 for the main hand and 1 for the off hand.
 */
public record BoomerangChargePayload(boolean start, boolean cancel, int hand) implements CustomPacketPayload {
    public static final Type<BoomerangChargePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "boomerang_charge"));
    public static final StreamCodec<ByteBuf, BoomerangChargePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, BoomerangChargePayload::start,
            ByteBufCodecs.BOOL, BoomerangChargePayload::cancel,
            ByteBufCodecs.VAR_INT, BoomerangChargePayload::hand,
            BoomerangChargePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
