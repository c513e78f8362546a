/* Stand-in for Oracle Spatial's JGeometry: the start only probes that the class is present. */
package oracle.spatial.geometry;

public class JGeometry {
}
