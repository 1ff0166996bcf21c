package com.mxgraph.shape;

import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps the registered stencils by name.
 */
public class mxStencilRegistry
{

	/**
	 * Hashtable synchronizes each call and throws NullPointerException for a null name or stencil,
	 * on put and on get.
	 */
	protected static Map<String, mxStencil> stencils = new Hashtable<String, mxStencil>();

	/**
	 * Registers the specified stencil.
	 */
	public static void addStencil(String name, mxStencil stencil)
	{
		stencils.put(name, stencil);
	}

	/**
	 * Returns the stencil for the given name.
	 */
	public static mxStencil getStencil(String name)
	{
		return stencils.get(name);
	}

}
