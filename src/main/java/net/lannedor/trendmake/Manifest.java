/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package net.lannedor.trendmake;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "net.lannedor.trendmake.permission.C2D_MESSAGE";
	}
}
