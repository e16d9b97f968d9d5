package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's EditBox: a text field with a maximum length and a hint shown while empty. */
public class EditBox extends AbstractWidget {

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** Sets the text, cut to the maximum length. */
    public void m_94144_(String text) {
        // Unlike Minecraft's setValue, this moves no cursor and notifies no responder.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() {
        return value;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean empty = value.isEmpty() && hint != null;
        // Centred here; Minecraft draws field text from its left edge.
        graphics.m_280653_(font, empty ? hint : Component.m_237113_(value), m_252754_() + f_93618_ / 2,
                m_252907_() + (f_93619_ - 8) / 2, empty ? 0x707070 : 0xE0E0E0);
    }

    @Override
    public String toString() {
        return super.toString() + " text \"" + value + "\"";
    }
}
