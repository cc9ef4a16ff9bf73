/*
 * Exposes the C2D_MESSAGE permission name as Manifest.permission.C2D_MESSAGE.
 */
package com.fenmefen;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.fenmefen.permission.C2D_MESSAGE"; 
	}
}
