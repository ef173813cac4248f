// Fixed-point maths with 12 fraction bits: CLDC 1.0 has no float. Twelve bits leave room in an
// int for the squared offsets of a 240 x 320 screen, enemies parked below it included.
public class F {
    
    public static int fromInt(int i) {
        return i << 12;
    }
    
    public static int multiply(int a, int b) {
        // The long product keeps all 24 fraction bits before shifting back; 2.0 times 3.0 is 8192
        // * 12288 >> 12 = 24576.
        return (int)((long)a * b >> 12);
    }
    
    // Square root, bit by bit on the value scaled by the fraction once more.
    public static int sqrt(int a) {
        // The extra shift gives the root 12 fraction bits: fromInt(25) returns 20480. Negative
        // input returns 0.
        long n = (long)a << 12;
        long r = 0L;
        for(long bit = 1L << 62; bit != 0L; bit >>= 2)
        {
            if(n >= r + bit)
            {
                n -= r + bit;
                r = (r >> 1) + bit;
            } else
            {
                r >>= 1;
            }
        }
        return (int)r;
    }
    
}
