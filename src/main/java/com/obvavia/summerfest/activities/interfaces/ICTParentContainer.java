package com.obvavia.summerfest.activities.interfaces;

/**
 * A container that gives its children their horizontal margin.
 */
public interface ICTParentContainer {
	int getXMarginForChildren();
}
