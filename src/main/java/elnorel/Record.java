package elnorel;

// plain data record
final class Record {
    /**
     * Plain fields only; numbers start at zero and done at false.
     */
    int x, y, dx, dy, width, height, type, state, timer;
    boolean done;
}
