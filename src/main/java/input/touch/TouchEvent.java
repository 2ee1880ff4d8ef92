/*
 * Holds the state of one pointer gesture from press through moves to release, or of a single
 * pinch. The press constructor records the start point and a scaled tap threshold. moveTo and
 * releaseAt shift the current point into previous and update it, and moveTo also adds to the
 * travel totals. Tap and distance checks compare the current point with the start and hold only
 * once the event is a release.
 */
package input.touch;

import core.Analytics;

public class TouchEvent
{
    private TouchType type;
    private long timeMillis;

    private int startX, startY;
    private int x, y;
    private int previousX, previousY;
    /**
     * Sums of absolute per-move steps on each axis, added only in moveTo; for example, moves from
     * (10,10) to (13,6) to (11,6) give travelX 5 and travelY 4.
     */
    private int travelX, travelY;

    private boolean held;
    private boolean consumed;
    private TouchTarget target;

    //pinch properties
    private boolean pinchIn;
    private int pinchDistance;

    private boolean cancelled;
    private int tapThreshold;

    public TouchEvent(int px, int py)
    {
        type = TouchType.PRESS;

        x = startX = px;
        y = startY = py;

        tapThreshold = Analytics.instance.getDevice().scaleX(25);
        consumed = false;
    }

    /**
     * A pinch event is created consumed and cancelled, leaving tapThreshold at 0 and the start
     * point at 0,0.
     */
    public TouchEvent(boolean pPinchIn, int pDistance, int px, int py)
    {
        type = TouchType.PINCH;

        pinchIn = pPinchIn;
        pinchDistance = pDistance;
        cancelled = true;

        x = px;
        y = py;

        consumed = true;
    }

    public void setCancelled(boolean pCancelled)
    {
        cancelled = pCancelled;
    }

    public double distanceFromStart()
    {
        // Euclidean distance from the start point: start (0,0) and current (3,4) give 5.
        return Math.sqrt((double)((x - startX)*(x - startX)) + (y - startY)*(y - startY));
    }

    public int verticalOffset()
    {
        return Math.abs(startY - y);
    }

    public final TouchTarget getTarget()
    {
        return target;
    }

    public long getTime()
    {
        return timeMillis;
    }

    public int getPreviousX()
    {
        return previousX;
    }

    public int getPreviousY()
    {
        return previousY;
    }

    public int getPointerCount()
    {
        // Reports two pointers whenever a target is set, one otherwise.
        if(target != null)
        {

            return 2;
        }

        return 1;
    }

    public int getStartX()
    {
        return startX;
    }

    public int getStartY()
    {
        return startY;
    }

    public TouchType getType()
    {
        return type;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getDeltaY()
    {
        return y - previousY;
    }

    public boolean isTap()
    {
        return isRelease() &&
               distanceFromStart() < tapThreshold;
    }

    public boolean isWithinDistance(int pDistance)
    {
        return isRelease() && distanceFromStart() < pDistance;
    }

    /**
     * Uses the accumulated travel totals rather than the net offset, so a gesture that wanders and
     * returns can still fail. X allows equality; Y must be strictly below.
     */
    public boolean isReleasedWithin(int pX, int pY)
    {
        return isRelease()   &&
               travelX <= pX &&
               travelY < pY;
    }

    public boolean isHeld()
    {
        return held;
    }

    public boolean isConsumed()
    {
        return consumed;
    }

    public boolean isMove()
    {
        return type == TouchType.MOVE;
    }

    public boolean isPress()
    {
        return type == TouchType.PRESS;
    }

    public boolean isRelease()
    {
        return type == TouchType.RELEASE;
    }

    public final void setTarget(TouchTarget pTarget)
    {
        target = pTarget;
    }

    public void setHeld(boolean pHeld)
    {
        held = pHeld;
    }

    public void moveTo(int pX, int pY)
    {
        type = TouchType.MOVE;

        previousX = x;
        previousY = y;
        x = pX;
        y = pY;

        travelX += Math.abs(previousX - x);
        travelY += Math.abs(previousY - y);

        // A move clears consumed so the next handler sees it; a release sets it instead.
        consumed = false;
    }

    public void setTime(long pTime)
    {
        timeMillis = pTime;
    }

    /**
     * A release does not add its last step to travelX or travelY.
     */
    public void releaseAt(int pX, int pY)
    {
        type = TouchType.RELEASE;
        previousX = x;
        previousY = y;
        x = pX;
        y = pY;

        consumed = true;
    }

    public void setConsumed(boolean pConsumed)
    {
        consumed = pConsumed;
    }

    @Override
    public String toString()
    {
        switch(type)
        {
            case PRESS:
                return "Press ("+x+","+y+")";
            case MOVE:
                return "Move ("+startX+","+startY+") (" + previousX + "," + previousY + ") to (" + x + "," + y + ")";
            case RELEASE:
                return "Release ("+startX+","+startY+") " + " (" + previousX + "," + previousY + ") to (" + x + "," + y + ")";
            case PINCH:
                return "Pinch ("+pinchIn+","+pinchDistance+")";

            default:
                return "Non Event";
        }
    }
}
