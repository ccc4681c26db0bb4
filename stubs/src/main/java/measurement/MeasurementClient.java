// Stand-in for the Play-services measurement client (not to be had): it measures nothing.
package measurement;

public final class MeasurementClient {
}
