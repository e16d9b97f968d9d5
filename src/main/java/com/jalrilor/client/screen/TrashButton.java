/*
 * Draws a square button as a red box with a 1-pixel darker outline and a white "X" centred on it,
 * in place of the Button's default look. The fill turns brighter while m_198029_ is true.
 */
package com.jalrilor.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Small helper: draws a red "trash" button with an "X" on it.
 */
public class TrashButton extends Button {

    private static final int BASE_COLOR = 0xFFB02E26;   // dark red tint
    private static final int HOVER_COLOR = 0xFFE04030;  // brighter red when hovered
    private static final int BORDER_COLOR = 0xFF5A0F0B; // darkest, for the outline

    public TrashButton(int x, int y, int size, OnPress onPress) {
        // The single size value is used for both width and height.
        super(x, y, size, size, Component.m_237113_("X"), onPress, f_252438_);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int color = this.m_198029_() ? HOVER_COLOR : BASE_COLOR;

        // Border
        graphics.m_280509_(this.m_252754_(), this.m_252907_(),
                this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, BORDER_COLOR);
        // Fill
        graphics.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1,
                this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1, color);

        RenderSystem.enableBlend();
        graphics.m_280653_(
                Minecraft.m_91087_().f_91062_,
                Component.m_237113_("X"),
                this.m_252754_() + this.f_93618_ / 2,
                this.m_252907_() + (this.f_93619_ - 8) / 2,
                0xFFFFFFFF);
        // Blending is switched off again right after the label, so it only covers this text draw.
        RenderSystem.disableBlend();
    }
}
