// Small working replacement for Forge's SimpleChannel: messages go through real bytes to the local side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException(name + ": index " + index + " is taken");
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    /** The bytes are always made; only the player that the local client plays receives them. */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        FriendlyByteBuf bytes = encode(msg);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.serverPlayer() == target.target()) {
            // The handler runs within this call with a null sender, whereas Forge delivers over
            // the connection and the client handles it later.
            receive(bytes, null);
        }
    }

    public void sendToServer(Object msg) {
        Minecraft mc = Minecraft.m_91087_();
        // Handled at once in the caller's thread with the local player's server side as sender;
        // Forge sends over the connection for the server to handle.
        receive(encode(msg), mc.f_91074_.serverPlayer());
    }

    /** For the tests: the discriminator of each registered message type, in registration order. */
    public Map<Integer, Class<?>> messages() {
        Map<Integer, Class<?>> out = new java.util.TreeMap<>();
        byIndex.forEach((i, m) -> out.put(i, m.type()));
        return out;
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg) {
        Message<M> message = (Message<M>) byType.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException(name + ": unregistered message " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(message.index());
        message.encoder().accept(msg, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        Message<M> message = (Message<M>) byIndex.get(buf.m_130242_());
        M msg = message.decoder().apply(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException(name + ": " + buf.readableBytes() + " bytes left after " + message.type().getSimpleName());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        message.handler().accept(msg, () -> context);
    }
}
