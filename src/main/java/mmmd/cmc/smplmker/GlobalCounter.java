/*
 * Holds one static int count, starting at zero, shared process-wide.
 */
package mmmd.cmc.smplmker;

class GlobalCounter
{
	public static int count = 0;
}
