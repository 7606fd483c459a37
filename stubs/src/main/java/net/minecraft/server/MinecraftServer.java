// Stand-in for Minecraft 1.20.1's MinecraftServer (not the real class): the integrated server's level and its
// task queue. All server work here runs on the server thread, where execute() runs a task at once, as the real
// one does; tell() queues it until the packet or tick being handled is done.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import net.minecraft.world.level.Level;

public class MinecraftServer implements Executor {
    private final Level level = new Level(false);
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public Level overworld() { return level; }

    @Override public void execute(Runnable task) { task.run(); }

    public TickTask m_6681_(Runnable task) { return new TickTask(task); }

    public void m_6937_(TickTask task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
