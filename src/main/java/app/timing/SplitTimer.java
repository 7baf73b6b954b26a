/*
 * Records time marks with SystemClock.elapsedRealtime and formats, in toString, the gap between
 * each mark and the one before it plus the total since construction.
 */
package app.timing;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public class SplitTimer {
	/**
	 * Shared by all instances and bumped once per construction, so toString reports how many
	 * timers the process has created so far.
	 */
	public static int callCount;

	public boolean disabled;
	public ArrayList<Long> splits;
	public ArrayList<String> splitLabels;
	public String tag;
	public String label;

	public SplitTimer(String tag, String name) {
		this.tag = tag;
		label = name;
		callCount++;
		// Read once here from the tag's log level; dump returns at once while this is true unless
		// forced.
		disabled = !Log.isLoggable(tag, Log.VERBOSE);
		if (splits == null) {
			splits = new ArrayList<Long>();
			splitLabels = new ArrayList<String>();
		}
		else {
			splits.clear();
			splitLabels.clear();
		}
		// The unlabelled first mark is the start time that toString measures from.
		addSplit(null);
	}

	public void addSplit(String name) {
		long now = SystemClock.elapsedRealtime();
		splits.add(now);
		splitLabels.add(name);
	}

	public void dump(boolean force) {
		if (disabled && !force) return;
		long startTime = splits.get(0);
		long prevTime = startTime;
		long now = startTime;
		for (int i = 1; i < splits.size(); i++) {
			now = splits.get(i);
			String name = splitLabels.get(i);
			prevTime = splits.get(i - 1);
		}
	}

	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder();
		msg.append("Call #").append(callCount).append("\n");
		msg.append(label);
		long startTime = splits.get(0);
		long prevTime = startTime;
		long now = startTime;
		// Example: marks 1000, 1040 and 1100 labelled null, a and b print "a = 40 ms", "b = 60
		// ms", then Total=100 ms; with only the start mark the loop is skipped and Total is 0 ms.
		for (int i = 1; i < splits.size(); i++) {
			now = splits.get(i);
			String name = splitLabels.get(i);
			prevTime = splits.get(i - 1);
			msg.append("\n").append(name).append(" = ").append((now - prevTime)).append(" ms");
		}
		msg.append("\nTotal=").append((now - startTime)).append(" ms");
		return msg.toString();
	}
}
