/*
 * Abstract timeline slot that needs nothing but a start time, which the time lookups compare
 * against.
 */
package ralletec.duna.project.model;

/**
 * What the view needs of a timeline slot: the time, in epoch milliseconds, at which the slot
 * starts. Apps extend it with their own slot data.
 */
public abstract class BaseTimelineModel {

    public abstract long getTime();
}
