/*
 * Drives the whole game through the emulator: startup, steering, pause, difficulty, a win, a new
 * game, a loss and the exit. Each test starts from the state the previous one left. Tests read and
 * set M's statics directly, judge screens by colours on M's off-screen image and poll with
 * waitFor, because the game runs on its own thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// One game runs in MicroEmulator's Headless host for all the tests, which take it in name order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static final int RED = 0xFF0000, GREEN = 0x00FF00, LOGO = 0xFFA000;

    @BeforeClass
    public static void startTheHost() {
        // Launches FW on the system class loader, so the M and FW statics the tests read are the
        // game's own.
        Headless.main(new String[] {"--usesystemclassloader", "FW"});
    }

    /**
     * Polls every 10 ms and fails once the time is past ms; a condition already true returns at
     * once.
     */
    static void waitFor(String what, long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while(!condition.getAsBoolean())
        {
            if(System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    // Whether a pixel of the colour stands on the screen image at or below the row.
    static boolean shows(int rgb, int fromRow) {
        // Reads one row at a time and stops at the first match; fromRow 100 limits the search to
        // the lower part, where the menu's green appears.
        int[] row = new int[M.w];
        for(int y = fromRow; y < M.h; y++)
        {
            M.screen.getRGB(row, 0, M.w, 0, y, M.w, 1);
            for(int x = 0; x < M.w; x++)
                if((row[x] & 0xFFFFFF) == rgb)
                    return true;
        }
        return false;
    }

    static int newest() {
        // Slot of the most recent spawn, taking nextSlot as the slot the next enemy fills among
        // ten slots, 0 to 9.
        return M.nextSlot == 0 ? 9 : M.nextSlot - 1;
    }

    @Test
    public void test1StartShowsLogoThenTitleThenPlay() throws Exception {
        waitFor("the logo", 2000, () -> {
            int[] p = new int[1];
            // Until the game sets M.w the pixel stays 0, which never equals LOGO, so polling goes
            // on.
            if(M.w > 0)
                M.screen.getRGB(p, 0, 1, M.w / 2, M.h / 2, 1, 1);
            return (p[0] & 0xFFFFFF) == LOGO;
        });
        waitFor("the title", 4000, () -> shows(RED, 0));
        waitFor("play", 6000, () -> M.score > 0);
        int y = M.enemyY[0];
        waitFor("the first enemy falling", 1000, () -> M.enemyY[0] > y);
    }

    @Test
    public void test2SteerMovesByStepStopsAtEdgeAndOnRelease() throws Exception {
        int x = M.x;
        M.canvas.keyPressed(Canvas.KEY_NUM6);
        waitFor("a step right", 1000, () -> M.x > x);
        assertEquals(0, (M.x - x) % M.xStep);
        waitFor("the right edge", 5000, () -> M.x == M.w - 16);
        // Holding the key longer shows the plane stays at the edge.
        Thread.sleep(200);
        assertEquals(M.w - 16, M.x);
        // NUM6 was never released, so this checks that the newer key takes over.
        M.canvas.keyPressed(Canvas.KEY_NUM4);
        waitFor("a step left", 1000, () -> M.x < M.w - 16);
        M.canvas.keyReleased(Canvas.KEY_NUM4);
        int stopped = M.x;
        Thread.sleep(200);
        assertEquals(stopped, M.x);
        int y = M.y;
        M.canvas.keyPressed(Canvas.KEY_NUM2);
        waitFor("a step up", 1000, () -> M.y < y);
        M.canvas.keyPressed(Canvas.KEY_NUM8);
        waitFor("the bottom edge", 1000, () -> M.y == M.h - 16);
        Thread.sleep(200);
        M.canvas.keyReleased(Canvas.KEY_NUM8);
        assertEquals(M.h - 16, M.y);
    }

    @Test
    public void test3PauseFreezesAndResumeGoesOn() throws Exception {
        // Pauses and resumes through the host, as the platform itself would.
        MIDletAccess host = MIDletBridge.getMIDletAccess(FW.midlet);
        M canvas = M.canvas;
        host.pauseApp();
        assertTrue(FW.paused != 0);
        // Lets a frame already under way finish, so later samples must match exactly.
        Thread.sleep(200);
        int score = M.score, n = newest(), fallen = M.enemyY[n];
        Thread.sleep(500);
        assertEquals(score, M.score);
        assertEquals(fallen, M.enemyY[n]);
        // This second startApp takes FW's early return, so the same canvas keeps running.
        host.startApp();
        assertEquals(0, FW.paused);
        waitFor("the enemies falling again", 1000, () -> M.enemyY[n] > fallen);
        assertSame(canvas, M.canvas);
        assertTrue(M.score >= score);
    }

    @Test
    public void test4PlaySpawnsAndDifficultyRisesAtItsScore() throws Exception {
        assertEquals(1, M.speed);
        assertEquals(24, M.spawnGap);
        // The score counts up on a spawn, so the next spawn brings it to 12.
        M.score = 11;
        waitFor("a spawn", 3000, () -> M.score == 12);
        int n = newest();
        assertTrue(M.enemyX[n] >= 8 && M.enemyX[n] <= M.w - 9);
        // Score 12 raises speed to 2 and shortens spawnGap to 18.
        waitFor("speed 2", 1000, () -> M.speed == 2);
        assertEquals(18, M.spawnGap);
        int y = M.enemyY[n];
        waitFor("a frame", 1000, () -> M.enemyY[n] != y);
        // At speed 2 the enemy moves in steps of 2, so every change is even.
        assertEquals(0, (M.enemyY[n] - y) % 2);
    }

    @Test
    public void test5WinAtScore350ThenMenu() throws Exception {
        // One more point reaches 350, which ends the game as won, with gameOver 2.
        M.score = 349;
        waitFor("the end", 3000, () -> M.gameOver != 0);
        assertEquals(2, M.gameOver);
        Thread.sleep(200);
        // The win screen shows red and no green; green at row 100 or below marks the menu.
        assertTrue(shows(RED, 0));
        assertFalse(shows(GREEN, 0));
        waitFor("the menu", 8000, () -> shows(GREEN, 100));
    }

    @Test
    public void test6Key1StartsANewGameFromTheLogo() throws Exception {
        M.canvas.keyPressed(Canvas.KEY_NUM1);
        waitFor("a new game", 1000, () -> M.gameOver == 0 && M.score == 0);
        M.canvas.keyReleased(Canvas.KEY_NUM1);
        waitFor("play", 8000, () -> M.score > 0);
    }

    @Test
    public void test7LoseWhenAnEnemyReachesThePlaneThenMenu() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while(M.gameOver == 0 && System.currentTimeMillis() < end)
        {
            // Steers under the newest enemy while its centre is more than a pixel off, otherwise
            // climbs towards it, for up to 20 seconds.
            int dx = M.enemyCX[newest()] - M.cx;
            M.canvas.keyPressed(dx > 1 ? Canvas.KEY_NUM6 : dx < -1 ? Canvas.KEY_NUM4 : Canvas.KEY_NUM2);
            Thread.sleep(20);
        }
        M.canvas.keyReleased(0);
        // Being reached ends the game as lost, with gameOver 1; that screen shows no red and green
        // only above row 100.
        assertEquals(1, M.gameOver);
        Thread.sleep(200);
        assertFalse(shows(RED, 0));
        assertTrue(shows(GREEN, 0));
        assertFalse(shows(GREEN, 100));
        waitFor("the menu", 8000, () -> shows(GREEN, 100));
    }

    @Test
    public void test8Key3EndsTheMIDlet() throws Exception {
        FW midlet = FW.midlet;
        M.canvas.keyPressed(Canvas.KEY_NUM3);
        // Key 3 ends the MIDlet, after which the host's current MIDlet is no longer this FW.
        waitFor("the host to take the screen back", 3000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
