// Stand-in for Minecraft 1.20.1's MinecraftServer (not the real class): the integrated server's level and its
// task queue: tell() keeps a task until the packet or tick being handled is done.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Level level = new Level(false);
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public Level overworld() { return level; }

    public TickTask m_6681_(Runnable task) { return new TickTask(task); }

    public void m_6937_(TickTask task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
