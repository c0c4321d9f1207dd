package com.obvavia.summerfest.enums;

/**
 * Where ads may show. Each flag is one bit of the AdsEnabledFor and InterstitialsEnabledFor
 * settings, in declaration order: Main is 1, ListPages is 2.
 */
public enum AdDisplayFlags {
	Main,
	ListPages
}
