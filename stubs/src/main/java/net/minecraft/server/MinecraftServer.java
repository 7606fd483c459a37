// Stand-in for Minecraft 1.20.1's MinecraftServer (not the real class): the integrated server's level and its
// task queue; execute() defers work until the packet or tick being handled is done, as on the server thread.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import net.minecraft.world.level.Level;

public class MinecraftServer implements Executor {
    private final Level level = new Level(false);
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public Level overworld() { return level; }

    @Override public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
