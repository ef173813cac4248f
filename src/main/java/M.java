/*
 * Runs a single-screen dodging game on a MIDP canvas. Enemies fall from random columns, the player
 * steers a plane with the keypad, and a round ends on a collision or when the spawn count reaches
 * 350. run() calls the static gameLoop(), which draws each frame through the shared static
 * graphics and then calls repaint and serviceRepaints so that paint() copies screen onto the
 * display. keyPressed and keyReleased write the static heldKey, which the loop polls for movement
 * and for the restart-or-quit choice. screen, canvas and graphics must be set before run() starts,
 * because gameLoop only reads them.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The class is both the display and the Runnable for the game thread; all state is static, so
 * every instance would share one game.
 */
public class M extends Canvas
implements Runnable {
    
    public M() {
    }
    
    /**
     * Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so the image's top-left corner lands on
     * the canvas origin; every drawImage and drawString below uses the same anchor.
     */
    public void paint(Graphics g) {
        g.drawImage(screen, 0, 0, 20);
    }
    
    /**
     * Any exception, such as a failed Image.createImage or an interrupted sleep, is swallowed
     * here, and the thread ends with the last frame still on screen.
     */
    public void run() {
        try {
            gameLoop();
        }
        catch(Exception exception) {
        }
    }
    
    public static void gameLoop()
    throws Exception {
        // These assignments give every static field a defined value before the first round; the
        // 1x1 images are replaced at the top of each round.
        RNG = new Random();
        IC = new int[25];
        lastKey = 0;
        heldKey = 0;
        i = 0;
        h = 0;
        w = 0;
        logoX = 0;
        logoY = 0;
        x = 0;
        y = 0;
        xStep = 0;
        yStep = 0;
        planeImage = Image.createImage(1, 1);
        enemyImage = Image.createImage(1, 1);
        fastEnemyImage = Image.createImage(1, 1);
        logo = Image.createImage(1, 1);
        logoHalfWidth = 0;
        logoHalfHeight = 0;
        cx = 0;
        cy = 0;
        enemyX = new int[10];
        enemyY = new int[10];
        enemyCX = new int[10];
        enemyCY = new int[10];
        dxSquared = 0;
        dySquared = 0;
        distance = 0;
        nextSlot = 0;
        framesSinceSpawn = 0;
        spawnGap = 0;
        speed = 0;
        M.score = 0;
        M.scoreText = "";
        gameOver = 0;
        do
        {
            // Each pass of this outer loop is one full round that reloads the images and resets
            // all state, so a restart also restores enemyImage from /2.png after the score-75
            // swap.
            RNG = new Random();
            planeImage = Image.createImage("/1.png");
            enemyImage = Image.createImage("/2.png");
            fastEnemyImage = Image.createImage("/3.png");
            logo = Image.createImage("/zl.png");
            // The dimensions come from the screen image rather than the canvas, so all bounds
            // below are in that image's pixels.
            h = screen.getHeight();
            w = screen.getWidth();
            // With w = 176 the plane starts at x = 96, and y = h - 16 puts a 16-pixel sprite on
            // the bottom edge.
            x = w / 2 + 8;
            y = h - 16;
            xStep = 2;
            yStep = 2;
            M.score = 0;
            M.scoreText = "";
            gameOver = 0;
            i = 0;
            do
            {
                if(9 < i)
                    break;
                // All ten slots start at (0, 0), which is above the parking limit, so they fall
                // together down the left edge from the first frame without being spawned.
                enemyX[i] = 0;
                enemyY[i] = 0;
                enemyCX[i] = 0;
                enemyCY[i] = 0;
                i++;
            } while(true);
            nextSlot = 0;
            framesSinceSpawn = 0;
            spawnGap = 24;
            speed = 1;
            // centre the logo on the screen
            logoX = w / 2;
            // Example: w = 176 and a 100-pixel-wide logo give logoX = 88 - 50 = 38; the height is
            // centred the same way.
            logoHalfWidth = logo.getWidth() / 2;
            logoX -= logoHalfWidth;
            logoY = h / 2;
            logoHalfHeight = logo.getHeight() / 2;
            logoY -= logoHalfHeight;
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, w, h);
            graphics.drawImage(logo, logoX, logoY, 20);
            // serviceRepaints waits until paint has copied screen, so the sleep that follows shows
            // a finished frame.
            canvas.repaint();
            canvas.serviceRepaints();
            Thread.sleep(3000);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, w, h);
            graphics.setColor(255, 0, 0);
            graphics.drawString("\u0421\u0430\u043C\u043E\u043B\u0451\u0442", 10, 40, 20);
            graphics.drawString("\u0412\u0435\u0440\u0441\u0438\u044F 1.0", 10, 60, 20);
            graphics.setColor(0, 0, 0);
            graphics.drawString("\u0410\u0432\u0442\u043E\u0440:", 10, 80, 20);
            graphics.drawString("(\u0441)SampleDev 2013", 10, 100, 20);
            canvas.repaint();
            canvas.serviceRepaints();
            Thread.sleep(3000);
            do
            {
                // While FW.paused is non-zero, the game state is frozen and the loop only polls
                // every 100 ms.
                if(FW.paused != 0)
                {
                    Thread.sleep(100L);
                } else
                {
                    // difficulty rises with the score
                    if(M.score == 12)
                    {
                        // The score rises by at most one per frame, so each exact threshold is
                        // always reached; while the score rests on one, the same values are simply
                        // reassigned every frame.
                        speed = 2;
                        spawnGap = 18;
                    } else
                    if(M.score == 30)
                    {
                        speed = 3;
                        spawnGap = 12;
                        xStep = 3;
                        yStep = 3;
                    } else
                    if(M.score == 74)
                    {
                        // At score 74 the spawn gap widens to 60, and at 75 the faster settings
                        // begin with the fastEnemyImage sprite, so the gap gives a short clear
                        // spell before the harder phase.
                        spawnGap = 60;
                    } else
                    if(M.score == 75)
                    {
                        speed = 4;
                        spawnGap = 8;
                        // All ten slots, including enemies already on screen, switch sprite at
                        // once, and the swap lasts until the next round reloads /2.png.
                        enemyImage = fastEnemyImage;
                    } else
                    if(M.score == 145)
                    {
                        speed = 5;
                        spawnGap = 4;
                    } else
                    if(M.score == 210)
                    {
                        speed = 6;
                        spawnGap = 3;
                    } else
                    if(M.score == 270)
                    {
                        spawnGap = 2;
                    } else
                    if(M.score == 350)
                    {
                        // Setting gameOver does not end this frame; spawning, movement, the
                        // collision test and drawing still run before the check below.
                        gameOver = 2;
                    }
                    // A new enemy spawns once every spawnGap + 1 frames, and each spawn adds one
                    // point, so the score counts spawned enemies, not time survived.
                    if(framesSinceSpawn >= spawnGap)
                    {
                        int range = w - 16;
                        // Masking clears the sign bit so the remainder is never negative. With w =
                        // 176, range is 160 and enemyX falls in 8..167. If w is 16, range is zero
                        // and the modulo throws ArithmeticException, which run() swallows.
                        enemyX[nextSlot] = (RNG.nextInt() & 0x7FFFFFFF) % range + 8;
                        enemyY[nextSlot] = 0;
                        framesSinceSpawn = 0;
                        M.score++;
                        // nextSlot cycles 0..9, so each new spawn reuses the oldest of the ten enemy
                        // slots.
                        if(nextSlot < 9)
                            nextSlot++;
                        else
                            nextSlot = 0;
                    } else
                    {
                        framesSinceSpawn++;
                    }
                    i = 0;
                    while(9 >= i)
                    {
                        // Falling stops once enemyY reaches h + 23, so off-screen enemies stay parked
                        // instead of growing without bound.
                        if(enemyY[i] < h + 23)
                            enemyY[i] += speed;
                        // The +8 offset gives the centre of a 16-pixel sprite, matching the
                        // 16-pixel margins used for spawning and for the plane's bounds.
                        enemyCX[i] = enemyX[i] + 8;
                        enemyCY[i] = enemyY[i] + 8;
                        i++;
                    }

                    // keypad 2, 8, 4 and 6 move the plane
                    if(y > 0 && heldKey == KEY_NUM2)
                        y -= yStep;
                    // heldKey holds one key code, so at most one direction moves per frame, and
                    // each bound is tested before the step is applied.
                    if(y < h - 16 && heldKey == KEY_NUM8)
                        y += yStep;
                    if(x > 0 && heldKey == KEY_NUM4)
                        x -= xStep;
                    if(x < w - 16 && heldKey == KEY_NUM6)
                        x += xStep;
                    cx = x + 8;
                    cy = y + 8;
                    // fixed-point distance between the plane and each enemy centre
                    i = 0;
                    while(9 >= i)
                    {
                        // Every slot is tested on every frame, whether the enemy is parked below
                        // the screen or has already passed the plane.
                        dxSquared = F.fromInt(cx - enemyCX[i]);
                        dxSquared = F.multiply(dxSquared, dxSquared);
                        dySquared = F.fromInt(cy - enemyCY[i]);
                        dySquared = F.multiply(dySquared, dySquared);
                        distance = F.sqrt(dxSquared + dySquared);
                        // The threshold goes through the same F.fromInt call as the coordinate
                        // differences, so both sides of the comparison are in the same units; a
                        // later slot cannot clear gameOver once it is set.
                        if(distance < F.fromInt(14))
                          gameOver = 1;
                        i++;
                    }

                    M.scoreText = new StringBuffer().append(M.score).toString();

                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, w, h);
                    i = 0;
                    while(9 >= i)
                    {
                        // Slots are drawn in index order, so higher slots overlap lower ones, and
                        // parked enemies at h + 23 lie wholly below the visible area.
                        graphics.drawImage(enemyImage, enemyX[i], enemyY[i], 20);
                        i++;
                    }

                    graphics.drawImage(planeImage, x, y, 20);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString(M.scoreText, 0, 0, 20);
                    canvas.repaint();
                    canvas.serviceRepaints();
                    // Each frame is paced by a fixed 50 ms sleep on top of its work, so a spawn
                    // gap of 24 means at least 25 × 50 = 1250 ms between enemies.
                    Thread.sleep(50L);
                    // gameOver is 1 for a collision and 2 for reaching score 350. The collision test
                    // runs after the threshold checks, so a hit on the winning frame still shows
                    // the losing screen.
                    if(gameOver > 0)
                    {
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(0, 0, w, h);
                        if(gameOver == 1)
                        {
                            graphics.setColor(0, 0, 0);
                            graphics.drawString("\u0412\u044B \u043F\u0440\u043E\u0438\u0433\u0440\u0430\u043B\u0438!", 0, 0, 20);
                            graphics.drawString("\u0412\u044B \u043D\u0430\u0431\u0440\u0430\u043B\u0438", 0, 20, 20);
                            graphics.drawString("\u043E\u0447\u043A\u043E\u0432", 0, 60, 20);
                            graphics.setColor(0, 255, 0);
                            graphics.drawString(M.scoreText, 0, 40, 20);
                        } else
                        {
                            graphics.setColor(255, 0, 0);
                            graphics.drawString("\u0412\u044B \u043F\u043E\u0431\u0435\u0434\u0438\u043B\u0438!", 0, 40, 20);
                            graphics.drawString("\u041F\u041E\u0417\u0414\u0420\u0410\u0412\u041B\u042F\u0415\u041C!!!", 0, 60, 20);
                        }
                        canvas.repaint();
                        canvas.serviceRepaints();
                        // Keys are not consumed during this pause, so a key 1 still held when the
                        // prompt appears restarts at once.
                        Thread.sleep(6000L);
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(0, 0, w, h);
                        graphics.setColor(0, 0, 0);
                        graphics.drawString("\u0414\u043B\u044F \u043D\u043E\u0432\u043E\u0439 \u0438\u0433\u0440\u044B", 0, 20, 20);
                        graphics.drawString("\u043D\u0430\u0436\u043C\u0438\u0442\u0435: ", 0, 40, 20);
                        graphics.drawString("\u0414\u043B\u044F \u0432\u044B\u0445\u043E\u0434\u0430", 0, 80, 20);
                        graphics.drawString("\u043D\u0430\u0436\u043C\u0438\u0442\u0435: ", 0, 100, 20);
                        graphics.setColor(0, 255, 0);
                        graphics.drawString(String.valueOf('1'), 0, 60, 20);
                        graphics.drawString(String.valueOf('3'), 0, 120, 20);
                        canvas.repaint();
                        canvas.serviceRepaints();
                        // key 3 quits, key 1 starts a new game
                        do
                        {
                            // heldKey is polled only every 100 ms, and keyReleased clears it, so a
                            // tap that begins and ends between two polls is missed.
                            if(heldKey == KEY_NUM3)
                            {
                                FW.midlet.destroyApp(true);
                                Thread.currentThread().join();
                                Thread.sleep(1000L);
                            }
                            Thread.sleep(100L);
                        } while(heldKey != KEY_NUM1);
                        if(i == 100)
                        {
                            FW.midlet.destroyApp(true);
                            return;
                        }
                        // break leaves only the frame loop; the outer loop then starts a new
                        // round, showing the logo and title screens again.
                        break;
                    }
                }
            } while(true);
        } while(true);
    }
    
    /**
     * This runs on the UI event thread, while gameLoop reads heldKey on its own thread.
     */
    public void keyPressed(int i) {
        // lastKey keeps the last key code even after release, while heldKey is cleared.
        lastKey = i;
        heldKey = i;
    }
    
    public void keyReleased(int i) {
        // Any release clears heldKey, even of a key other than the stored one. For example, press
        // 4, press 6, then release 4, and movement stops until a new press.
        heldKey = 0;
    }
    
    public static Random RNG;
    public static Image screen;
    public static M canvas;
    /**
     * gameLoop draws only through this object, and paint() shows only screen.
     */
    public static Graphics graphics;
    public static int lastKey;
    /**
     * Holds the currently pressed key code, or 0 after any release; it is compared with the
     * KEY_NUM constants inherited from Canvas.
     */
    public static int heldKey;
    public static int[] IC;
    /**
     * Shared counter reused by every per-slot loop, so it holds 10 after each one finishes.
     */
    public static int i;
    public static int h;
    public static int cx;
    public static int cy;
    public static int[] enemyCX;
    public static int[] enemyCY;
    public static int logoY;
    public static int logoHalfHeight;
    public static int w;
    public static Image planeImage;
    public static Image enemyImage;
    public static Image fastEnemyImage;
    public static int distance;
    /**
     * Index 0..9 of the slot that the next spawn overwrites.
     */
    public static int nextSlot;
    public static int framesSinceSpawn;
    public static int spawnGap;
    public static int gameOver;
    /**
     * Pixels each enemy falls per frame, from 1 rising to 6 as the score passes its thresholds.
     */
    public static int speed;
    public static int score;
    public static String scoreText;
    public static int logoX;
    public static int x;
    public static int logoHalfWidth;
    public static int y;
    /**
     * Pixels the plane moves per frame, 2 at first and 3 from score 30; yStep follows the same
     * values.
     */
    public static int xStep;
    public static int[] enemyX;
    public static int dxSquared;
    public static int yStep;
    public static int[] enemyY;
    public static int dySquared;
    public static Image logo;
    
}
