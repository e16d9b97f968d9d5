package com.jalrilor.client.screen;

import com.jalrilor.data.CommandStorage;
import com.jalrilor.data.CustomCommand;
import com.jalrilor.network.NetworkHandler;
import com.jalrilor.network.packet.DeleteCommandPacket;
import com.jalrilor.network.packet.SaveCommandPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen for creating OR editing a single command.
 *  - Name box for the command name.
 *  - Shows up to 8 output lines. A "+" button at the end of the first
 *    output line adds the next one; the other lines get an "x" to remove them.
 *  - Permission level control plus Cancel / Save (and a trash button when editing).
 */
public class JalriLorCreateScreen extends Screen {

    /**
     * This caps the number of output rows; "+" clicks past it are ignored.
     */
    private static final int MAX_OUTPUTS = 8;

    private final JalriLorMainScreen parent;
    private final CustomCommand editing;   // null when creating a new command
    /**
     * This is kept apart from the name box so a rename still tells the server the old name; it is
     * null when creating.
     */
    private final String originalName;     // name as it was when editing (for delete/rename)

    private EditBox nameBox;
    private final List<EditBox> outputBoxes = new ArrayList<>();

    /**
     * New commands start at 2; the edit constructor replaces this with the stored level.
     */
    private int permissionLevel = 2;
    private Button levelButton;

    /** Create-a-new-command screen. */
    public JalriLorCreateScreen(JalriLorMainScreen parent) {
        super(Component.m_237113_("New Command"));
        this.parent = parent;
        this.editing = null;
        this.originalName = null;
    }

    /** Edit-an-existing-command screen. */
    public JalriLorCreateScreen(JalriLorMainScreen parent, CustomCommand existing) {
        super(Component.m_237113_("Edit Command"));
        this.parent = parent;
        this.editing = existing;
        this.originalName = existing.getName();
        this.permissionLevel = existing.getPermissionLevel();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Only build the output row the first time we open (so resize keeps what you typed)
        if (outputBoxes.isEmpty()) {
            // An edited command with no outputs still gets one empty row, because row 0 carries
            // the "+" button.
            if (editing != null && !editing.getOutputs().isEmpty()) {
                for (int i = 0; i < editing.getOutputs().size(); i++) {
                    EditBox box = makeOutputBox(i);
                    box.m_94144_(editing.getOutputs().get(i));
                    outputBoxes.add(box);
                }
            } else {
                outputBoxes.add(makeOutputBox(0));
            }
        }

        rebuildLayout();
    }

    private EditBox makeOutputBox(int index) {
        EditBox box = new EditBox(this.f_96547_, 0, 0, 0, 20, Component.m_237113_("output " + (index + 1)));
        box.m_94199_(CommandStorage.MAX_OUTPUT_LENGTH);
        box.m_257771_(Component.m_237113_(index == 0 ? "e.g. give @s diamond 1" : "another command to run"));
        return box;
    }

    /** Creates the name box + output boxes and lays out all buttons for the current layout. */
    private void rebuildLayout() {
        this.m_169413_();

        int centerX = this.f_96543_ / 2;

        // The name box is recreated on every rebuild, carrying over the text of the previous
        // instance.
        nameBox = keepOrRebuildNameBox(centerX);
        this.m_142416_(nameBox);

        // Output rows
        int y = 75;
        for (int i = 0; i < outputBoxes.size(); i++) {
            EditBox box = outputBoxes.get(i);
            box.m_252865_(centerX - 100);
            box.m_253211_(y);
            box.m_93674_(178);
            this.m_142416_(box);

            // Row 0 never gets an "x", so at least one output row always remains.
            if (i == 0) {
                // First line gets the "+" button at its end
                this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> addOutputBox())
                        .m_252987_(centerX + 82, y, 18, 20).m_253136_());
            } else {
                // The index is copied for the lambda; rows are renumbered on the next rebuild, so
                // each "x" removes its own current row.
                int index = i;
                this.m_142416_(Button.m_253074_(Component.m_237113_("x"), b -> removeOutputBox(index))
                        .m_252987_(centerX + 82, y, 18, 20).m_253136_());
            }

