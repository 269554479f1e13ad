package unnamed;

public class RepeatGuard {
    private static long lastChangeTime;
    private static int lastValue;

    public RepeatGuard() {
        super();
    }

    // Returns true when the same value is passed again within two seconds of the last change.
    public static synchronized boolean isRepeatedCall(int value) {
        boolean repeated = false;
        // A new value resets the timer and never counts as a repeat. Repeats do not refresh the
        // timer, so the two seconds run from the first call with that value.
        if(RepeatGuard.lastValue != value) {
            RepeatGuard.lastValue = value;
            RepeatGuard.lastChangeTime = System.currentTimeMillis();
        }
        else if(System.currentTimeMillis() - RepeatGuard.lastChangeTime <= 2000) {
            repeated = true;
        }

        return repeated;
    }
}
