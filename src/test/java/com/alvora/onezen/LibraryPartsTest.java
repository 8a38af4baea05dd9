/*
 * Exercises three library classes directly, with no channel in between: Restarter's bound
 * expansion on a 4x4 matrix with and without perspective division, ViewTask building a ViewHost's
 * missing channel, and TransitionRunner applying an effect that two operations share.
 */
package com.alvora.onezen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.Restarter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.Effect;
import ui.Operation;
import ui.TransitionRunner;
import ui.ViewHost;
import ui.ViewTask;

/** The library parts of the first commit that no channel reaches. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void expandBoundsDividesByWOnlyInPerspectiveMode() {
        // Identity with w = 2: perspective halves the point, affine keeps it.
        double[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 2};
        double[] perspective = new double[4];
        new Restarter(true, matrix, perspective).expandBounds(4, 6);
        // The point (4, 6) divided by w = 2 gives (2, 3), in the second and fourth slots.
        assertArrayEquals(new double[] {0, 2, 0, 3}, perspective, 1e-9);
        double[] affine = new double[4];
        new Restarter(false, matrix, affine).expandBounds(4, 6);
        // Without perspective, w is ignored and the point stays (4, 6).
        assertArrayEquals(new double[] {0, 4, 0, 6}, affine, 1e-9);
    }

    @Test
    public void viewTaskBuildsTheMissingChannel() {
        ViewHost host = new ViewHost();
        new ViewTask(host, 1).run();
        assertNotNull(host.channel);
        // The new channel's d holds the shared placeholder.
        assertSame(ViewHost.placeholder, host.channel.d);
    }

    @Test
    public void executeTransitionsAppliesEachOperationsEffectsOnce() {
        ViewGroup container = new FrameLayout(RuntimeEnvironment.getApplication());
        ArrayList applied = new ArrayList();
        Effect fade = new Effect() {
            @Override
            public void apply(ViewGroup target) {
                applied.add(target);
            }
        };
        // Both operations hold the same effect.
        Operation first = new Operation();
        first.effects.add(fade);
        Operation second = new Operation();
        second.effects.add(fade);
        new TransitionRunner(container).executeTransitions(new ArrayList(Arrays.asList(first, second)));
        // The effect ran once, on the runner's container, although two operations held it.
        assertEquals(Arrays.asList(container), applied);
    }
}
