/*
 * Callback interface that receives a finished SpawnDroneOrder plan.
 */
package com.ralmeria.darklight.design;

import app.report.SpawnDroneOrder;

public interface PlanConsumer {
	public void accept( SpawnDroneOrder plan );
}
