/*
 * Accumulates wall-clock milliseconds across start/stop intervals and reports the total in rounded
 * seconds; firstElapsed keeps the total seen at the first stop, and a startTime of zero marks the
 * watch as stopped.
 */
package com.cmcm.onews.util;

public class Stopwatch {
	long startTime;
	long elapsedTime;
	long firstElapsed;

	void markStart() {
		startTime = System.currentTimeMillis();
	}

	void accumulate() {
		long currentTimeMillis = System.currentTimeMillis();
		long diff = currentTimeMillis - startTime;
		elapsedTime += diff;
	}

	public void start() {
		markStart();
	}

	public void stop() {
		if (startTime != 0) {
			accumulate();
			if (firstElapsed == 0) {
				firstElapsed = elapsedTime;
			}
			startTime = 0;
		}
	}

	public void resume() {
		markStart();
	}

	public int getElapsedSeconds() {
		stop();
		return Math.round(elapsedTime / 1000.0f);
	}

	public void reset() {
		elapsedTime = 0;
	}
}
