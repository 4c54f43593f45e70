/*
 * Checks that a comb and an allpass filter whose delay is cut from 10 to 5 samples after five
 * silent samples still echo an impulse every five samples.
 */
package com.almefen.dsp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FiltersTest {
    /** A delay shortened to the current write position wraps there and keeps echoing. */
    @Test
    public void delayShortenedToTheWritePositionWraps() {
        float[] impulse = new float[25], output = new float[25];
        impulse[0] = 1;
        CombFilter comb = new CombFilter(1, 10, 0.5f, 0);
        AllpassFilter allpass = new AllpassFilter(1, 10, 0.5f);
        // Five silent samples bring the write position up to 5, the new delay length.
        comb.process(new float[5], output, 5);
        allpass.process(new float[5], output, 5);
        comb.setDelayLength(5);
        allpass.setDelayLength(5);

        comb.process(impulse, output, 25);
        assertEquals(1, output[5], 0);
        assertEquals(0.5f, output[10], 0);
        allpass.process(impulse, output, 25);
        assertEquals(-0.5f, output[0], 0);
        assertEquals(0.75f, output[5], 0);
    }
}
