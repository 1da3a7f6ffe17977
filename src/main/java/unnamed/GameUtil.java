package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The save in the record store, one record a slot: whether the slot holds a save, its stage, and
 * whether the game has been cleared.
 */
public final class GameUtil {

    /**
     * Slot n is kept in record n + 1, since record IDs start at 1.
     */
    private static final String STORE = "save";

    /**
     * Puts the stage saved in slot into canvas.core.stage.
     */
    public static void loadSave(GameCanvas canvas, int slot) {
        canvas.core.stage = read(slot);
    }

    public static void showTip(String text, boolean timed) {
        Dialog.show(text, timed);
    }

    /**
     * Reads slot into Game.saveSlots and Globals.gameCleared and returns its stage; with no save there,
     * both are false and the stage is 1.
     */
    static int read(int slot) {
        int stage = 1;
        // Both are set false first, so a missing or unreadable record leaves them false and the
        // stage at 1.
        Game.saveSlots[slot] = Globals.gameCleared = false;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // IDs are handed out in increasing order, so the record for this slot exists only once
            // the next free ID is past it.
            if (store.getNextRecordID() > slot + 1) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(slot + 1)));
                Game.saveSlots[slot] = in.readBoolean();
                stage = in.readInt();
                Globals.gameCleared = in.readBoolean();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stage;
    }

    /**
     * Writes slot, with Globals.gameCleared, and sets Game.saveSlots[slot] to exists.
     */
    static void write(int slot, boolean exists, int stage) {
        // This is set before the store is touched, so the flag changes even when the write fails.
        Game.saveSlots[slot] = exists;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(exists);
            out.writeInt(stage);
            out.writeBoolean(Globals.gameCleared);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNextRecordID() > slot + 1) {
                store.setRecord(slot + 1, data, 0, data.length);
            } else {
                // A new record takes the next free ID, so slots must first be written in order,
                // slot 0 first.
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