            y += 24;
        }

        // Permission level row (pushed below whatever rows we have)
        int levelY = outputsBottom() + 15;
        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> changeLevel(-1))
                .m_252987_(centerX - 100, levelY, 20, 20).m_253136_());
        levelButton = Button.m_253074_(levelLabel(), b -> {})
                .m_252987_(centerX - 75, levelY, 150, 20).m_253136_();
        levelButton.f_93623_ = false; // just a display
        this.m_142416_(levelButton);
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> changeLevel(1))
                .m_252987_(centerX + 80, levelY, 20, 20).m_253136_());

        // Cancel (bottom-left)
        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"),
                b -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(20, this.f_96544_ - 30, 90, 20).m_253136_());

        // Delete (bottom-middle, only when editing an existing command)
        if (editing != null) {
            this.m_142416_(new TrashButton(115, this.f_96544_ - 30, 20, b -> deleteAndClose()));
        }

        // Save (bottom-right)
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> save())
                .m_252987_(this.f_96543_ - 110, this.f_96544_ - 30, 90, 20).m_253136_());
    }

    /** Keeps the typed command name when the layout is rebuilt (e.g. adding a row). */
    private EditBox keepOrRebuildNameBox(int centerX) {
        String existingText = nameBox != null ? nameBox.m_94155_()
                : (editing != null ? editing.getName() : "");
        EditBox box = new EditBox(this.f_96547_, centerX - 100, 40, 200, 20,
                Component.m_237113_("/commandname"));
        box.m_94199_(64);
        box.m_257771_(Component.m_237113_("/commandname"));
        box.m_94144_(existingText);
        return box;
    }

    private int outputsBottom() {
        // This must match the row loop in rebuildLayout: the first row is at 75, and each
        // later one is 24 below. Eight rows end at 267.
        return 75 + outputBoxes.size() * 24;
    }

    // ----------------------------------------------------------- actions
    private void addOutputBox() {
        if (outputBoxes.size() >= MAX_OUTPUTS) return;
        // Passing the current size gives the new row the "another command" hint, not the example
        // text.
        outputBoxes.add(makeOutputBox(outputBoxes.size()));
        rebuildLayout();
    }

    private void removeOutputBox(int index) {
        // Index 0 and out-of-range indices are ignored.
        if (index <= 0 || index >= outputBoxes.size()) return; // first row can't be removed
        outputBoxes.remove(index);
        rebuildLayout();
    }

    private void changeLevel(int delta) {
        // The allowed range is enforced by clampLevel, so repeated clicks stop at its bounds.
        permissionLevel = CustomCommand.clampLevel(permissionLevel + delta);
        if (levelButton != null) levelButton.m_93666_(levelLabel());
    }

    private Component levelLabel() {
        // This default covers level 4 and any value not listed; 0 and 1 share the same label.
        String who = "Op (level 4)";
        switch (permissionLevel) {
            case 0: case 1: who = "Any player"; break;
            case 2: who = "Op (level 2)"; break;
            case 3: who = "Op (level 3)"; break;
            default: break;
        }
        return Component.m_237113_("Permission: " + permissionLevel + " - " + who);
    }

    private void save() {
        String name = nameBox.m_94155_().trim();
        // A blank name makes Save do nothing and leaves the screen open.
        if (name.isEmpty()) return;

        List<String> outputs = new ArrayList<>();
        // Blank rows are dropped, and the rest keep their order; if all are blank, nothing is
        // sent.
        for (EditBox box : outputBoxes) {
            String val = box.m_94155_().trim();
            if (!val.isEmpty()) {
                outputs.add(val);
            }
        }
        if (outputs.isEmpty()) return;

        // New commands send an empty old name rather than null.
        String oldName = originalName == null ? "" : originalName;
        NetworkHandler.CHANNEL.sendToServer(
                new SaveCommandPacket(name, outputs, permissionLevel, oldName));

        // Go back to the main screen and refresh its list right away
        Minecraft.m_91087_().m_91152_(parent);
        // The list is rebuilt from the cache as it stands; the saved command shows up once the
        // cache is updated.
        parent.refreshList();
    }

    private void deleteAndClose() {
        // The trash button only exists when editing, but this keeps a create screen from sending a
        // delete.
        if (originalName == null) return;
        NetworkHandler.CHANNEL.sendToServer(new DeleteCommandPacket(originalName));
        Minecraft.m_91087_().m_91152_(parent);
        parent.refreshList();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("Command name"), this.f_96543_ / 2, 30, 0xAAAAAA);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("What it does (outputs)"), this.f_96543_ / 2, 65, 0xAAAAAA);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
