/*
 * Tests the /WarpSign command and its ws alias: each test gets a new server in its own temporary
 * folder, feeds console lines through run(), and checks either the printed text, where colour
 * codes show as '&' and a code, or config.yml read back from disk. Config changes are written to
 * that file and applied with /ws reload.
 */
package melvin.warpsigns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The start and the /WarpSign command. */
class CommandTest extends ServerTest {

    @Test
    void startWritesConfigRegistersCommandAndListenerAndStopDisables() throws Exception {
        // Enabling alone has already saved config.yml, before any command runs.
        assertTrue(config().contains("Warp2PlayerSigns: {}"));
        // Alice joins with no permissions, so her sign is expected to be turned back to air, which
        // shows the listener got the event.
        String printed = run("join Alice", "console /WarpSign get spawn", "console /ws get spawn",
                "sign Alice world 1 64 1 [Warp2Player]", "show world 1 64 1");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences: two, one for each name of the command.
        assertEquals(2, printed.split("console: Only a player can use this command.", -1).length - 1);
        assertTrue(printed.contains("Alice: &cYou do not have permission to do that."));
        assertTrue(printed.contains("AIR"));

        // The disable message is expected on System.out, not the server's stream, so it is
        // captured there; finally restores the real stream even if stopping throws.
        PrintStream standard = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            server.stop();
        } finally {
            System.setOut(standard);
        }
        assertTrue(log.toString("UTF-8").contains("[WarpSigns] Disabled"));
    }

    @Test
    void reloadReadsTheConfigAgain() throws Exception {
        // Changing the reload message in the file makes the reply prove that the file was read
        // again rather than kept in memory.
        Files.write(configFile(), config().replace("Config reloaded.", "Read again.").getBytes(StandardCharsets.UTF_8));
        assertTrue(run("join Alice op", "Alice /ws reload").contains("Alice: &a[WarpSigns] Read again."));
    }

    @Test
    void setSpawnAfterCountdownIsWhereThePlayerStands() throws Exception {
        run("join Alice op", "at Alice world 5 64 7", "Alice /ws set spawn", "wait 9");
        // Nine waits into the countdown nothing is saved yet; the one more wait below finishes it,
        // so the countdown ends on the tenth.
        assertFalse(config().contains("\nSpawn:"));
        String printed = run("wait 1", "Alice /ws get spawn");
        assertTrue(printed.contains("Location Set!"));
        assertTrue(printed.contains("X: 5.0") && printed.contains("Z: 7.0"));
    }

    @Test
    void setSpawnAtCoordinatesIsSavedAndShownByGetSpawn() throws Exception {
        String printed = run("join Alice op", "Alice /ws set spawn w:world x:10 y:64 z:-3", "Alice /ws get spawn");
        assertTrue(printed.contains("Alice: &bW: world\nAlice: &bX: 10.0\nAlice: &bY: 64.0\nAlice: &bZ: -3.0"));
        assertTrue(config().contains("Z: -3.0"));
    }

    @Test
    void setSpawnRejectsUnknownWorldBadNumberAndWrongCount() throws Exception {
        // Three failures: an unknown world, a y that is not a number, and only two of the four
        // coordinates; the usage line follows a false return from the executor.
        String printed = run("join Alice op", "Alice /ws set spawn w:nowhere x:1 y:64 z:1",
                "Alice /ws set spawn w:world x:1 y:high z:1", "Alice /ws set spawn w:world x:1");
        assertTrue(printed.contains("No world of that name."));
        assertTrue(printed.contains("Y is not a number."));
        assertTrue(printed.contains("Wrong arguments; see the usage."));
        assertTrue(printed.contains("Alice: /ws <reload|set|get|remove>"));
        assertFalse(config().contains("\nSpawn:"));
    }

    @Test
    void setAndGetPlayerHome() throws Exception {
        String printed = run("join Alice op", "join Bob", "Alice /ws set bob w:world x:1 y:64 z:2", "Alice /ws get Bob");
        assertTrue(printed.contains("Home set for Bob."));
        assertTrue(printed.contains("[WarpSigns] Bob's Home\nAlice: &bWorld: world\nAlice: &bx: 1.0\nAlice: &by: 64.0\nAlice: &bz: 2.0"));
    }

    @Test
    void getPlayerWithoutHomeOrUnknown() throws Exception {
        String printed = run("join Alice op", "join Bob", "Alice /ws get Bob", "Alice /ws get Nobody");
        assertTrue(printed.contains("That player has no home set."));
        assertTrue(printed.contains("Wrong arguments; see the usage."));
    }

    @Test
    void getSpawnShowsWarpAndSign() throws Exception {
        // Alice never left the world spawn at 0 64 0, so the spawn warp is at X 0.0 while the sign
        // sits at X 3.0.
        String printed = run("join Alice op", "sign Alice world 3 64 3 [Spawn]", "wait 10", "Alice /ws get spawn");
        assertTrue(printed.contains("[WarpSigns] Spawn Warp\nAlice: &bW: world\nAlice: &bX: 0.0"));
        assertTrue(printed.contains("[WarpSigns] Spawn Sign\nAlice: &bW: world\nAlice: &bX: 3.0"));
    }

    @Test
    void removeSpawnClearsItAndTurnsItsSignToAir() throws Exception {
        String printed = run("join Alice op", "sign Alice world 3 64 3 [Spawn]", "wait 10", "Alice /ws remove spawn", "show world 3 64 3");
        assertTrue(printed.contains("Spawn removed.") && printed.contains(": AIR"));
        assertFalse(config().contains("World: world"));
    }

    @Test
    void removePlayerDeletesHomeAndUnlinksTheirSigns() throws Exception {
        // Bob holds the home permission, so his sign links to himself and is stored under
        // world_4_64_4, the sign's world and block coordinates.
        run("join Alice op", "join Bob melvin.warpsigns.home", "Alice /ws set Bob w:world x:1 y:64 z:2", "sign Bob world 4 64 4 [Warp2Player]");
        assertTrue(config().contains("world_4_64_4"));
        String printed = run("Alice /ws remove Bob", "Alice /ws get Bob");
        assertTrue(printed.contains("Home of Bob removed.") && printed.contains("That player has no home set."));
        assertFalse(config().contains("world_4_64_4"));
    }

    @Test
    void tabCompletesSubcommandsNamesAndCoordinates() throws Exception {
        String printed = run("join Alice op", "join Bob melvin.warpsigns.get", "at Alice world 5 64 7",
                "tab Alice /ws ", "tab Bob /WarpSign ", "tab Alice /ws set ", "tab Alice /ws set spawn ", "tab Alice /ws set spawn w:world x:5");
        // The op gets all four subcommands and Bob, with only the get permission, just get; after
        // set come spawn and the online names in join order, then the world prefixes, then Alice's
        // own X as 5.0.
        assertEquals("tab: [get, reload, set, remove]\ntab: [get]\ntab: [spawn, Alice, Bob]\ntab: [world:, w:, w:world]\ntab: [x:, x:5.0]\n", printed);
    }

    @Test
    void consoleIsNotAPlayerAndPermissionsAreChecked() throws Exception {
        // Bob may only run get, so set and remove each refuse him once, giving two permission
        // messages.
        String printed = run("join Bob melvin.warpsigns.get", "console /ws get spawn", "Bob /ws set spawn w:world x:1 y:64 z:1", "Bob /ws remove spawn");
        assertTrue(printed.contains("console: Only a player can use this command."));
        assertEquals(2, printed.split("You do not have permission to do that.", -1).length - 1);
    }
}
