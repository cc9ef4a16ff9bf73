/*
 * Carries the shared GCM handling over under the com.fenmefen.squirrels package name.
 */
package com.fenmefen.squirrels;

public class GCMIntentService extends com.fenmefen.GCMIntentService{

	public GCMIntentService()
	{
		super();
	}

}
