// Stand-in for Minecraft's FriendlyByteBuf over a netty ByteBuf: var-ints and UTF-8 strings for real.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }

    public int readInt() { return source.readInt(); }

    public FriendlyByteBuf writeLong(long value) { source.writeLong(value); return this; }

    public long readLong() { return source.readLong(); }

    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }

    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }

    public boolean readBoolean() { return source.readBoolean(); }

    public int readableBytes() { return source.readableBytes(); }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = source.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf m_130070_(String text) {
        // Throws IllegalArgumentException here, where Minecraft throws netty's EncoderException.
        if (text.length() > MAX_STRING) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + MAX_STRING + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        int length = m_130242_();
        // Only the byte length is checked, and IllegalStateException is thrown; Minecraft throws
        // DecoderException and also rejects a decoded string longer than 32767 characters.
        if (length < 0 || length > MAX_STRING * 4) throw new IllegalStateException("Bad string length " + length);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
