// Stand-in for Blaze3D's Window (not the real class): 1920x1080 at GUI scale 3.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed sizes; the real window reports its current size.
     */
    public int m_85443_() { return 1920; }
    public int m_85444_() { return 1080; }
    public int m_85445_() { return 640; }
    public int m_85446_() { return 360; }
}
