/*
 * Stand-in for Studio's converter of adapters from older designer settings; the plug-in only names the type
 * (it offers no converter), so it has no members here.
 */
package com.brirenex.studio.data.adapter;

public interface IDataAdapterCreator {
}
