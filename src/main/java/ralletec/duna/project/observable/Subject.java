/*
 * Plain shared holder with a list of observers. setState pushes each step to every observer at
 * once, on the calling thread, while the time fields are only stored and read back. Nothing is
 * locked, so all calls belong on one thread.
 */
package ralletec.duna.project.observable;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the parts of the EPG grid: the time at the left edge of the grid (current time),
 * the time the grid was opened at (system time), and the last horizontal scroll step (state), which
 * every attached observer receives.
 */
public class Subject {

    private final List<Observer> observers = new ArrayList<>();
    private int state;
    private double currentTime;
    private double systemTime;

    public void attach(Observer observer) {
        // A duplicate attach is ignored, so an observer attached twice still gets one update per
        // step.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Sets the step and passes it on at once, so rows move in the same frame as the timeline.
     */
    public void setState(int state) {
        this.state = state;
        // The loop runs over a copy, so an observer that attaches or detaches during update does
        // not disturb it.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.update(state);
        }
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(double currentTime) {
        this.currentTime = currentTime;
    }

    public void setSystemTime(double systemTime) {
        this.systemTime = systemTime;
    }
}
