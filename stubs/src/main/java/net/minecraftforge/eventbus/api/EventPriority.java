// Stand-in for Forge 47's EventPriority (not the real enum): listeners run HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
