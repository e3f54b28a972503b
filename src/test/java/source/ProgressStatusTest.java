/*
 * With 5 steps each step is 0.2 of the whole: half of a 10-unit first step gives 0.1, and adding
 * the second step counts the first as done, giving 0.2.
 */
package source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * 読込の進捗率：一つのステップは全体の 1/ステップ数
 */
class ProgressStatusTest {

	@Test
	void eachStepWeighsOneOverTheNumberOfSteps() {
		ProgressStatus status = new ProgressStatus(5);
		status.addStep("読込中", 10);
		status.setValue(5);
		assertEquals(0.1f, status.getProgresRate(), 1e-6);
		status.addStep("解析中", 10);
		assertEquals(0.2f, status.getProgresRate(), 1e-6);
	}
}
