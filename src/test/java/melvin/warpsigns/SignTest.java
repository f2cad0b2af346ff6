/*
 * Tests what the plug-in does with its signs when they are placed, broken, right-clicked or caught
 * in an explosion. Before each test Op joins as operator, Bob may set a home and use signs, Carl
 * may create and use signs, and Dan has no permissions. Sign lines are written with '|' between
 * them, and show prints the block type and its four lines, so a dropped sign shows as AIR.
 */
package melvin.warpsigns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The signs, placed, broken, clicked and guarded. */
class SignTest extends ServerTest {

    @BeforeEach
    void players() throws Exception {
        run("join Op op", "join Bob melvin.warpsigns.home melvin.warpsigns.use",
                "join Carl melvin.warpsigns.create melvin.warpsigns.use", "join Dan");
    }

    /**
     * Carl stands at 30 64 30 while placing the Base warp sign beside him, so after the countdown
     * the warp Base is at 30 64 30.
     */
    private String warpBase() throws Exception {
        return run("at Carl world 30 64 30", "sign Carl world 31 64 31 [Warp]|Base", "wait 10");
    }

    @Test
    void homeSignSetsHomeAfterCountdownAndASecondDrops() throws Exception {
        // The plug-in rewrites the title in dark blue and fills the second line with the owner's
        // name in black.
        assertTrue(run("sign Bob world 4 64 4 [Home]", "show world 4 64 4").contains("SIGN &1[Home]|&0Bob||"));
        // Bob moves after placing, and the home is found at 6 64 6, so it is where he stands when
        // the countdown ends, not where the sign is.
        run("at Bob world 6 64 6", "wait 10");
        assertTrue(run("Op /ws get Bob").contains("x: 6.0"));
        String printed = run("sign Bob world 5 64 5 [Home]", "show world 5 64 5");
        assertTrue(printed.contains("Bob: &cYou already have a home.") && printed.contains(": AIR"));
    }

    @Test
    void breakingHomeSignDeletesItsOwnersHomeOrIsCancelled() throws Exception {
        run("sign Bob world 4 64 4 [Home]", "wait 10", "Op /ws set Carl w:world x:8 y:64 z:8");
        // Carl's break of Bob's sign is cancelled, so the sign stays and Carl's own home is
        // untouched.
        assertTrue(run("break Carl world 4 64 4", "show world 4 64 4", "Op /ws get Carl").contains("SIGN &1[Home]|&0Bob||\nOp: &b[WarpSigns] Carl's Home"));
        assertTrue(run("break Bob world 4 64 4").contains("Bob: &aYour home was removed."));
        assertTrue(run("Op /ws get Bob").contains("That player has no home set."));
    }

    @Test
    void spawnSignSetsSpawnAndASecondDrops() throws Exception {
        // Op moves to 7 64 7 first, so the spawn is there rather than at the sign.
        run("at Op world 7 64 7", "sign Op world 1 64 1 [Spawn]", "wait 10");
        assertTrue(run("Op /ws get spawn").contains("X: 7.0"));
        String printed = run("sign Op world 2 64 2 [Spawn]", "show world 2 64 2");
        assertTrue(printed.contains("A spawn is already set.") && printed.contains(": AIR"));
    }

    @Test
    void breakingSpawnSignNeedsDestoryElseCancelled() throws Exception {
        run("sign Op world 1 64 1 [Spawn]", "wait 10");
        // Bob's break is cancelled and the sign stays; Op's goes through and takes the spawn with
        // it.
        assertTrue(run("break Bob world 1 64 1", "show world 1 64 1").contains("SIGN &1[Spawn]"));
        String printed = run("break Op world 1 64 1", "show world 1 64 1", "Op /ws get spawn");
        assertTrue(printed.contains("Spawn sign broken, spawn removed.") && printed.contains(": AIR"));
        assertFalse(printed.contains("Spawn Warp"));
    }

    @Test
    void warp2PlayerSignLinksTheNamedPlayerEvenWhenSomeoneHasLeft() throws Exception {
        run("quit Dan", "Op /ws set Bob w:world x:1 y:64 z:2");
        String printed = run("sign Carl world 40 64 40 [Warp2Player]|Bob", "show world 40 64 40");
        assertTrue(printed.contains("Carl: &aSign placed, warping to Bob.") && printed.contains("SIGN &1[Warp2Player]|&0Bob||"));
        assertTrue(run("click Carl world 40 64 40", "where Carl").contains("x=1.0,y=64.0,z=2.0"));
        run("Op /ws remove Bob");
        assertFalse(config().contains("world_40_64_40"));
    }

