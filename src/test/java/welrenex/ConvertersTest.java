/*
 * Round-trips ad-source JSON through TypeListConverter, AdSourceConverter and AdRecordConverter.
 * convert parses server or stored text into AdSource and ImpressionEvent objects, and reverse
 * writes them back. The tests check that order, priorities, params, defaults and ids survive both
 * directions.
 */
package welrenex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

	/**
	 * SOURCE is a format template with two %s slots: the adTypePriority value, and extra keys
	 * placed before the closing brace. One template therefore makes sources with or without
	 * params.
	 */
	private static final String SOURCE = "{\"sourceTypeID\": 1, \"partnerAdSourceId\": 7, \"partnerAdSourceAccountId\": \"acct\","
			+ " \"priority\": 2, \"refreshInterval\": 30, \"adTypePriority\": %s, \"triggerID\": 0,"
			+ " \"firstPercentage\": 100, \"subsequentPercentage\": 100, \"kitkatRMEnable\": false%s}";

	@Test
	public void theServersSourceListKeepsItsOrderDefaultsAndParameters() {
		List<AdSource> sources = new TypeListConverter().convert("{\"types\": [" + String.format(SOURCE, "[3, 2]", ", \"params\": \"A=1;B=2\"")
				+ ", " + String.format(SOURCE, "[0]", "") + "]}");

		assertEquals(Arrays.asList(3, 2), sources.get(0).getAdTypePriorities());
		assertEquals("A=1;B=2", sources.get(0).getParams());
		// Neither groupId nor params appears in the second source's JSON, so 1 and "" are defaults
		// that the converter fills in.
		assertEquals(1, sources.get(1).getGroupId());
		assertEquals("", sources.get(1).getParams());
		// what the client state stores reads back the same
		List<AdSource> again = new TypeListConverter().convert(new TypeListConverter().reverse(sources));
		assertEquals("A=1;B=2", again.get(0).getParams());
		assertEquals(Arrays.asList(3, 2), again.get(0).getAdTypePriorities());
	}

	@Test(expected = ConversionException.class)
	public void aSourceWithoutARequiredKeyFailsTheWholeList() {
		// One source without its required keys makes convert throw ConversionException for the
		// whole list instead of skipping that entry.
		new TypeListConverter().convert("{\"types\": [{\"sourceTypeID\": 1}]}");
	}

	@Test
	public void anImpressionRecordKeepsItsSourceAndPriorities() {
		// adTypePriority may also come as a comma-separated string: "1, 2" parses to the same list
		// as the JSON array form.
		AdSource source = new AdSourceConverter().convert(String.format(SOURCE, "\"1, 2\"", ""));
		assertEquals(Arrays.asList(1, 2), source.getAdTypePriorities());

		ImpressionEvent impression = new ImpressionEvent(source, 0, 5L, 3, 1, 1, "0", "7", "home");
		ImpressionEvent read = new AdRecordConverter().convert(new AdRecordConverter().reverse(impression));
		assertEquals("7", read.getSourceId());
		// The read source's getId() returns 7, the template's partnerAdSourceId, not its
		// sourceTypeID of 1.
		assertEquals(7, read.getSource().getId());
	}
}
