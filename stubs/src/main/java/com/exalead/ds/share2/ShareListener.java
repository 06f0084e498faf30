/* Stand-in for the resource share's listener of new resource generations. */
package com.exalead.ds.share2;

public interface ShareListener {

	void newGenerationAvailable(String resourceGroup, long generation);
}
