package draritor.pool;

/**
 * Sizes of a pool: min and max objects, maxIdle objects kept idle, and maxWait for a borrow.
 */
public class PoolConfig {

	private int min;
	private int max;
	private int maxWait;
	private int maxIdle;

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(int maxWait) {
		this.maxWait = maxWait;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}
}
