/*
 * Checks the F fixed-point helpers through a distance built from them, near the 14-pixel threshold
 * and at the largest offset the screen needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FTest {

    /**
     * Scales each offset by 4096 and squares it with multiply, which shifts one scale back out.
     * sqrt returns the root in the same scale: (3, -4) gives 9·4096 + 16·4096 = 25·4096, whose
     * root is 5·4096.
     */
    static int distance(int dx, int dy) {
        int x = F.fromInt(dx), y = F.fromInt(dy);
        return F.sqrt(F.multiply(x, x) + F.multiply(y, y));
    }

    @Test
    public void collisionThresholdAndRoomForA240x320Screen() {
        assertTrue(distance(8, 8) < F.fromInt(14));
        assertTrue(distance(-8, 8) < F.fromInt(14));
        assertFalse(distance(10, 10) < F.fromInt(14));
        assertFalse(distance(14, 0) < F.fromInt(14));
        assertEquals(F.fromInt(5), distance(3, -4));
        // the plane in one corner, an enemy parked below the far one
        double truth = Math.sqrt(232 * 232 + 350 * 350) * F.fromInt(1);
        assertEquals(truth, distance(232, 350), F.fromInt(1) / 100.0);
    }
}
