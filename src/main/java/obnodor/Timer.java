/*
 * Counts down to a fixed deadline on its own thread and reports the time left to its listeners at
 * a fixed interval. Each report is posted to the Swing event thread, so listeners can touch UI
 * components directly. The loop ends once the deadline has passed or the thread is interrupted by
 * stop().
 */
package obnodor;

import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.SwingUtilities;

public class Timer {

    public interface Listener {

        public void onElapsed(Duration timeLeft);

    }

    private static final long ONE_SECOND_IN_MILLIS = 1000;

    /**
     * Holds the running countdown thread, and start, stop and isAlive all check it to decide what
     * to do.
     */
    Thread thread = null;

    private final Instant deadline;
    private final int secondsToWait;
    private final Set<Listener> listeners = Collections.synchronizedSet(new HashSet<>());

    public Timer(final long deadlineInMillis, final int secondsToWait) {
        final long now = System.currentTimeMillis();
        // The deadline must still lie in the future and the interval must be at least one second,
        // otherwise the constructor throws.
        if (now >= deadlineInMillis) {
            throw new IllegalArgumentException("Illegal deadline: " + deadlineInMillis + " now: " + now);
        }
        this.deadline = Instant.ofEpochMilli(deadlineInMillis);
        if (secondsToWait < 1) {
            throw new IllegalArgumentException("Illegal seconds to wait: " + secondsToWait);
        }
        this.secondsToWait = secondsToWait;
    }

    public void start() {
        // Calling start while a countdown is running does nothing. Once that countdown has ended,
        // start creates a new thread toward the same deadline.
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(() -> {
            while (true) {
                try {
                    Instant now = Instant.now();
                    // The remaining time is measured fresh on each pass. With a deadline 12 s away
                    // and secondsToWait 5, listeners see about 12 s, 7 s and 2 s, and the loop
                    // exits on the next pass, when the time left is negative.
                    Duration duration = Duration.between(now, deadline);
                    if (duration.isNegative()) {
                        break;
                    }
                    SwingUtilities.invokeLater(() -> {
                        notifyObservers(duration);
                    });
                    // The int interval is multiplied by a long, so the sleep time is computed in
                    // long milliseconds, such as 5 s giving 5000 ms.
                    Thread.sleep(secondsToWait * ONE_SECOND_IN_MILLIS);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        });
        thread.start();
    }

    private void notifyObservers(final Duration timeLeft) {
        for (Listener listener : listeners) {
            listener.onElapsed(timeLeft);
        }
    }

    public void addObserver(final Listener listener) {
        listeners.add(Objects.requireNonNull(listener));
    }

    public void removeAllObservers() {
        listeners.clear();
    }

    public void stop() {
        if (thread == null || thread.isAlive() == false) {
            return;
        }
        thread.interrupt();
    }

    public boolean isAlive() {
        return thread != null ? thread.isAlive() : false;
    }
}
