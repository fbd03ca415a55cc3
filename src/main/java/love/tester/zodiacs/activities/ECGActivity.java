package love.tester.zodiacs.activities;

/**
 * The wheel's fifth test: the two-name test with the heartbeat, as NamesActivity runs it.
 */
public class ECGActivity extends NamesActivity {
}
