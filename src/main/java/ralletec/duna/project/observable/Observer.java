/*
 * Callback that receives each horizontal scroll step, in pixels, from Subject.setState.
 */
package ralletec.duna.project.observable;

/**
 * Receives the horizontal scroll of the timeline, so a program row can follow it.
 */
public interface Observer {
    void update(int dx);
}
