/*
 * Concrete timeline slot holding one start instant. getTime and getTimeInstance return the same
 * value, so it fits wherever a BaseTimelineModel is expected.
 */
package ralletec.duna.project.model;

/**
 * A slot of the timeline, starting at timeInstance (epoch milliseconds).
 */
public class EpgTimeline extends BaseTimelineModel {

    private final long timeInstance;

    public EpgTimeline(long timeInstance) {
        this.timeInstance = timeInstance;
    }

    public long getTimeInstance() {
        return timeInstance;
    }

    @Override
    public long getTime() {
        return timeInstance;
    }
}
