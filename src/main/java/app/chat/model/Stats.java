/*
 * Holds two integer counters starting at zero and a flag starting false, with plain getters and
 * setters and no logic linking them.
 */
package app.chat.model;

public class Stats {
    private int count = 0;
    private int total = 0;
    private boolean flag = false;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getCount() {
        return count;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getTotal() {
        return total;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public void setTotal(int total) {
        this.total = total;
    }
}
