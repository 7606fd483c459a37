// Stand-in for Minecraft 1.20.1's MultiBufferSource (not the real interface): BufferSource is where
// text drawn in batch ends up, the frame log of the stand-in renderer.
package net.minecraft.client.renderer;

import java.util.List;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final List<String> frameLog;

        public BufferSource(List<String> frameLog) { this.frameLog = frameLog; }

        public void record(String line) { frameLog.add(line); }
    }
}