    @Test
    void warp2PlayerSignForOneselfOrDropped() throws Exception {
        // An empty second line links the sign to the one who placed it.
        assertTrue(run("sign Carl world 41 64 41 [Warp2Player]|").contains("Sign placed, warping to Carl."));
        String printed = run("sign Carl world 42 64 42 [Warp2Player]|Nobody", "sign Dan world 43 64 43 [Warp2Player]|",
                "show world 42 64 42", "show world 43 64 43");
        assertTrue(printed.contains("Carl: &cNo player of that name.") && printed.contains("Dan: &cYou do not have permission"));
        assertFalse(printed.contains("SIGN"));
        assertTrue(run("sign Dan world 44 64 44 Hello", "show world 44 64 44").contains("SIGN Hello|||"));
    }

    @Test
    void homeOnlyPlayerSignMustBeInsideCCRadius() throws Exception {
        // With CCRadius 10, Eve's sign at 30 64 30 is about 42.4 from the spawn at 0 64 0, the
        // square root of 30 squared plus 30 squared, so it is dropped; Bob's sign is placed before
        // any spawn is set.
        Files.write(configFile(), config().replace("CCRadius: 0", "CCRadius: 10").getBytes(StandardCharsets.UTF_8));
        run("Op /ws reload", "join Eve melvin.warpsigns.home");
        String printed = run("sign Bob world 3 64 3 [Warp2Player]", "Op /ws set spawn w:world x:0 y:64 z:0", "sign Eve world 30 64 30 [Warp2Player]", "show world 30 64 30");
        assertTrue(printed.contains("Bob: &aSign placed, warping to Bob."));
        assertTrue(printed.contains("Eve: &cToo far from the spawn for this sign.") && printed.contains(": AIR"));
    }

    @Test
    void breakingWarp2PlayerSignUnlinksItOrIsCancelled() throws Exception {
        run("Op /ws set Bob w:world x:1 y:64 z:2", "sign Carl world 40 64 40 [Warp2Player]|Bob");
        assertTrue(run("break Dan world 40 64 40", "show world 40 64 40").contains("SIGN"));
        assertTrue(run("break Bob world 40 64 40", "show world 40 64 40").contains(": AIR"));
        assertFalse(config().contains("world_40_64_40"));
    }

    @Test
    void warpSignSetsWarpAfterCountdownAndATakenNameDrops() throws Exception {
        run("at Carl world 30 64 30", "sign Carl world 31 64 31 [Warp]|My Base", "wait 10");
        assertTrue(config().contains("My Base:"));
        String printed = run("sign Carl world 32 64 32 [Warp]|my base", "show world 32 64 32");
        assertTrue(printed.contains("A warp of that name already exists.") && printed.contains(": AIR"));
    }

    @Test
    void breakingWarpSignDeletesWarpOnlyForItsCreator() throws Exception {
        warpBase();
        run("join Eve melvin.warpsigns.create");
        // Eve has the create permission too, but only Carl, who made the warp, may break its sign.
        assertTrue(run("break Eve world 31 64 31", "show world 31 64 31").contains("SIGN"));
        assertTrue(run("break Carl world 31 64 31").contains("Carl: &aWarp removed."));
        assertFalse(config().contains("Base:"));
    }

    @Test
    void warp2SignLinksToAWarpOrDropsForAnUnknownName() throws Exception {
        warpBase();
        String printed = run("sign Carl world 33 64 33 [Warp2]|base", "sign Carl world 34 64 34 [Warp2]|Nowhere",
                "show world 33 64 33", "show world 34 64 34");
        // The link takes the warp's stored spelling Base, though the sign asked for base.
        assertTrue(printed.contains("Carl: &aSign placed, warping to Base.") && printed.contains("SIGN &1[Warp2]|&0Base||"));
        // The location text ends this way only for the sign at 34 64 34, the one dropped.
        assertTrue(printed.contains("Carl: &cNo warp of that name.") && printed.contains("34.0,pitch=0.0,yaw=0.0}: AIR"));
    }

    @Test
    void breakingWarp2SignIsForItsWarpsCreator() throws Exception {
        warpBase();
        run("sign Carl world 33 64 33 [Warp2]|Base", "join Eve melvin.warpsigns.create");
        assertTrue(run("break Eve world 33 64 33", "show world 33 64 33").contains("SIGN"));
        assertTrue(run("break Carl world 33 64 33", "show world 33 64 33").contains(": AIR"));
    }

    @Test
    void rightClickTeleports() throws Exception {
        warpBase();
        // Bob's home ends at 6 64 6, the spawn at Op's place 0 64 0, plus a Warp2 sign to Base and
        // a Warp2Player sign to Bob; the second wait lets the spawn countdown end.
        run("sign Bob world 4 64 4 [Home]", "at Bob world 6 64 6", "wait 10", "sign Op world 1 64 1 [Spawn]",
                "sign Carl world 33 64 33 [Warp2]|Base", "sign Carl world 40 64 40 [Warp2Player]|Bob", "wait 10");
        // A Home sign sends Bob to the spawn, and the Spawn sign sends him home to 6 64 6.
        assertTrue(run("at Bob world 20 64 20", "click Bob world 4 64 4", "where Bob").contains("x=0.0,y=64.0,z=0.0"));
        assertTrue(run("click Bob world 1 64 1", "where Bob").contains("x=6.0,y=64.0,z=6.0"));
        assertTrue(run("click Bob world 33 64 33", "where Bob").contains("x=30.0,y=64.0,z=30.0"));
        assertTrue(run("click Carl world 40 64 40", "where Carl").contains("x=6.0,y=64.0,z=6.0"));
        assertTrue(run("click Op world 31 64 31").contains("Op: &0Tell"));
    }

