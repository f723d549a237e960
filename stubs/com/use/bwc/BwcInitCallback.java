// Stand-in for the bwc interception module's init callback (not available here).
package com.use.bwc;

public interface BwcInitCallback {
	void initOperator(String type);
}
