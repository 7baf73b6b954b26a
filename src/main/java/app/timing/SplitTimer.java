package app.timing;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public class SplitTimer {
	public static int sI;

	public boolean sLogger;
	public ArrayList<Long> sT;
	public ArrayList<String> snames;
	public String sC;
	public String sDesc;

	public SplitTimer(String tag, String name) {
		sC = tag;
		sDesc = name;
		// Static, so it counts every construction across all instances; toString prints it as the
		// call number.
		sI++;
		sLogger = !Log.isLoggable(sC, Log.VERBOSE);
		if (sT == null) {
			sT = new ArrayList<Long>();
			snames = new ArrayList<String>();
		}
		else {
			sT.clear();
			snames.clear();
		}
		// The unnamed first split is the start time, so index 0 always exists for toString.
		addSplit(null);
	}

	public void addSplit(String name) {
		long now = SystemClock.elapsedRealtime();
		sT.add(now);
		snames.add(name);
	}

	public void dump(boolean force) {
		if (sLogger && !force) return;
		long startTime = sT.get(0);
		long prevTime = startTime;
		long now = startTime;
		for (int i = 1; i < sT.size(); i++) {
			now = sT.get(i);
			String name = snames.get(i);
			prevTime = sT.get(i - 1);
		}
	}

	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder();
		msg.append("Call #").append(sI).append("\n");
		msg.append(sDesc);
		long startTime = sT.get(0);
		long prevTime = startTime;
		long now = startTime;
		for (int i = 1; i < sT.size(); i++) {
			now = sT.get(i);
			String name = snames.get(i);
			prevTime = sT.get(i - 1);
			// Gap since the previous split in ms; splits at 1000, 1250 and 1600 print 250, 350 and
			// Total=600.
			msg.append("\n").append(name).append(" = ").append((now - prevTime)).append(" ms");
		}
		msg.append("\nTotal=").append((now - startTime)).append(" ms");
		return msg.toString();
	}
}
