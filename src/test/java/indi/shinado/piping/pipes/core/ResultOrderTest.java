/*
 * Installs three apps whose labels contain calc and checks the order of results: the exact label
 * first, then the label that starts with the text, then the one that has it as a later word.
 */
package indi.shinado.piping.pipes.core;

import com.ss.berris.home.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResultOrderTest {

    @Test
    public void exactNameFirstThenPrefixThenWordAndEnterOnEmptyInputRunsNothing() {
        Terminal.install("Pocket Calc");
        Terminal.install("Calculator");
        Terminal.install("Calc");
        Terminal terminal = Terminal.start();

        terminal.type("calc");
        assertEquals(Arrays.asList("Calc", "Calculator", "Pocket Calc"), terminal.results().subList(0, 3));

        // Four del presses remove the four letters of calc, so enter runs on empty input and must
        // start nothing.
        terminal.press("del").press("del").press("del").press("del").enter();
        assertNull(terminal.nextStarted());
        terminal.controller.pause().stop().destroy();
    }
}
