import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class M extends Canvas
implements Runnable {
    
    public M() {
    }
    
    public void paint(Graphics g) {
        g.drawImage(I, 0, 0, 20);
    }
    
    public void run() {
        try {
            // Any exception, such as a missing image resource, ends the game thread silently.
            R();
        }
        catch(Exception exception) {
        }
    }
    
    public static void R()
    throws Exception {
        RNG = new Random();
        IC = new int[25];
        KC = 0;
        KP = 0;
        i = 0;
        h = 0;
        w = 0;
        ww = 0;
        hh = 0;
        x = 0;
        y = 0;
        xmode = 0;
        ymode = 0;
        img1 = Image.createImage(1, 1);
        img2 = Image.createImage(1, 1);
        img3 = Image.createImage(1, 1);
        zl = Image.createImage(1, 1);
        wzl = 0;
        hzl = 0;
        cx = 0;
        cy = 0;
        x2 = new int[10];
        y2 = new int[10];
        cx2 = new int[10];
        cy2 = new int[10];
        x2sqr = 0;
        y2sqr = 0;
        koren = 0;
        k = 0;
        kk = 0;
        kkmode = 0;
        speed = 0;
        M.score = 0;
        M.s = "";
        konec = 0;
        do
        {
            RNG = new Random();
            img1 = Image.createImage("/1.png");
            img2 = Image.createImage("/2.png");
            img3 = Image.createImage("/3.png");
            zl = Image.createImage("/zl.png");
            h = I.getHeight();
            w = I.getWidth();
            x = w / 2 + 8;
            y = h - 16;
            xmode = 2;
            ymode = 2;
            M.score = 0;
            M.s = "";
            konec = 0;
            i = 0;
            do
            {
                if(9 < i)
                    break;
                x2[i] = 0;
                y2[i] = 0;
                cx2[i] = 0;
                cy2[i] = 0;
                i++;
            } while(true);
            k = 0;
            kk = 0;
            kkmode = 24;
            speed = 1;
            // centre the logo on the screen
            ww = w / 2;
            wzl = zl.getWidth() / 2;
            ww -= wzl;
            hh = h / 2;
            hzl = zl.getHeight() / 2;
            hh -= hzl;
            G.setColor(255, 255, 255);
            G.fillRect(0, 0, w, h);
            G.drawImage(zl, ww, hh, 20);
            T.repaint();
            T.serviceRepaints();
            Thread.sleep(3000);
            G.setColor(255, 255, 255);
            G.fillRect(0, 0, w, h);
            G.setColor(255, 0, 0);
            G.drawString("\u0421\u0430\u043C\u043E\u043B\u0451\u0442", 10, 40, 20);
            G.drawString("\u0412\u0435\u0440\u0441\u0438\u044F 1.0", 10, 60, 20);
            G.setColor(0, 0, 0);
            G.drawString("\u0410\u0432\u0442\u043E\u0440:", 10, 80, 20);
            G.drawString("(\u0441)SampleDev 2013", 10, 100, 20);
            T.repaint();
            T.serviceRepaints();
            Thread.sleep(3000);
            do
            {
                // While FW.MP is non-zero, the game state is frozen and the loop only polls every
                // 100 ms.
                if(FW.MP != 0)
                {
                    Thread.sleep(100L);
                } else
                {
                    // difficulty rises with the score
                    if(M.score == 12)
                    {
                        speed = 2;
                        kkmode = 18;
                    } else
                    if(M.score == 30)
                    {
                        speed = 3;
                        kkmode = 12;
                        xmode = 3;
                        ymode = 3;
                    } else
                    if(M.score == 74)
                    {
                        // At score 74 the spawn gap widens to 60, and at 75 the faster settings
                        // begin with the img3 sprite, so the gap gives a short clear spell before
                        // the harder phase.
                        kkmode = 60;
                    } else
                    if(M.score == 75)
                    {
                        speed = 4;
                        kkmode = 8;
                        img2 = img3;
                    } else
                    if(M.score == 145)
                    {
                        speed = 5;
                        kkmode = 4;
                    } else
                    if(M.score == 210)
                    {
                        speed = 6;
                        kkmode = 3;
                    } else
                    if(M.score == 270)
                    {
                        kkmode = 2;
                    } else
                    if(M.score == 350)
                    {
                        konec = 2;
                    }
                    // A new enemy spawns once every kkmode + 1 frames, and each spawn adds one
                    // point, so the score counts spawned enemies, not time survived.
                    if(kk >= kkmode)
                    {
                        int range = w - 16;
                        // Masking off the sign bit keeps the remainder non-negative, so the enemy
                        // x lands in 8 to w - 9. This needs w > 16, or range is zero or negative;
                        // with w = 176, range is 160 and x falls in 8..167.
                        x2[k] = (RNG.nextInt() & 0x7FFFFFFF) % range + 8;
                        y2[k] = 0;
                        kk = 0;
                        M.score++;
                        // k cycles 0..9, so each new spawn reuses the oldest of the ten enemy
                        // slots.
                        if(k < 9)
                            k++;
                        else
                            k = 0;
                    } else
                    {
                        kk++;
                    }
                    i = 0;
                    while(9 >= i)
                    {
                        // Falling stops once y2 reaches h + 23, so off-screen enemies stay parked
                        // instead of growing without bound.
                        if(y2[i] < h + 23)
                            y2[i] += speed;
                        cx2[i] = x2[i] + 8;
                        cy2[i] = y2[i] + 8;
                        i++;
                    }

                    // keypad 2, 8, 4 and 6 move the plane
                    if(y > 0 && KP == KEY_NUM2)
                        y -= ymode;
                    if(y < h - 16 && KP == KEY_NUM8)
                        y += ymode;
                    if(x > 0 && KP == KEY_NUM4)
                        x -= xmode;
                    if(x < w - 16 && KP == KEY_NUM6)
                        x += xmode;
                    cx = x + 8;
                    cy = y + 8;
                    // fixed-point distance between the plane and each enemy centre
                    i = 0;
                    // The check covers all ten slots, including ones never spawned yet. A zeroed
                    // slot falls by speed each frame from y = 0, so its centre is near (8, 8 +
                    // fallen) and can only be hit in the top-left corner.
                    while(9 >= i)
                    {
                        // Offsets are squared and summed in F's fixed-point form and compared with
                        // 14 in the same form. A collision is any enemy centre within 14 pixels of
                        // the plane centre, for example offsets of 8 and 8 give a distance of
                        // about 11.3.
                        x2sqr = F.fI(cx - cx2[i]);
                        x2sqr = F.M(x2sqr, x2sqr);
                        y2sqr = F.fI(cy - cy2[i]);
                        y2sqr = F.M(y2sqr, y2sqr);
                        koren = F.S(x2sqr + y2sqr);
                        if(koren < F.fI(14))
                          konec = 1;
                        i++;
                    }

                    M.s = new StringBuffer().append(M.score).toString();

                    G.setColor(255, 255, 255);
                    G.fillRect(0, 0, w, h);
                    i = 0;
                    while(9 >= i)
                    {
                        G.drawImage(img2, x2[i], y2[i], 20);
                        i++;
                    }

                    G.drawImage(img1, x, y, 20);
                    G.setColor(0, 0, 0);
                    G.drawString(M.s, 0, 0, 20);
                    T.repaint();
                    T.serviceRepaints();
                    Thread.sleep(50L);
                    // konec is 1 for a collision and 2 for reaching score 350. The collision test
                    // runs after the threshold checks, so a hit on the winning frame still shows
                    // the losing screen.
                    if(konec > 0)
                    {
                        G.setColor(255, 255, 255);
                        G.fillRect(0, 0, w, h);
                        if(konec == 1)
                        {
                            G.setColor(0, 0, 0);
                            G.drawString("\u0412\u044B \u043F\u0440\u043E\u0438\u0433\u0440\u0430\u043B\u0438!", 0, 0, 20);
                            G.drawString("\u0412\u044B \u043D\u0430\u0431\u0440\u0430\u043B\u0438", 0, 20, 20);
                            G.drawString("\u043E\u0447\u043A\u043E\u0432", 0, 60, 20);
                            G.setColor(0, 255, 0);
                            G.drawString(M.s, 0, 40, 20);
                        } else
                        {
                            G.setColor(255, 0, 0);
                            G.drawString("\u0412\u044B \u043F\u043E\u0431\u0435\u0434\u0438\u043B\u0438!", 0, 40, 20);
                            G.drawString("\u041F\u041E\u0417\u0414\u0420\u0410\u0412\u041B\u042F\u0415\u041C!!!", 0, 60, 20);
                        }
                        T.repaint();
                        T.serviceRepaints();
                        Thread.sleep(6000L);
                        G.setColor(255, 255, 255);
                        G.fillRect(0, 0, w, h);
                        G.setColor(0, 0, 0);
                        G.drawString("\u0414\u043B\u044F \u043D\u043E\u0432\u043E\u0439 \u0438\u0433\u0440\u044B", 0, 20, 20);
                        G.drawString("\u043D\u0430\u0436\u043C\u0438\u0442\u0435: ", 0, 40, 20);
                        G.drawString("\u0414\u043B\u044F \u0432\u044B\u0445\u043E\u0434\u0430", 0, 80, 20);
                        G.drawString("\u043D\u0430\u0436\u043C\u0438\u0442\u0435: ", 0, 100, 20);
                        G.setColor(0, 255, 0);
                        G.drawString(String.valueOf('1'), 0, 60, 20);
                        G.drawString(String.valueOf('3'), 0, 120, 20);
                        T.repaint();
                        T.serviceRepaints();
                        // key 3 quits, key 1 starts a new game
                        do
                        {
                            // Key 3 destroys the app and then joins the current thread, which
                            // blocks this thread.
                            if(KP == KEY_NUM3)
                            {
                                FW.fw.destroyApp(true);
                                Thread.currentThread().join();
                                Thread.sleep(1000L);
                            }
                            Thread.sleep(100L);
                        } while(KP != KEY_NUM1);
                        // By this point i is 10, left over from the drawing loop.
                        if(i == 100)
                        {
                            FW.fw.destroyApp(true);
                            return;
                        }
                        // The break leaves the frame loop, and the outer loop restarts the game by
                        // reloading the images and resetting the state.
                        break;
                    }
                }
            } while(true);
        } while(true);
    }
    
    public void keyPressed(int i) {
        // KC keeps the last key code even after release, while KP is cleared.
        KC = i;
        KP = i;
    }
    
    public void keyReleased(int i) {
        KP = 0;
    }
    
    public static Random RNG;
    public static Image I;
    public static M T;
    public static Graphics G;
    public static int KC;
    public static int KP;
    public static int[] IC;
    public static int i;
    public static int h;
    public static int cx;
    public static int cy;
    public static int[] cx2;
    public static int[] cy2;
    public static int hh;
    public static int hzl;
    public static int w;
    public static Image img1;
    public static Image img2;
    public static Image img3;
    public static int koren;
    public static int k;
    public static int kk;
    public static int kkmode;
    public static int konec;
    public static int speed;
    public static int score;
    public static String s;
    public static int ww;
    public static int x;
    public static int wzl;
    public static int y;
    public static int xmode;
    public static int[] x2;
    public static int x2sqr;
    public static int ymode;
    public static int[] y2;
    public static int y2sqr;
    public static Image zl;
    
}
