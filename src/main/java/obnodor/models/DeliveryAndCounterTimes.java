/*
 * Immutable, serializable pair of minimum and maximum times in minutes for delivery and for
 * counter pickup; any of the four may be null.
 */
package obnodor.models;

import java.io.Serializable;

public class DeliveryAndCounterTimes implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer minDeliveryTimeInMinutes;
	private final Integer maxDeliveryTimeInMinutes;
	private final Integer minCounterTimeInMinutes;
	private final Integer maxCounterTimeInMinutes;

	public DeliveryAndCounterTimes(Integer minDeliveryTimeInMinutes, Integer maxDeliveryTimeInMinutes,
			Integer minCounterTimeInMinutes, Integer maxCounterTimeInMinutes) {
		this.minDeliveryTimeInMinutes = minDeliveryTimeInMinutes;
		this.maxDeliveryTimeInMinutes = maxDeliveryTimeInMinutes;
		this.minCounterTimeInMinutes = minCounterTimeInMinutes;
		this.maxCounterTimeInMinutes = maxCounterTimeInMinutes;
	}

	public Integer getMinDeliveryTimeInMinutes() {
		return minDeliveryTimeInMinutes;
	}

	public Integer getMaxDeliveryTimeInMinutes() {
		return maxDeliveryTimeInMinutes;
	}

	public Integer getMinCounterTimeInMinutes() {
		return minCounterTimeInMinutes;
	}

	public Integer getMaxCounterTimeInMinutes() {
		return maxCounterTimeInMinutes;
	}

	@Override
	public String toString() {
		// E.g. 30, 45, 10 and 20 give "delivery [30 45], counter [10 20]"; a null value prints as
		// "null".
		return "delivery [" + minDeliveryTimeInMinutes + " " + maxDeliveryTimeInMinutes + "], counter [" + minCounterTimeInMinutes + " " + maxCounterTimeInMinutes + "]";
	}

}