    @Test
    void rightClickRefusesMissingHomeUnsetWarpAndUnsafeTarget() throws Exception {
        // Carl makes Sky standing at y 70, above ground that ends below y 64, and removing Carl's
        // home unlinks his own Warp2Player sign.
        run("sign Op world 1 64 1 [Spawn]", "at Carl world 30 70 30", "sign Carl world 31 64 31 [Warp]|Sky", "wait 10",
                "sign Carl world 33 64 33 [Warp2]|Sky", "sign Carl world 35 64 35 [Warp2Player]|", "Op /ws remove Carl");
        assertTrue(run("click Bob world 1 64 1").contains("Bob: &cYou have no home set."));
        assertTrue(run("click Bob world 33 64 33", "where Bob").contains("Bob: &cThe destination is not safe.\nBob is at Location{world=world,x=0.0"));
        assertTrue(run("click Bob world 35 64 35", "show world 35 64 35").contains("Bob: &cNo player of that name.\nLocation{world=world,x=35.0,y=64.0,z=35.0,pitch=0.0,yaw=0.0}: AIR"));
        // Breaking the Warp sign deletes Sky, so the Warp2 sign that pointed to it is dropped on
        // the next click.
        run("break Carl world 31 64 31");
        assertTrue(run("click Bob world 33 64 33", "show world 33 64 33").contains("Bob: &cThat warp is not set.\nLocation{world=world,x=33.0,y=64.0,z=33.0,pitch=0.0,yaw=0.0}: AIR"));
    }

    @Test
    void rightClickRefreshesAWarp2PlayerSignFromItsLink() throws Exception {
        // The first sign is replaced by air and then by one naming Zed, yet a click writes the
        // linked player Bob back into its second line, leaving the title without its colour.
        run("Op /ws set Bob w:world x:1 y:64 z:2", "sign Bob world 40 64 40 [Warp2Player]", "block world 40 64 40 air",
                "sign Bob world 40 64 40 [Warp2Player]|Zed");
        assertTrue(run("click Bob world 40 64 40", "show world 40 64 40").contains("SIGN [Warp2Player]|&0Bob||"));
        // The same holds when Bob is offline and Carl clicks.
        run("block world 40 64 40 air", "sign Bob world 40 64 40 [Warp2Player]|Zed", "quit Bob");
        assertTrue(run("click Carl world 40 64 40", "show world 40 64 40").contains("SIGN [Warp2Player]|&0Bob||"));
    }

    @Test
    void explosionThatWouldTakeASignIsCancelled() throws Exception {
        // The explosion at 5 64 4 takes 4 64 4 as a neighbour, where Bob's sign is, so it is
        // cancelled and even the stone stays.
        run("sign Bob world 4 64 4 [Home]", "block world 5 64 4 stone", "explode world 5 64 4");
        assertTrue(run("show world 4 64 4", "show world 5 64 4").contains("SIGN &1[Home]|&0Bob||\nLocation{world=world,x=5.0,y=64.0,z=4.0,pitch=0.0,yaw=0.0}: STONE"));
        run("block world 9 64 9 stone", "explode world 9 64 9");
        assertTrue(run("show world 9 64 9").contains(": AIR"));
    }

    @Test
    void breakingTheBlockUnderOrBehindASignIsCancelledAndReported() throws Exception {
        // Bob's sign stands on the stone at 4 63 4; Op's wall sign at 50 64 51 faces south, away
        // from the stone at 50 64 50 that holds it.
        run("sign Bob world 4 64 4 [Home]", "block world 50 64 50 stone", "sign Op world 50 64 51 south [Spawn]");
        String printed = run("break Dan world 4 63 4", "break Dan world 50 64 50", "show world 4 63 4", "show world 50 64 50");
        // Both of Dan's attempts are refused, and Op is told who tried.
        assertTrue(printed.contains("Dan: &cThat block holds a warp sign.\nOp: &o&n&c!! Dan tried to break the block under a warp sign !!"));
        assertFalse(printed.contains("AIR"));
        assertFalse(run("break Op world 50 64 50", "show world 50 64 50").contains("AIR"));
        // The block under that stone holds no sign, so breaking it goes through.
        assertTrue(run("break Dan world 50 63 50", "show world 50 63 50").contains(": AIR"));
    }
}
