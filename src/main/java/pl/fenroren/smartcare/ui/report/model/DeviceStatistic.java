/*
 * Holds a working count, a total and a title for one report statistic. The constructor throws
 * IllegalStateException if working is below zero or above the total.
 */
package pl.fenroren.smartcare.ui.report.model;

public class DeviceStatistic {
	int working = 0;
	int max = 0;
	String title;

	public DeviceStatistic(int working, int max, String title) {
		if (working < 0 || working > max) {
			throw new IllegalStateException("Bad working device number");
		}

		this.working = working;
		this.max = max;
		this.title = title;
	}

	public int getMax() {
		return max;
	}


	public String getTitle() {
		return title;
	}

	public int getWorking() {
		return working;
	}
}
