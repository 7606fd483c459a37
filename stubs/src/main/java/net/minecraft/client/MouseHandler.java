// Stand-in for Minecraft 1.20.1's MouseHandler (not the real class): the mouse position in window pixels.
package net.minecraft.client;

public class MouseHandler {
    double xpos;
    double ypos;

    public double m_91589_() { return xpos; }
    public double m_91594_() { return ypos; }
}
