// Stand-in for Forge 47's NetworkEvent (not the real class): the Context a channel message is handled in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** Runs the work on the receiving side's main thread, which is the one delivering the message. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() { return sender; }

        /** Each message has one handler here, so nothing asks whether it was handled. */
        public void setPacketHandled(boolean handled) {}
    }
}
