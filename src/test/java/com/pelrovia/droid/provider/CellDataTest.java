/*
 * Tests CellData's text form and how CellData.fromDragEvent turns a drag label into a CellObj.
 * Worked: "1-2-3-a,b" means screen 1, cellX 2, cellY 3 with packages a and b. With no packages the
 * text ends in "-", and parsing that back leaves packages null. It also tests how CellItemObj
 * saves into, and deletes from, the cell stored at the same position.
 */
package com.pelrovia.droid.provider;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.content.Context;
import android.view.DragEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CellDataTest {
    final Context app = RuntimeEnvironment.getApplication();

    static ArrayList<String> list(String... packages) {
        return new ArrayList<>(Arrays.asList(packages));
    }

    CellObj dragged(String label) {
        // Builds an ACTION_DROP DragEvent whose ClipDescription label is the given text, with no
        // MIME types.
        return CellData.fromDragEvent(app, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipDescription(new ClipDescription(label, new String[0])).build());
    }

    @Test
    public void textFormAndDragLabels() {
        assertEquals("1-2-3-a,b", new CellData(1, 2, 3, list("a", "b")).toString());
        assertEquals("1-2-3-", new CellData(1, 2, 3).toString());
        CellData data = new CellData("0-2-3-a,b");
        assertEquals(Arrays.asList(0, 2, 3), Arrays.asList(data.screen, data.cellX, data.cellY));
        assertEquals(list("a", "b"), data.packages);
        assertNull(new CellData("4-0-1-").packages);

        new CellObj(0, 1, 2, "Games", list("a", "b")).save(app);
        // "Frozen" plus an empty package part yields the stored cell itself, with its name and
        // both packages. "Frozen" plus a package yields a CellItemObj holding just that package.
        // Text without the prefix yields null.
        CellObj whole = dragged("Frozen0-1-2-");
        assertFalse(whole instanceof CellData.CellItemObj);
        assertEquals(Arrays.asList("Games", 2), Arrays.asList(whole.name, whole.packages.size()));
        CellObj item = dragged("Frozen0-1-2-b");
        assertTrue(item instanceof CellData.CellItemObj);
        assertEquals(list("b"), item.packages);
        CellObj bare = dragged("Frozencom.example.notes"); // no cell: one package at -1
        assertEquals(Arrays.asList(-1, "com.example.notes"), Arrays.asList(bare.screen, bare.packages.get(0)));
        assertNull(dragged("0-1-2-"));
    }

    @Test
    public void itemsMergeIntoAndLeaveTheStoredCell() {
        // The stored list repeats a. After merging b and c the cell keeps its name "Work" and
        // holds 3 packages (a, b, c), so repeats do not survive the merge.
        new CellObj(2, 0, 0, "Work", list("a", "a", "b")).save(app);
        new CellData.CellItemObj(2, 0, 0, "", list("b", "c")).save(app);
        CellObj merged = CellObj.load(app, 2, 0, 0);
        assertEquals(Arrays.asList("Work", 3), Arrays.asList(merged.name, merged.packages.size()));
        new CellData.CellItemObj(2, 0, 0, "", list("a", "c")).delete(app);
        assertEquals(list("b"), CellObj.load(app, 2, 0, 0).packages);
        // Deleting from a cell that was never stored still returns true and leaves nothing at
        // 3,0,0. load at 2,0,0 after a delete gives an empty list, not null.
        assertTrue(new CellData.CellItemObj(3, 0, 0, "", list("a")).delete(app));
        assertNull(CellObj.loadFrom(CellObj.getPreferences(app), 3, 0, 0));
        assertTrue(merged.delete(app));
        assertTrue(CellObj.load(app, 2, 0, 0).packages.isEmpty());
    }
}
