/*
 * Times 10000 model steps on the scenario loaded by ViewTest and prints the elapsed milliseconds.
 */
package controller.tests;

import org.junit.Test;

public class ViewTestPerformance extends ViewTest {
	@Test
	public void testPerformance() {
		long time = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {
			model.nextSimulationStep();
		}
		System.out.println(System.currentTimeMillis() - time);
	}
}
