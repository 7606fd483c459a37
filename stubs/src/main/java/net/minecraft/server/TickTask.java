// Stand-in for Minecraft 1.20.1's TickTask (not the real class): a task queued on the server.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final Runnable runnable;

    /**
     * Carries no tick number, unlike the real class.
     */
    public TickTask(Runnable runnable) { this.runnable = runnable; }

    @Override public void run() { runnable.run(); }
}
