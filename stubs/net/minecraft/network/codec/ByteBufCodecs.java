// Stand-in for Minecraft's ByteBufCodecs: codecs for plain values over Netty's ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public void encode(ByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }

        @Override
        public Boolean decode(ByteBuf buffer) {
            return buffer.readBoolean();
        }
    };

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public void encode(ByteBuf buffer, Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buffer.writeByte(rest & 0x7F | 0x80);
                rest >>>= 7;
            }
            buffer.writeByte(rest);
        }

        @Override
        public Integer decode(ByteBuf buffer) {
            int value = 0;
            int shift = 0;
            byte b;
            // No five-byte limit here; the game's varint reader throws on longer input.
            do {
                b = buffer.readByte();
                value |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return value;
        }
    };

    private ByteBufCodecs() {
    }
}
