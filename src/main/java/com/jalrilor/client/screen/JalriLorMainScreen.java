/*
 * Shows the client's cached command list as a scrolling window of button rows. m_7856_ rebuilds
 * every widget from ClientCommandCache, starting at scrollOffset, which it first clamps to the
 * range the list allows. Scrolling and deleting change that state and then call refreshList, which
 * clears the widgets and runs m_7856_ again; ClientCommandCache.update calls refreshList too while
 * this screen is open. Each row either opens JalriLorCreateScreen with this screen as its parent,
 * or sends a DeleteCommandPacket to the server.
 */
package com.jalrilor.client.screen;

import com.jalrilor.client.ClientCommandCache;
import com.jalrilor.data.CustomCommand;
import com.jalrilor.network.NetworkHandler;
import com.jalrilor.network.packet.DeleteCommandPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The main "Command Maker" menu screen.
 *  - Lists custom commands, each with a trash button to delete it.
 *  - "+ New Command" to create one.
 *  - Clicking a command opens the editor for it.
 *  - The list scrolls with the mouse wheel when there are more commands than fit.
 */
public class JalriLorMainScreen extends Screen {

    private static final int ROW_HEIGHT = 24;
    private static final int LIST_TOP = 55;
    private static final int ROW_WIDTH = 220;

    /**
     * Index of the first command shown; it counts commands, not pixels.
     */
    private int scrollOffset = 0;

    public JalriLorMainScreen() {
        super(Component.m_237113_("Command Maker"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int listBottom = this.f_96544_ - 45;
        // For example, f_96544_ of 240 gives a listBottom of 195 and 140 / 24 = 5 rows; at least
        // one row is always kept.
        int visibleRows = Math.max(1, (listBottom - LIST_TOP) / ROW_HEIGHT);
        List<CustomCommand> commands = ClientCommandCache.get();

        // With 8 commands and 5 visible rows, the offset can go up to 3. This upper clamp is what
        // limits scrolling down, since the scroll handler only clamps at 0.
        int maxScroll = Math.max(0, commands.size() - visibleRows);
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;

        int centerX = this.f_96543_ / 2;
        int rowX = centerX - ROW_WIDTH / 2;

        for (int i = 0; i < visibleRows && (i + scrollOffset) < commands.size(); i++) {
            CustomCommand cmd = commands.get(i + scrollOffset);
            int y = LIST_TOP + i * ROW_HEIGHT;

            // Clicking the name opens the editor for this command
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("/" + cmd.getName() + "   (level " + cmd.getPermissionLevel() + ")"),
                    b -> Minecraft.m_91087_().m_91152_(new JalriLorCreateScreen(this, cmd)))
                    .m_252987_(rowX, y, ROW_WIDTH - 26, 20).m_253136_());

            // The name button is ROW_WIDTH - 26 = 194 wide, so the trash button starts 4 pixels
            // after it and ends 2 pixels short of the row's right edge.
            this.m_142416_(new TrashButton(rowX + ROW_WIDTH - 22, y, 20,
                    b -> deleteCommand(cmd.getName())));
        }

        // New command button
        this.m_142416_(Button.m_253074_(Component.m_237113_("+ New Command"),
                b -> Minecraft.m_91087_().m_91152_(new JalriLorCreateScreen(this)))
                .m_252987_(centerX - 100, 25, 200, 20).m_253136_());

        // Done button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> this.m_7379_())
                .m_252987_(centerX - 50, this.f_96544_ - 30, 100, 20).m_253136_());
    }

    private void deleteCommand(String name) {
        NetworkHandler.CHANNEL.sendToServer(new DeleteCommandPacket(name));
        // Optimistic update so the list changes instantly
        ClientCommandCache.get().removeIf(c -> c.getName().equals(name));
        refreshList();
    }

    public void refreshList() {
        this.m_169413_();
        // Rows are rebuilt from the cache at the current scroll offset, so clearing first keeps
        // old row buttons from piling up.
        this.m_7856_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves the list by at most one row whatever the delta's size; a positive
        // delta moves toward the top.
        scrollOffset -= (int) Math.signum(delta);
        if (scrollOffset < 0) scrollOffset = 0;
        refreshList();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        if (ClientCommandCache.get().isEmpty()) {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237113_("No custom commands yet - click + New Command"),
                    this.f_96543_ / 2, LIST_TOP + 10, 0xAAAAAA);
        } else {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237113_("Click a command to edit it"),
                    this.f_96543_ / 2, LIST_TOP - 13, 0x888888);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
