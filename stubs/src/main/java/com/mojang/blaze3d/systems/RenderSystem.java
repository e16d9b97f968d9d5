package com.mojang.blaze3d.systems;

/** Stand-in for Blaze3D's RenderSystem: there is no renderer, so render state changes do nothing. */
public class RenderSystem {

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
